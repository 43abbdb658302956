package fr.galladex.XMLSerializer;

/**
 * UnknownTypeException
 * 
 * Use if a type is unknown or if a deserialization does not work
 */
public class UnknownTypeException extends Exception {

	public UnknownTypeException(String s){
		super(s);
	}
	
	public UnknownTypeException(){
		super();
	}

}
