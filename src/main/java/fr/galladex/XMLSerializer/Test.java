/*
 * Instantiates the class named by the first argument, writes it to the second file, reads that
 * file back and writes the result to the third, so the two outputs can be compared.
 */
package fr.galladex.XMLSerializer;

public class Test {

	public Test(String in, String out, String out2){
		Object o = null;
		try{
		o = Class.forName(in).newInstance();
		}catch(Exception e){
			System.exit(-2);
		}
		
		try {
			XMLSerializer s = new XMLSerializer();
			s.xmlSerialize(o, out);
			
			o = s.xmlDeserialize(out);
			s.xmlSerialize(o, out2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		if (args.length != 3){
			System.out.println("Must have 3 args !!");
			System.exit(-1);
		}
		
		new Test(args[0], args[1], args[2]);
	}
}
