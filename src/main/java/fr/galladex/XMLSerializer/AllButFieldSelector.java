package fr.galladex.XMLSerializer;

import org.w3c.dom.NodeList;

/**
 * Classe permettant de sélectionner tous les champs sauf ceux listés dans le modèle
 *
 */
public class AllButFieldSelector extends NormalFieldSelector{

	/**
	 * Crée un selecteur de champ qui précise que tous les champs sauf ceux listés doivent être sauvegardes
	 * @param fields les éléments du modèle, chacun nommant un champ exclu par son attribut name
	 * @param saveParent true si les champs de la classe parent doivent être sauvegardés aussi
	 */
	public AllButFieldSelector(NodeList fields, boolean saveParent) {
		super(fields, saveParent);
	}
	/**
	 * Renvoie vrai si le champ n'est pas listé
	 */
	@Override
	public boolean hasToBeSaved(String fieldName) {
		return !super.hasToBeSaved(fieldName);
	}
}
