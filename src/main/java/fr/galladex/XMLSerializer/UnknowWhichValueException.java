package fr.galladex.XMLSerializer;

/**
 * UnknowWhichValueException
 * 
 * Use when the FieldValidator dont know which value use
 */
public class UnknowWhichValueException extends Exception {

	public UnknowWhichValueException(String s){
		super(s);
	}
	
	public UnknowWhichValueException(){
		super();
	}
	
}
