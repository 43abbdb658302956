/*
 * Field selector that selects no field by name and keeps only the given parent-saving flag.
 */
package fr.galladex.XMLSerializer;

import org.w3c.dom.NodeList;

public class NoFieldSelector extends FieldSelector {


	public NoFieldSelector(NodeList fields, boolean saveParent) {
		super();
		this.saveParent = saveParent;
	}

	public boolean hasToBeSaved(String name) {
		return false;
	}

}
