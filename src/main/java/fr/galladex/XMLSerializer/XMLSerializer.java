/*
 * Converts an object graph to XML and back by reflection. Writing builds a root element holding
 * one object element whose children are field elements, plus a parent element per superclass; a
 * fresh ObjectSaver per call numbers each object, so shared or cyclic references become
 * alreadySavedAs ids. Reading parses a file, recreates the top object under its written id and
 * lets fillField hand each field element to its FieldXMLSerializable, recursing into parent
 * elements for superclass fields.
 */
package fr.galladex.XMLSerializer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import sun.reflect.ReflectionFactory;

/**
 * 
 * XML Serialization
 * 
 * Give an object to xmlSerialize, so it will convert its field into xml.
 * It will be saved in a file, into an OutputStream or into a Writer
 */

public class XMLSerializer {
	
	/**
	 * Consulted per field and per class while writing; reading does not use it.
	 */
	FieldValidator xmlModel = null;
	
	public XMLSerializer(String xmlModelFilename) {
		try {
			xmlModel = new FieldValidator(xmlModelFilename);
		} catch (UnknowWhichValueException e) {
			e.printStackTrace();
		}
	}
	
	public XMLSerializer() {
		xmlModel = new FieldValidator();
	}
	
	Element xmlSerialize(Document doc, ObjectSaver saver, Object object){
		return xmlSerialize(doc,saver,object.getClass(),object, false);
	}
	
	Element xmlSerialize(Document doc, ObjectSaver saver, Class clazz, Object object, boolean parent){
		// Superclass recursion ends at Object; null tells the caller to append no parent element.
		if ((parent)&&(clazz==Object.class)){
			return null;
		}
		Element e;
		if (parent) e = doc.createElement("parent");
		else e = doc.createElement("object");
		
		if (clazz.isArray())
			throw(new NullPointerException("it is an array !!"));
		try{
			e.setAttribute("class", clazz.getName());
			
			// A parent element describes the same instance, so only object elements get an id, and
			// it is taken before fields are written so back-references to this object resolve.
			if (!parent) 
				e.setAttribute("id", Integer.toString(saver.put(object)));
			
			FieldXMLSerializable[] fieldsXMLSerializable = 
				FieldXMLSerializable.getFieldXMLSerializable(this,clazz.getDeclaredFields(), object);
			
			if (fieldsXMLSerializable.length > 0) 
				e.appendChild(doc.createTextNode("\n"));
			
			for (int i=0; i<fieldsXMLSerializable.length; i++){
				// Only fields declared by this class are handled here; inherited ones go under the
				// parent element built below.
				if (xmlModel.saveField(clazz.getName(),(fieldsXMLSerializable[i].getName()))){
					e.appendChild(fieldsXMLSerializable[i].xmlSerialize(doc,saver));
					e.appendChild(doc.createTextNode("\n"));
				}
				
			}
			// Example: for B extending A, B's object element contains a parent element for A, and
			// A's own recursion returns null at Object.
			if (xmlModel.saveParent(clazz.getName())){
				if (clazz.getSuperclass()!=null){
					Element child = xmlSerialize(doc, saver, clazz.getSuperclass(), object, true);
					if (child!=null){
						e.appendChild(doc.createTextNode("\n"));
						e.appendChild(child);
						e.appendChild(doc.createTextNode("\n"));
					}
				}
			}
		}catch(UnknownTypeException err){
			throw new RuntimeException(err);
		}catch(LimitationException err){
			throw new RuntimeException(err);
		}
		
		return e;
	}
	
	public void xmlSerialize(Object o, String file){
		xmlSerialize(o, new StreamResult(file));
	}
	
	public void xmlSerialize(Object o, OutputStream writer){
		xmlSerialize(o, new StreamResult(writer));
	}
	
	public void xmlSerialize(Object o, File file){
		xmlSerialize(o, new StreamResult(file));
	}
	
	public void xmlSerialize(Object o, Writer writer){
		xmlSerialize(o, new StreamResult(writer));
	}
	
