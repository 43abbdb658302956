package fr.galladex.XMLSerializer;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FieldValidatorTest {

	public static class Base {
		int inherited = 1;
	}

	public static class Child extends Base {
		int kept = 2;
		int secret = 3;
	}

	static final String CHILD = Child.class.getName();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Writes a Child through a model holding the given class entries, and returns the XML. */
	private String write(String classes) throws Exception {
		File model = folder.newFile();
		FileWriter out = new FileWriter(model);
		out.write("<model>\n" + classes + "\n</model>");
		out.close();
		StringWriter xml = new StringWriter();
		new XMLSerializer(model.getPath()).xmlSerialize(new Child(), xml);
		return xml.toString();
	}

	/** Which of kept, secret, the parent element and the parent's field the XML holds, as "kept secret parent inherited". */
	private static String saved(String xml) {
		String s = "";
		if (xml.contains("name=\"kept\"")) s += "kept ";
		if (xml.contains("name=\"secret\"")) s += "secret ";
		if (xml.contains("<parent")) s += "parent ";
		if (xml.contains("name=\"inherited\"")) s += "inherited";
		return s.trim();
	}

	@Test
	public void followingsSavesOnlyTheListedFields() throws Exception {
		assertEquals("kept parent inherited", saved(write(
			"<class name=\"" + CHILD + "\" which=\"followings\" saveParent=\"true\"><field name=\"kept\"/></class>")));
		// no which reads as followings; no saveParent as false
		assertEquals("kept", saved(write(
			"<class name=\"" + CHILD + "\">\n  <!-- comment --><field name=\"kept\"/>\n</class>")));
	}

	@Test
	public void allbutSavesAllButTheListedFields() throws Exception {
		assertEquals("kept", saved(write(
			"<class name=\"" + CHILD + "\" which=\"allbut\" saveParent=\"false\"><field name=\"secret\"/></class>")));
		assertEquals("kept parent inherited", saved(write(
			"<class name=\"" + CHILD + "\" which=\"allbut\" saveParent=\"true\"><f name=\"secret\"/></class>")));
	}

	@Test
	public void allAndNoneIgnoreTheListedFields() throws Exception {
		assertEquals("kept secret parent inherited", saved(write(
			"<class name=\"" + CHILD + "\" which=\"all\" saveParent=\"true\"><field name=\"kept\"/></class>")));
		assertEquals("kept secret", saved(write(
			"<class name=\"" + CHILD + "\" which=\"all\"/>")));
		assertEquals("", saved(write(
			"<class name=\"" + CHILD + "\" which=\"none\"><field name=\"kept\"/></class>")));
		assertEquals("parent inherited", saved(write(
			"<class name=\"" + CHILD + "\" which=\"none\" saveParent=\"true\"/>")));
	}

	@Test
	public void classNotNamedIsSavedWhole() throws Exception {
		assertEquals("kept secret parent inherited", saved(write("")));
		// the parent's own entry rules its fields
		assertEquals("kept secret parent", saved(write(
			"<class name=\"" + Base.class.getName() + "\" which=\"none\"/>")));
		// an unknown which stops the reading: the class is not named
		assertEquals("kept secret parent inherited", saved(write(
			"<class name=\"" + CHILD + "\" which=\"some\"><field name=\"kept\"/></class>")));
	}
}
