/*
 * Writes one short field of a bound object as a field element with name, primitive and value
 * attributes, and restores the field from such an element. Reflective access is enabled only when
 * the field is inaccessible and disabled again after each access.
 */
package fr.galladex.XMLSerializer;

import java.lang.reflect.Field;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ShortFieldXMLSerializable extends FieldXMLSerializable {

	public ShortFieldXMLSerializable(Field field, Object object) {
		super(field,object);
	}

	public Element xmlSerialize(Document doc, ObjectSaver saver){
		Element root = doc.createElement("field");
		root.setAttribute("name", field.getName());
		root.setAttribute("primitive", "short");
		root.setAttribute("value", Short.toString(getShort()));
		return root;
	}
	
	public short getShort(){
		try {
			if (!field.isAccessible()){
				field.setAccessible(true);
				short s = field.getShort(object);
				field.setAccessible(false);
				return s;
			}
			else{
				return field.getShort(object);
			}
		} catch (IllegalAccessException e) {}
		return 0;
	}
	
	public Object xmlDeserialize(Element element, ObjectSaver saver){
		// Short.parseShort accepts only -32768 to 32767; an attribute such as 40000 throws
		// NumberFormatException out of this method.
		setShort(Short.parseShort(element.getAttribute("value")));
		return object;
	}
	
	private void setShort(short s){
		try {
			if (!field.isAccessible()){
				field.setAccessible(true);
				field.setShort(object, s);
				field.setAccessible(false);
			}
			else{
				field.setShort(object,s);
			}
		} catch (IllegalAccessException e) {}
	}
	
	/**
	 * On IllegalAccessException only the myToString text is returned, without the " = value"
	 * suffix.
	 */
	public String toString(Object object) throws IllegalArgumentException{
		try {
			String s = myToString()+" = ";
			if (!field.isAccessible()){
				field.setAccessible(true);
				s = s+field.getShort(object);
				field.setAccessible(false);
			}
			else{
				s = s+field.getShort(object);
			}
			
			return s;
		} catch (IllegalAccessException e) {
			return myToString();
		}
	}

}