	/**
	 * A new ObjectSaver per document means ids restart at 1 for each file written.
	 */
	private void xmlSerialize(Object o, StreamResult stream){
		ObjectSaver saver = new ObjectSaver();
		if (o==null) throw(new NullPointerException("Can not save the null object !"));
		
		try{
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		
		Element root = doc.createElement("root");
		root.appendChild(doc.createTextNode("\n"));
		root.appendChild(xmlSerialize(doc, saver, o));
		root.appendChild(doc.createTextNode("\n"));
		
		doc.appendChild(root);
		
		try {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), stream);
		} catch (TransformerException err) { 
			throw new RuntimeException(err);
		}
		
		}catch(ParserConfigurationException err){
			throw new RuntimeException(err);
		}
	}
	
	/**
	 * The string goes to DOMParser.parse as a system identifier, so it names a file or URI to
	 * read, not XML text.
	 */
	public Object xmlDeserialize(String xml){
		DOMParser parser = new DOMParser();
        ObjectSaver saver = new ObjectSaver();
		
		// external entities and DTDs are never resolved
		try {
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException err) {
			err.printStackTrace();
		}
		
		try {
			parser.parse(xml);
		} catch (SAXException err) {
			throw new RuntimeException(err);
		} catch (IOException err) {
			throw new RuntimeException(err);
		}
		
		Element root = (Element)parser.getDocument().getElementsByTagName("root").item(0);
		// The first object element under root is the top-level object, since descendants follow
		// document order.
		root = (Element)root.getElementsByTagName("object").item(0);
		
		return xmlDeserialize(saver,root);
	}
	
	Object xmlDeserialize(ObjectSaver saver, Element root){
		try{
			Constructor cons;
			
			ReflectionFactory factory = ReflectionFactory.getReflectionFactory();
			
			try {
				cons = Class.forName(root.getAttribute("class")).getConstructor();
			} catch (NoSuchMethodException ignored) {
				// no public no-arg constructor: build one the way serialization does
				Constructor objectCons = Object.class.getDeclaredConstructor();
				// This constructor runs only Object's constructor, so the class's own constructors
				// and field initialisers are skipped and fields start at default values.
				cons = factory.newConstructorForSerialization(Class.forName(root.getAttribute("class")), objectCons);
			}
			
			Object object = cons.newInstance();
			// Registering before fillField lets a reference back to this object, such as a child
			// pointing to its parent, resolve to this same instance.
			saver.put(object, Integer.parseInt(root.getAttribute("id")));
			
			fillField(object, root, saver,object.getClass());
			return object;
		}catch (Exception err) {
			throw new RuntimeException(err);
		}
	}
	
	protected void fillField(Object object, Element root, ObjectSaver saver, Class clazz) throws UnknownTypeException, LimitationException {
		// Handlers for fields declared by clazz alone, keyed by name; superclass fields are
		// reached through parent elements.
		Hashtable fieldsXMLSerializable = FieldXMLSerializable.getFieldXMLSerializableByName(this,clazz.getDeclaredFields(), object);
		Element elementVar;
		
		NodeList listVar = root.getChildNodes();
		for (int i=0; i<listVar.getLength(); i++){
			// Skips the newline text nodes written between elements.
			if (listVar.item(i).getNodeType()==Node.ELEMENT_NODE){
				elementVar = (Element)listVar.item(i);
				if (elementVar.getAttribute("isNull").equals("")){
					if (elementVar.getNodeName().equals("parent")){
						if (clazz.getSuperclass()==null)
							throw new UnknownTypeException();
						// Each nested parent element moves one class up, matching the order
						// writing produced them in.
						fillField(object, elementVar, saver, clazz.getSuperclass());
					}else{
						FieldXMLSerializable fx = ((FieldXMLSerializable)(fieldsXMLSerializable.get(elementVar.getAttribute("name"))));
						String id = elementVar.getAttribute("alreadySavedAs");
						if (!id.equals("")){
							// Back-references are assigned only to non-final fields. In a document
							// written by this class, an object element precedes every
							// alreadySavedAs reference to it, so reading in document order has
							// already registered the id.
							if (!Modifier.isFinal(fx.getField().getModifiers())){
								try {
									if (!fx.getField().isAccessible()){
										fx.getField().setAccessible(true);
										fx.getField().set(object, saver.getValue(Integer.parseInt(id)));
										fx.getField().setAccessible(false);
									}
									else{
										fx.getField().set(object,saver.getValue(Integer.parseInt(id)));
									}
								} catch (IllegalAccessException err) {
									err.printStackTrace();
								}
							}
						}else{
							// Fields without a back-reference are rebuilt by their own handler
							// from value attributes or nested object elements.
							fx.xmlDeserialize(elementVar,saver);
						}
					}
				}
			}
		}
	}
}
