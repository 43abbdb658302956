/*
 * Writes one float field of a bound object as a field element with name, primitive and value
 * attributes, and reads such an element back into the same field. Each read or write turns
 * reflective access on only when it is off, then turns it off again, so private fields can be
 * used.
 */
package fr.galladex.XMLSerializer;

import java.lang.reflect.Field;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FloatFieldXMLSerializable extends FieldXMLSerializable {

	public FloatFieldXMLSerializable(Field field, Object object) {
		super(field,object);
	}

	public Element xmlSerialize(Document doc, ObjectSaver saver){
		Element root = doc.createElement("field");
		root.setAttribute("name", field.getName());
		root.setAttribute("primitive", "float");
		// Float.toString output such as 1.5 or NaN is read back to the same float by
		// Float.parseFloat in xmlDeserialize.
		root.setAttribute("value", Float.toString(getFloat()));
		return root;
	}
	
	public float getFloat(){
		try {
			if (!field.isAccessible()){
				field.setAccessible(true);
				float f = field.getFloat(object);
				field.setAccessible(false);
				return f;
			}
			else{
				return field.getFloat(object);
			}
		} catch (IllegalAccessException e) {}
		return 0;
	}
	
	public Object xmlDeserialize(Element element, ObjectSaver saver){
		setFloat(Float.parseFloat(element.getAttribute("value")));
		return object;
	}
	
	private void setFloat(float f){
		try {
			if (!field.isAccessible()){
				field.setAccessible(true);
				field.setFloat(object, f);
				field.setAccessible(false);
			}
			else{
				field.setFloat(object,f);
			}
		} catch (IllegalAccessException e) {}
	}
	
	/**
	 * Reads the field from the object passed in, not the bound one; on IllegalAccessException only
	 * the myToString text is returned, without the " = value" suffix.
	 */
	public String toString(Object object) throws IllegalArgumentException{
		try {
			String s = myToString()+" = ";
			if (!field.isAccessible()){
				field.setAccessible(true);
				s = s+field.getFloat(object);
				field.setAccessible(false);
			}
			else{
				s = s+field.getFloat(object);
			}
			
			return s;
		} catch (IllegalAccessException e) {
			return myToString();
		}
	}

}
