package fr.galladex.XMLSerializer;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Classe pouvant sauvegarder/convertir en objet XML un tableau de int
 *
 */
public class ArrayIntFieldXMLSerializable extends ObjectFieldXMLSerializable{

	/**
	 * Crée un objet xmlSerializer pour des tableaux de int
	 * @param xmlSerializer La classe possédant ce champ
	 * @param field Le champ géré par cette instance de ArrayIntFieldXMLSerializable
	 * @param object L'objet ayant ce champ
	 */
	public ArrayIntFieldXMLSerializable(XMLSerializer xmlSerializer,
			Field field, Object object) {
		super(xmlSerializer, field, object);
	}

	public Element xmlSerialize(Document doc, ObjectSaver objSaver){
		Element retour = doc.createElement("field");
		retour.setAttribute("name",this.field.getName());
		if(this.get() == null)
			retour.setAttribute("isNull", this.field.getType().getName());
		else{
			// An array already registered is written only as its id, with no element children.
			if(objSaver.containsKey(this.get())){
				retour.setAttribute("alreadySavedAs",Integer.toString(objSaver.getId(this.get())));
			}
			else{
				retour.appendChild(doc.createTextNode("\n"));
				Object currentArray = this.get();
				//Description du tableau : type, taille et identifiant
				retour.setAttribute("isArray","int");
				retour.setAttribute("arrayLength",Integer.toString(Array.getLength(currentArray)));
				// Registration here gives the id, before any element is written.
				retour.setAttribute("id",Integer.toString(objSaver.put(currentArray)));
				//Sauvegarde de chaque élément du tableau
				Element element;
				for(int i=0; i < Array.getLength(currentArray); i++){
					element = doc.createElement("element");
					element.setAttribute("index", Integer.toString(i));
					element.setAttribute("value", Integer.toString(Array.getInt(currentArray, i)));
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

		// The length is checked against the element children count, which keeps the loop below on
		// existing siblings.
		int arrayLength = readArrayLength(node);
		Node currentChild = node.getFirstChild();
		int[] retour = new int[arrayLength];
		int i=0;
		//Un champ final est rempli en place
		if(Modifier.isFinal(field.getModifiers())){
			try {
				// Accessibility is enabled just for the read and then reset.
				if(!field.isAccessible()){
					field.setAccessible(true);
					retour = (int[]) field.get(object);
					field.setAccessible(false);
				}
				else{
					retour = (int[]) field.get(object);
				}
			} catch (IllegalAccessException e) {
				// On failure the stack trace is printed and the fresh array is filled.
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
				// Integer.parseInt rejects values outside the int range: "2147483648" throws
				// NumberFormatException.
				retour[readIndex(currentElement, retour.length)] = Integer.parseInt(currentElement.getAttribute("value"));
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
		// Example: arrayLength="2" with one element child throws; a third child beyond two is
		// ignored.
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
