package fr.galladex.XMLSerializer;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Classe permettant de sélectionner les seuls champs listés dans le modèle
 *
 */
public class NormalFieldSelector extends FieldSelector{

	private Vector fieldNames = new Vector();

	/**
	 * Crée un selecteur de champ qui précise que seuls les champs listés doivent être sauvegardes
	 * @param fields les éléments du modèle, chacun nommant un champ par son attribut name
	 * @param saveParent true si les champs de la classe parent doivent être sauvegardés aussi
	 */
	public NormalFieldSelector(NodeList fields, boolean saveParent) {
		this.saveParent = saveParent;
		for (int i = 0; i < fields.getLength(); i++) {
			if (fields.item(i).getNodeType() == Node.ELEMENT_NODE)
				fieldNames.add(fields.item(i).getAttributes().getNamedItem("name").getNodeValue());
		}
	}
	/**
	 * Renvoie vrai si le champ est listé
	 */
	@Override
	public boolean hasToBeSaved(String fieldName) {
		return fieldNames.contains(fieldName);
	}
}
