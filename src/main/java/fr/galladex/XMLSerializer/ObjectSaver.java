/*
 * Assigns integer ids to objects and maps both ways between them, keyed by object identity rather
 * than equals, so the serializer can tell whether an object was already written and the
 * deserializer can find one by id. Both put methods keep the two Hashtables in step.
 */
package fr.galladex.XMLSerializer;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * ObjectSaver
 *
 * Use to give an id an object
 * So It can easely know if an object has already be serialize
 */
public class ObjectSaver {

	/**
	 * Last id handed out by put(Object); it starts at 0, so the first object gets 1 and the second
	 * 2.
	 */
	int id;
	
	private Hashtable idByObject;
	private Hashtable objectById;
	
	public ObjectSaver(){
		idByObject = new Hashtable();
		objectById = new Hashtable();
		id = 0;
	}
	
	public int put(Object o){
		id++;
		idByObject.put(new SavedObject(o), new Integer(id));
		objectById.put(new Integer(id), new SavedObject(o));
		return id;
	}
	
	/**
	 * Stores an object under an id read from XML without touching the counter, so the ids a
	 * document was written with are reused when reading it.
	 */
	public int put(Object o, int wantedId){
		idByObject.put(new SavedObject(o), new Integer(wantedId));
		objectById.put(new Integer(wantedId), new SavedObject(o));
		return wantedId;
	}
	
	public int getId(Object o){
		Integer i = (Integer)idByObject.get(new SavedObject(o));
		if (i==null)
			return -1;
		return i.intValue();
	}
	
	public boolean containsKey(Object o){
		return idByObject.containsKey(new SavedObject(o));
	}
	
	public Object getValue(int wantedId){
		SavedObject so = (SavedObject)objectById.get(new Integer(wantedId));
		if (so==null)
			return null;
		return so.getSavedObject();
	}
	
	public void printAll(){
		System.out.println("/=================================================");
		Enumeration enumeration = idByObject.keys();
		while (enumeration.hasMoreElements()){
			SavedObject so = (SavedObject)enumeration.nextElement();
			System.out.println("| "+so+" @ "+idByObject.get(so));
		}
		System.out.println("\\=================================================");
	}
	
	private class SavedObject{
		
		private Object savedObject;
		
		SavedObject(Object o){
			savedObject = o;
		}
		
		/**
		 * Equality and hashCode follow identity, so two distinct but equal objects get separate
		 * ids while the same instance is found again.
		 */
		public boolean equals(Object o){
			if (!(o instanceof SavedObject)) return false;
			return (((SavedObject)o).getSavedObject()==this.getSavedObject());
		}
		
		public int hashCode(){
			try {
				return System.identityHashCode(getSavedObject());
			} catch (Exception e) {
				return getSavedObject().getClass().getName().hashCode();
			}
		}
		
		public Object getSavedObject(){
			return savedObject;
		}
		
	}
	
	
	
}
