/*
 * Writes one int field of a bound object as a field element holding name, primitive and value
 * attributes, and sets the field back from such an element. Reads and writes enable reflective
 * access only while the field is inaccessible and disable it again afterwards.
 */
package fr.galladex.XMLSerializer;

import java.lang.reflect.Field;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class IntFieldXMLSerializable extends FieldXMLSerializable {

	public IntFieldXMLSerializable(Field field, Object object) {
		super(field,object);
	}

	public Element xmlSerialize(Document doc, ObjectSaver saver){
		Element root = doc.createElement("field");
		root.setAttribute("name", field.getName());
		root.setAttribute("primitive", "int");
		root.setAttribute("value", Integer.toString(getInt()));
		return root;
	}
	
	private int getInt(){
		try {
			if (!field.isAccessible()){
				field.setAccessible(true);
				int i = field.getInt(object);
				field.setAccessible(false);
				return i;
			}
			else{
				return field.getInt(object);
			}
		} catch (IllegalAccessException e) {}
		return 0;
	}
	
	public Object xmlDeserialize(Element element, ObjectSaver saver){
		// A value attribute that is not a decimal int, such as 3.5, makes Integer.parseInt throw
		// NumberFormatException, which reaches the caller.
		setInt(Integer.parseInt(element.getAttribute("value")));
		return object;
	}
	
	private void setInt(int i){
		try {
			if (!field.isAccessible()){
				field.setAccessible(true);
				field.setInt(object, i);
				field.setAccessible(false);
			}
			else{
				field.setInt(object,i);
			}
		} catch (IllegalAccessException e) {}
	}
	
	/**
	 * Reads the field of the object argument rather than the bound one, giving for example the
	 * myToString text followed by " = 42".
	 */
	public String toString(Object object) throws IllegalArgumentException{
		try {
			String s = myToString()+" = ";
			if (!field.isAccessible()){
				field.setAccessible(true);
				s = s+field.getInt(object);
				field.setAccessible(false);
			}
			else{
				s = s+field.getInt(object);
			}
			
			return s;
		} catch (IllegalAccessException e) {
			return myToString();
		}
	}

}
