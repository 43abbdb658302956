package fr.galladex.XMLSerializer;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Classe pouvant sauvegarder/convertir en objet XML un tableau de byte
 *
 */
public class ArrayByteFieldXMLSerializable extends ObjectFieldXMLSerializable{

	/**
	 * Crée un objet xmlSerializer pour des tableaux de byte
	 * @param xmlSerializer La classe possédant ce champ
	 * @param field Le champ géré par cette instance de ArrayByteFieldXMLSerializable
	 * @param object L'objet ayant ce champ
	 */
	public ArrayByteFieldXMLSerializable(XMLSerializer xmlSerializer,
			Field field, Object object) {
		super(xmlSerializer, field, object);
	}

	public Element xmlSerialize(Document doc, ObjectSaver objSaver){
		Element retour = doc.createElement("field");
		retour.setAttribute("name",this.field.getName());
		if(this.get() == null)
			retour.setAttribute("isNull", this.field.getType().getName());
		else{
			// An array already registered is written as a back-reference holding only its id, with
			// no elements.
			if(objSaver.containsKey(this.get())){
				retour.setAttribute("alreadySavedAs",Integer.toString(objSaver.getId(this.get())));
			}
			else{
				retour.appendChild(doc.createTextNode("\n"));
				Object currentArray = this.get();
				//Description du tableau : type, taille et identifiant
				retour.setAttribute("isArray","byte");
				retour.setAttribute("arrayLength",Integer.toString(Array.getLength(currentArray)));
				// The array is registered here, before its elements, and the returned id goes in
				// the entry.
				retour.setAttribute("id",Integer.toString(objSaver.put(currentArray)));
				//Sauvegarde de chaque élément du tableau
				Element element;
				for(int i=0; i < Array.getLength(currentArray); i++){
					element = doc.createElement("element");
					element.setAttribute("index", Integer.toString(i));
					element.setAttribute("value", Byte.toString(Array.getByte(currentArray, i)));
					retour.appendChild(element);
				}
				retour.appendChild(doc.createTextNode("\n"));
			}
		}
		return retour;
	}
	/**
	 * Reconstruit le tableau à partir de l'élément XML et l'affecte au champ s'il n'est pas final
	 */
	public Object xmlDeserialize(Element node, ObjectSaver objSaver){
		// The length must lie between 0 and the count of element children, which keeps the loop
		// below on existing siblings.
		int arrayLength = readArrayLength(node);
		Node currentChild = node.getFirstChild();
		byte[] retour = new byte[arrayLength];
		int i=0;
		//Un champ final est rempli en place
		if(Modifier.isFinal(field.getModifiers())){
			try {
				// Accessibility is switched on only around the read and restored afterwards.
				if(!field.isAccessible()){
					field.setAccessible(true);
					retour = (byte[]) field.get(object);
					field.setAccessible(false);
				}
				else{
					retour = (byte[]) field.get(object);
				}
			} catch (IllegalAccessException e) {
				// The stack trace is printed and the fresh array is filled instead.
				e.printStackTrace();
			}
		}
		//Enregistrement du tableau sous son identifiant
		objSaver.put(retour, Integer.parseInt(node.getAttribute("id")));
		//\ Deserialisation de la liste des éléments du tableau
		while(i<arrayLength){
			if(currentChild.getNodeType() == Node.ELEMENT_NODE){
				Element currentElement = (Element)currentChild;
				i++;
				// Byte.parseByte accepts -128 to 127: "128" throws NumberFormatException. The
				// index is checked against the length of the array being filled.
				retour[readIndex(currentElement, retour.length)] = Byte.parseByte(currentElement.getAttribute("value"));
			}
			currentChild = currentChild.getNextSibling();
		}

		// A final field already holds the filled array.
		if(!Modifier.isFinal(field.getModifiers())){
			this.set(retour);
		}
		return retour;
	}
	
	private static int readArrayLength(Element node){
		int arrayLength = Integer.parseInt(node.getAttribute("arrayLength"));
		int elementCount = 0;
		for(Node child = node.getFirstChild(); child != null; child = child.getNextSibling()){
			if(child.getNodeType() == Node.ELEMENT_NODE)
				elementCount++;
		}
		// Example: arrayLength="2" with one element child throws; extra element children beyond
		// the length are ignored.
		if(arrayLength < 0 || arrayLength > elementCount)
			throw new IllegalArgumentException("Longueur de tableau invalide : " + arrayLength);
		return arrayLength;
	}

	private static int readIndex(Element element, int length){
		int index = Integer.parseInt(element.getAttribute("index"));
		if(index < 0 || index >= length)
			throw new IllegalArgumentException("Index de tableau invalide : " + index);
		return index;
	}

	protected void set(Object value){
		try{
			if(!this.field.isAccessible()){
				this.field.setAccessible(true);
				this.field.set(this.object, value);
				this.field.setAccessible(false);
			}
			else{
				this.field.set(this.object, value);
			}
		}
		catch(IllegalAccessException e){
			e.printStackTrace();
		}
	}
}
