package fr.galladex.XMLSerializer;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Classe pouvant sauvegarder/convertir en objet XML un tableau de double
 *
 */
public class ArrayDoubleFieldXMLSerializable extends ObjectFieldXMLSerializable{
	/**
	 * Crée un objet xmlSerializer pour des tableaux de double
	 * @param xmlSerializer La classe possédant ce champ
	 * @param field Le champ géré par cette instance de ArrayDoubleFieldXMLSerializable
	 * @param object L'objet ayant ce champ
	 */
	public ArrayDoubleFieldXMLSerializable(XMLSerializer xmlSerializer,
			Field field, Object object) {
		super(xmlSerializer, field, object);
	}

	public Element xmlSerialize(Document doc, ObjectSaver objSaver){
		Element retour = doc.createElement("field");
		retour.setAttribute("name",this.field.getName());
		if(this.get() == null)
			retour.setAttribute("isNull", this.field.getType().getName());
		else{
			// An array already saved is referenced by its id alone, so no elements are written
			// twice.
			if(objSaver.containsKey(this.get())){
				retour.setAttribute("alreadySavedAs",Integer.toString(objSaver.getId(this.get())));
			}
			else{
				retour.appendChild(doc.createTextNode("\n"));
				Object currentArray = this.get();
				//Description du tableau : type, taille et identifiant
				retour.setAttribute("isArray","double");
				retour.setAttribute("arrayLength",Integer.toString(Array.getLength(currentArray)));
				// Registering here yields the id, before any element is written.
				retour.setAttribute("id",Integer.toString(objSaver.put(currentArray)));
				//Sauvegarde de chaque élément du tableau
				Element element;
				for(int i=0; i < Array.getLength(currentArray); i++){
					element = doc.createElement("element");
					element.setAttribute("index", Integer.toString(i));
					element.setAttribute("value", Double.toString(Array.getDouble(currentArray, i)));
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
		// The length must be between 0 and the number of element children; the loop below depends
		// on that.
		int arrayLength = readArrayLength(node);
		Node currentChild = node.getFirstChild();
		double[] retour = new double[arrayLength];
		int i=0;
		//Un champ final est rempli en place
		if(Modifier.isFinal(field.getModifiers())){
			try {
				// Accessibility is opened for the read only and then restored.
				if(!field.isAccessible()){
					field.setAccessible(true);
					retour = (double[]) field.get(object);
					field.setAccessible(false);
				}
				else
					retour = (double[]) field.get(object);
			} catch (IllegalAccessException e) {
				// The stack trace is printed and filling continues on the fresh array.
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
				// Double.toString output such as "1.0E10", "NaN" or "Infinity" is accepted by
				// parseDouble and reads back the same value.
				retour[readIndex(currentElement, retour.length)] = Double.parseDouble(currentElement.getAttribute("value"));
			}
			currentChild = currentChild.getNextSibling();
		}

		// A final field already holds the array just filled.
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
		// Example: arrayLength="4" with three element children throws; surplus children past the
		// length are left unread.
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
