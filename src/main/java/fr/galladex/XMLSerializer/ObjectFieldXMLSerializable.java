/*
 * Handles a reference-typed field of a bound object, passing the referenced object to the
 * XMLSerializer so nested objects, shared references and null are written and rebuilt. Writing
 * produces a null marker, a back-reference id from the ObjectSaver or a nested object element;
 * reading fills a final field's existing instance in place and assigns a newly built object to any
 * other field.
 */
package fr.galladex.XMLSerializer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ObjectFieldXMLSerializable extends FieldXMLSerializable {
	
	protected XMLSerializer xmlSerializer;

	public ObjectFieldXMLSerializable(XMLSerializer xmlSerializer, Field field, Object object) {
		super(field,object);
		this.xmlSerializer = xmlSerializer;
	}

	public Element xmlSerialize(Document doc, ObjectSaver saver) {
		Element root = doc.createElement("field");
		root.setAttribute("name", field.getName());
		// The declared type name goes into isNull; fillField skips such elements, so the field
		// keeps whatever construction left there.
		if (get()==null){
			root.setAttribute("isNull", field.getType().getName());
		}
		else{
			// An object gets its id before its fields are written, so a field pointing back at an
			// enclosing object, as in a cycle, becomes alreadySavedAs instead of recursing without
			// end.
			if (saver.containsKey(get()))
				root.setAttribute("alreadySavedAs", Integer.toString(saver.getId(get())));
			else{
				root.appendChild(doc.createTextNode("\n"));
				root.appendChild(xmlSerializer.xmlSerialize(doc, saver, get()));
				root.appendChild(doc.createTextNode("\n"));
			}
		}
		return root;
	}
	
	protected Object get(){
		try {
			Object o = null;
			if (!field.isAccessible()){
				field.setAccessible(true);
				o = field.get(object);
				field.setAccessible(false);
			}
			else{
				o = field.get(object);
			}
			return o;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return new Object();
	}
	

	public Object xmlDeserialize(Element element, ObjectSaver saver){
		if (Modifier.isFinal(field.getModifiers())){
			// a final field keeps its instance: fill the existing object in place
			try {
				// Needs a non-null instance already in the final field; it is registered under the
				// nested element's id before filling, so inner back-references find it.
				if (!field.isAccessible()){
					field.setAccessible(true);
					System.out.println(field.get(object).getClass());
					saver.put(field.get(object), Integer.parseInt(((Element)element.getElementsByTagName("object").item(0)).getAttribute("id")));
					xmlSerializer.fillField(field.get(object), (Element)element.getElementsByTagName("object").item(0), 
							saver,field.get(object).getClass());
					field.setAccessible(false);
				}
				else{
					saver.put(field.get(object), Integer.parseInt(((Element)element.getElementsByTagName("object").item(0)).getAttribute("id")));
					xmlSerializer.fillField(field.get(object), (Element)element.getElementsByTagName("object").item(0), 
							saver,field.get(object).getClass());
				}
				
				
				return object;
			} catch (UnknownTypeException e) {
				throw new RuntimeException(e);
			} catch (LimitationException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		set(xmlSerializer.xmlDeserialize(saver, (Element)element.getElementsByTagName("object").item(0)));
		return object;
	}
	
	protected void set(Object o){
		try {
			if (!field.isAccessible()){
				field.setAccessible(true);
				field.set(object,o);
				field.setAccessible(false);
			}
			else{
				field.set(object,o);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	public String toString(Object object) throws IllegalArgumentException{
		try {
			String s = myToString()+" = ";
			if (!field.isAccessible()){
				field.setAccessible(true);
				s = s+field.get(object);
				field.setAccessible(false);
			}
			else{
				s = s+field.get(object);
			}
			
			return s;
		} catch (IllegalAccessException e) {
			return myToString();
		}
	}

}
