/*
 * Exercises XMLSerializer end to end: fixture classes build object graphs covering each of the
 * eight primitive types and their arrays, inherited fields, shared references, a cycle, nulls and
 * a class with no public no-arg constructor. These graphs are written with xmlSerialize to
 * temporary files and read back with xmlDeserialize, and the results are checked for both values
 * and object identity. Other tests check that bad input surfaces as RuntimeException, that a
 * two-dimensional array raises LimitationException, that malformed array entries raise
 * IllegalArgumentException, and that the Test program writes the same XML twice.
 */
package fr.galladex.XMLSerializer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

public class XMLSerializerTest {

	/**
	 * Supplies a superclass field, so the round trip shows that inherited fields are saved and
	 * restored too.
	 */
	public static class Parent {
		long inherited = 1;
	}

	/**
	 * Holds one field per primitive and primitive array, plus an Object array, a field left null,
	 * a Hidden, and a self-typed field used to build a cycle.
	 */
	public static class Everything extends Parent {
		boolean z = false;
		byte b = 1;
		char c = 'a';
		short s = 2;
		int i = 3;
		long l = 4;
		float f = 5f;
		double d = 6;
		boolean[] zs = {false};
		byte[] bs = {1};
		char[] cs = {'a'};
		short[] ss = {2};
		int[] is = {3};
		long[] ls = {4};
		float[] fs = {5f};
		double[] ds = {6};
		int[] sameIs = is;
		Object[] objects = {};
		Object nothing;
		Hidden hidden;
		Everything other;
	}

	/** Has no public no-arg constructor. */
	public static class Hidden {
		int value;

		Hidden(int value) {
			this.value = value;
		}
	}

	/**
	 * An int[][] is a two-dimensional array, so this class drives both the LimitationException
	 * test and the failing-write test.
	 */
	public static class Grid {
		int[][] cells = new int[1][1];
	}

	/** Each final field is filled in place; the field after it points to the same instance. */
	public static class Finals {
		final boolean[] zs = new boolean[1]; boolean[] zsAlias = zs;
		final byte[] bs = new byte[1]; byte[] bsAlias = bs;
		final char[] cs = new char[1]; char[] csAlias = cs;
		final short[] ss = new short[1]; short[] ssAlias = ss;
		final int[] is = new int[1]; int[] isAlias = is;
		final long[] ls = new long[1]; long[] lsAlias = ls;
		final float[] fs = new float[1]; float[] fsAlias = fs;
		final double[] ds = new double[1]; double[] dsAlias = ds;
		final Object[] os = new Object[1]; Object[] osAlias = os;
		final Hidden hidden = new Hidden(0); Hidden hiddenAlias = hidden;
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void roundTripBringsBackEveryValue() throws Exception {
		Everything a = new Everything();
		// These values leave the narrower ranges on purpose: 'é' is not ASCII, -300 is outside the
		// byte range, 70000 is above the short maximum 32767, and 1L << 40 = 1099511627776 is
		// above the int maximum, so any narrowing on the way would show.
		a.z = true; a.b = -7; a.c = 'é'; a.s = -300; a.i = 70000; a.l = 1L << 40; a.f = 1.5f; a.d = -2.25;
		a.zs = new boolean[] {true, false}; a.bs = new byte[] {-1, 2}; a.cs = new char[] {'x', 'y'};
		a.ss = new short[] {-3, 4}; a.ls = new long[] {-5, 6}; a.fs = new float[] {7.5f}; a.ds = new double[] {8.5, 9};
		// The chained assignment makes is and sameIs one array, so the assertSame below checks
		// that the shared identity survives rather than two equal copies.
		a.is = a.sameIs = new int[] {10, 11};
		// The null element checks that empty slots stay null, and the Hidden element checks that
		// an element's own class is restored inside an Object array.
		a.objects = new Object[] {new Hidden(12), null};
		a.hidden = new Hidden(13);
		a.inherited = 14;
		a.other = new Everything();
		// This forms the cycle a -> other -> a, which the serializer must write as a
		// back-reference; the assertSame at the end checks that it comes back as the same object.
		a.other.other = a;
		File file = folder.newFile();

		XMLSerializer serializer = new XMLSerializer();
		serializer.xmlSerialize(a, file.getPath());
		// Writes through a path string and reads through a file URI string.
		Everything back = (Everything)serializer.xmlDeserialize(file.toURI().toString());

		assertEquals(true, back.z);
		assertEquals(-7, back.b);
		assertEquals('é', back.c);
		assertEquals(-300, back.s);
		assertEquals(70000, back.i);
		assertEquals(1L << 40, back.l);
		assertEquals(1.5f, back.f, 0);
		assertEquals(-2.25, back.d, 0);
		assertArrayEquals(new boolean[] {true, false}, back.zs);
		assertArrayEquals(new byte[] {-1, 2}, back.bs);
		assertArrayEquals(new char[] {'x', 'y'}, back.cs);
		assertArrayEquals(new short[] {-3, 4}, back.ss);
		assertArrayEquals(new int[] {10, 11}, back.is);
		assertArrayEquals(new long[] {-5, 6}, back.ls);
		assertArrayEquals(new float[] {7.5f}, back.fs, 0);
		assertArrayEquals(new double[] {8.5, 9}, back.ds, 0);
		assertSame(back.is, back.sameIs);
		assertEquals(2, back.objects.length);
		assertEquals(12, ((Hidden)back.objects[0]).value);
		assertNull(back.objects[1]);
		assertNull(back.nothing);
		assertEquals(13, back.hidden.value);
		assertEquals(14, back.inherited);
		assertSame(back, back.other.other);
	}

