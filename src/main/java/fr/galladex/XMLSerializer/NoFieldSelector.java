package fr.galladex.XMLSerializer;

import org.w3c.dom.NodeList;

public class NoFieldSelector extends FieldSelector {


	public NoFieldSelector(NodeList fields, boolean b) {
		super();
		saveParent = b;
	}

	public boolean hasToBeSaved(String name) {
		return false;
	}

}
