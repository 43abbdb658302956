package fr.galladex.XMLSerializer;

import org.w3c.dom.NodeList;

/**
 * Classe permettant de sélectionner l'intégralité des champs à sauvegarder
 *
 */
public class AllFieldSelector extends FieldSelector{

	/**
	 * Crée un selecteur de champ qui précise que tous les champs doivent être sauvegardes
	 * @param fieldNames la liste des champs de la classe de l'objet sauvegardé
	 * @param saveParent true si les champs de la classe parent doivent être sauvegardés aussi
	 */
	public AllFieldSelector(NodeList fieldNames, boolean saveParent) {
		// fieldNames is not kept; only saveParent is stored.
		this.saveParent = saveParent;
	}
	/**
	 * Renvoie toujours vrai
	 */
	@Override
	public boolean hasToBeSaved(String fieldName) {
		// True for every name, including names the class does not declare.
		return true;
	}
}