	@Test
	public void sharedFinalFieldsComeBackFilledAndShared() throws Exception {
		Finals a = new Finals();
		a.zs[0] = true; a.bs[0] = 1; a.cs[0] = 'c'; a.ss[0] = 2; a.is[0] = 3; a.ls[0] = 4; a.fs[0] = 5; a.ds[0] = 6;
		a.os[0] = new Hidden(7); a.hidden.value = 8;
		File file = folder.newFile();

		XMLSerializer serializer = new XMLSerializer();
		// Uses the File overload of xmlSerialize, then reads back through a plain path string.
		serializer.xmlSerialize(a, file);
		Finals back = (Finals)serializer.xmlDeserialize(file.getPath());

		assertSame(back.zs, back.zsAlias);
		assertSame(back.bs, back.bsAlias);
		assertSame(back.cs, back.csAlias);
		assertSame(back.ss, back.ssAlias);
		assertSame(back.is, back.isAlias);
		assertSame(back.ls, back.lsAlias);
		assertSame(back.fs, back.fsAlias);
		assertSame(back.ds, back.dsAlias);
		assertSame(back.os, back.osAlias);
		assertSame(back.hidden, back.hiddenAlias);
		// The values are read through the alias fields, so they must have reached the very
		// instance that the final field holds.
		assertEquals(6, back.dsAlias[0], 0);
		assertEquals(7, ((Hidden)back.osAlias[0]).value);
		assertEquals(8, back.hiddenAlias.value);
	}

	@Test
	public void failuresReachTheCaller() throws Exception {
		XMLSerializer serializer = new XMLSerializer();
		// a field of a type that can not be saved
		assertThrows(RuntimeException.class, () -> serializer.xmlSerialize(new Grid(), new StringWriter()));
		// an output file that can not be written
		assertThrows(RuntimeException.class, () -> serializer.xmlSerialize(new Everything(), new File(folder.getRoot(), "missing/out.xml")));
		// a saved class that can not be loaded
		File file = folder.newFile();
		// The class named Missing cannot be loaded, so reading must fail with a RuntimeException.
		Files.write(file.toPath(), "<root><object class='Missing' id='1'/></root>".getBytes("UTF-8"));
		assertThrows(RuntimeException.class, () -> serializer.xmlDeserialize(file.getPath()));
	}

	@Test
	public void testProgramWritesTheSameXmlTwice() throws Exception {
		File out = new File(folder.getRoot(), "out.xml");
		File out2 = new File(folder.getRoot(), "out2.xml");

		// A default Everything already shares one array between is and sameIs, so the first file
		// must contain an alreadySavedAs reference; the second file must then match the first
		// exactly.
		new fr.galladex.XMLSerializer.Test(Everything.class.getName(), out.getPath(), out2.getPath());

		String xml = new String(Files.readAllBytes(out.toPath()), "UTF-8");
		assertEquals(true, xml.contains("alreadySavedAs"));
		assertEquals(xml, new String(Files.readAllBytes(out2.toPath()), "UTF-8"));
	}

	@Test
	public void twoDimensionalArrayIsALimitation() {
		// Calls getFieldXMLSerializable directly with Grid's declared fields, so the
		// LimitationException is seen without any wrapping.
		assertThrows(LimitationException.class, () ->
			FieldXMLSerializable.getFieldXMLSerializable(new XMLSerializer(), Grid.class.getDeclaredFields(), new Grid()));
	}

	@Test
	public void arrayEntryMustMatchItsElements() throws Exception {
		// arrayLength beyond the element children
		assertThrows(IllegalArgumentException.class, () -> readIntArray(
			"<field name='is' isArray='int' arrayLength='2' id='1'><element index='0' value='1'/></field>"));
		// index outside the array
		assertThrows(IllegalArgumentException.class, () -> readIntArray(
			"<field name='is' isArray='int' arrayLength='1' id='1'><element index='1' value='1'/></field>"));
	}

	/**
	 * Parses the snippet, takes its root element as the field entry, and reads it as the int array
	 * field is of a fresh Everything, using a new ObjectSaver.
	 */
	private static Object readIntArray(String xml) throws Exception {
		Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
		return new ArrayIntFieldXMLSerializable(new XMLSerializer(), Everything.class.getDeclaredField("is"), new Everything())
			.xmlDeserialize(element, new ObjectSaver());
	}
}
