/*
 * Writes one long field of a bound object as a field element with name, primitive and value
 * attributes, and restores the field from such an element. Access to the field is switched on only
 * when it is off and switched off again after each read or write.
 */
package fr.galladex.XMLSerializer;

import java.lang.reflect.Field;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LongFieldXMLSerializable extends FieldXMLSerializable {

	public LongFieldXMLSerializable(Field field, Object object) {
		super(field,object);
	}

	public Element xmlSerialize(Document doc, ObjectSaver saver){
		Element root = doc.createElement("field");
		root.setAttribute("name", field.getName());
		root.setAttribute("primitive", "long");
		// Long.toString gives exact decimal digits, so a value such as 9007199254740993 comes back
		// unchanged through Long.parseLong.
		root.setAttribute("value", Long.toString(getLong()));
		return root;
	}
	
	public long getLong(){
		try {
			if (!field.isAccessible()){
				field.setAccessible(true);
				long l = field.getLong(object);
				field.setAccessible(false);
				return l;
			}
			else{
				return field.getLong(object);
			}
		} catch (IllegalAccessException e) {}
		// Reached only after an IllegalAccessException, in which case 0 is written as the value.
		return 0;
	}
	
	public Object xmlDeserialize(Element element, ObjectSaver saver){
		setLong(Long.parseLong(element.getAttribute("value")));
		return object;
	}
	
	private void setLong(long l){
		try {
			if (!field.isAccessible()){
				field.setAccessible(true);
				field.setLong(object, l);
				field.setAccessible(false);
			}
			else{
				field.setLong(object,l);
			}
		} catch (IllegalAccessException e) {}
	}
	
	public String toString(Object object) throws IllegalArgumentException{
		try {
			String s = myToString()+" = ";
			if (!field.isAccessible()){
				field.setAccessible(true);
				s = s+field.getLong(object);
				field.setAccessible(false);
			}
			else{
				s = s+field.getLong(object);
			}
			
			return s;
		} catch (IllegalAccessException e) {
			return myToString();
		}
	}

}
