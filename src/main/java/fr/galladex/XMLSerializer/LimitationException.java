package fr.galladex.XMLSerializer;

/**
 * LimitationException
 * 
 * Use for if there is a limitation in the parser.
 */
public class LimitationException extends Exception {


	public LimitationException(String s){
		super(s);
	}
	
	public LimitationException(){
		super();
	}

}
