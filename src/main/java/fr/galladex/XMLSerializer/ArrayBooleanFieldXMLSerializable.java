package fr.galladex.XMLSerializer;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Classe pouvant sauvegarder/convertir en objet XML un tableau de booleen
 *
 */
public class ArrayBooleanFieldXMLSerializable extends ObjectFieldXMLSerializable{

	/**
	 * Crée un objet xmlSerializer pour des tableaux de booleen
	 * @param xmlSerializer La classe possédant ce champ
	 * @param field Le champ géré par cette instance de ArrayBooleanFieldXMLSerializable
	 * @param object L'objet ayant ce champ
	 */
	public ArrayBooleanFieldXMLSerializable(XMLSerializer xmlSerializer,
			Field field, Object object) {
		super(xmlSerializer, field, object);
	}

	public Element xmlSerialize(Document doc, ObjectSaver objSaver){
		Element retour = doc.createElement("field");
		retour.setAttribute("name",this.field.getName());
		// Set before the null check, so null and already-saved entries also carry
		// isArray="boolean"; the array branch sets the same value again.
		retour.setAttribute("isArray","boolean");
		if(this.get() == null)
			retour.setAttribute("isNull", this.field.getType().getName());
		else{
			// An array met before is written as its earlier id only, with no elements, so a shared
			// array is stored once.
			if(objSaver.containsKey(this.get())){
				retour.setAttribute("alreadySavedAs",Integer.toString(objSaver.getId(this.get())));
			}
			else{
				retour.appendChild(doc.createTextNode("\n"));
				Object currentArray = this.get();
				//Description du tableau : type, taille et identifiant
				retour.setAttribute("isArray","boolean");
				retour.setAttribute("arrayLength",Integer.toString(Array.getLength(currentArray)));
				// The id comes from registering the array here, before any of its elements are
				// written.
				retour.setAttribute("id",Integer.toString(objSaver.put(currentArray)));
				//Sauvegarde de chaque élément du tableau
				Element element;
				for(int i=0; i < Array.getLength(currentArray); i++){
					element = doc.createElement("element");
					element.setAttribute("index", Integer.toString(i));
					element.setAttribute("value", Boolean.toString(Array.getBoolean(currentArray, i)));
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
		// Checked against the number of element children, so the loop below never walks past the
		// last sibling.
		int arrayLength = readArrayLength(node);
		Node currentChild = node.getFirstChild();
		boolean[] retour = new boolean[arrayLength];
		int i=0;
		//Un champ final est rempli en place
		if(Modifier.isFinal(field.getModifiers()))
			try {
				// Access is opened only for this read and then closed again, leaving the field as
				// it was found.
				if(!field.isAccessible()){
					field.setAccessible(true);
					retour = (boolean[]) field.get(object);
					field.setAccessible(false);
				}
				else{
					retour = (boolean[]) field.get(object);
				}
			} catch (IllegalAccessException e) {
				// On failure the stack trace is printed and filling goes on with the fresh array.
				e.printStackTrace();
			}
		//Enregistrement du tableau sous son identifiant
		objSaver.put(retour, Integer.parseInt(node.getAttribute("id")));
		//\ Deserialisation de la liste des éléments du tableau
		while(i<arrayLength){
			if(currentChild.getNodeType() == Node.ELEMENT_NODE){
				Element currentElement = (Element)currentChild;
				i++;
				// Bounded by the array actually filled, which for a final field is the existing
				// array's length.
				int index = readIndex(currentElement, retour.length);
				// Exact, case-sensitive match: "TRUE" or "1" give false.
				if(currentElement.getAttribute("value").equals("true"))
					retour[index] = true;
				else
					retour[index] = false;
			}
			currentChild = currentChild.getNextSibling();
		}
		// A final field was filled in place, so it is not reassigned.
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
		// Example: arrayLength="3" with two element children throws; with four, the fourth is
		// never read.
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
