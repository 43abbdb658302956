/*
 * Base of the per-field serializers: each instance binds one reflective Field to the object that
 * owns it and turns that field into an XML element or back. The static factories take a class's
 * fields, drop those of type Class, and let converter pick a concrete subclass. That choice
 * follows the field's primitive type or, for references, the runtime class of the current value.
 * Subclasses supply xmlSerialize and toString(Object) and override xmlDeserialize, while the base
 * holds the field, the owner and a declaration-style description.
 */
package fr.galladex.XMLSerializer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Classe pour Serialiser les champs des objets
*/

abstract public class FieldXMLSerializable
{
  /**
   * These are the field handled and the instance it is read from and written to; subclasses reach
   * both directly.
   */
  protected Field field;
  protected Object object;
  
  //Constructeurs
  public FieldXMLSerializable(Field f,Object o)
  {
    this.field=f;
    this.object=o;
  }
  
  public String getName()
  {
    return this.field.getName();
  }

  abstract public Element xmlSerialize(Document doc,ObjectSaver saver);
  //Methode de classe pour choisir les bons objets de Serialisation
  public static FieldXMLSerializable[] 
                getFieldXMLSerializable(XMLSerializer xmlS,Field [] f,Object o)
  throws 
    UnknownTypeException,
    LimitationException
  {
    // Fields of type Class are dropped, so the returned array can be shorter than f; the remaining
    // fields keep their given order.
    Vector fields=new Vector();
    for(int i=0;i<f.length;i++)
      if (f[i].getType()!=Class.class)
        fields.add(f[i]);      
    FieldXMLSerializable [] fxs=new FieldXMLSerializable[fields.size()];
    int indice=0;
    for(Iterator i=fields.iterator();i.hasNext();)
    {
      fxs[indice]=FieldXMLSerializable.converter(xmlS,(Field)i.next(),o);
      indice++;
    }
    return fxs;
  }
    
  public static Hashtable
                getFieldXMLSerializableByName(XMLSerializer xmlS,Field [] f,Object o)
  throws 
    UnknownTypeException,
    LimitationException
  {
    Hashtable table=new Hashtable();
    // The table is keyed by field name, so if two given fields share a name, the later one
    // replaces the earlier.
    for(int i=0;i<f.length;i++)
      if (f[i].getType()!=Class.class)
        table.put(f[i].getName(),FieldXMLSerializable.converter(xmlS,f[i],o));
    return table;
  }
  
  private static FieldXMLSerializable converter(XMLSerializer xmlS,Field f,Object o)
  throws 
    UnknownTypeException,
    LimitationException
  {
    FieldXMLSerializable fxs;
    Class typeDeLObjet=null;
    // Primitive fields use their declared type; reference fields use the runtime class of the
    // current value, or the declared type when the value is null. For example, a field Object o
    // holding new int[3] is handled by ArrayIntFieldXMLSerializable, while a null one goes to
    // ObjectFieldXMLSerializable.
    if (f.getType().isPrimitive())
      typeDeLObjet=f.getType();
    else
    {
      try 
      {
        if (!f.isAccessible())
        {
          f.setAccessible(true);
          if (f.get(o)==null)
            typeDeLObjet=f.getType();
          else
            typeDeLObjet=f.get(o).getClass();
          f.setAccessible(false);
        }
        else
        {
          if (f.get(o)==null)
            typeDeLObjet=f.getType();
          else
            typeDeLObjet=f.get(o).getClass();
        }
      } 
      catch (IllegalAccessException e) 
      { 
        e.printStackTrace(); 
      }
    }
    // Boxed values such as Integer are not primitive classes, so they go to
    // ObjectFieldXMLSerializable like any other object.
    if (!typeDeLObjet.isPrimitive())
      if(!typeDeLObjet.isArray())
        fxs=new ObjectFieldXMLSerializable(xmlS,f,o);
      else
      {
        Class subType;
        subType=typeDeLObjet.getComponentType();
        // Arrays of arrays are refused: a String[][] field raises LimitationException whether or
        // not it holds a value, since its declared type is used when it is null.
        if (!subType.isPrimitive())
          if (subType.isArray())
            throw new LimitationException
            (
              "Unable to handle multiple dimensions arrays for field `"
              +f+
              "'"
            );
          else
            fxs=new ArrayObjectFieldXMLSerializable(xmlS,f,o);
          else
          {
            // Each of the eight primitive component types maps to its own array serializer, which,
            // unlike the non-array primitive serializers, also receives the XMLSerializer.
            if (subType==boolean.class)
              fxs=new ArrayBooleanFieldXMLSerializable(xmlS,f,o);
            else
            if (subType==byte.class)
              fxs=new ArrayByteFieldXMLSerializable(xmlS,f,o);
            else
            if (subType==char.class)
              fxs=new ArrayCharFieldXMLSerializable(xmlS,f,o);
            else
            if (subType==short.class)
              fxs=new ArrayShortFieldXMLSerializable(xmlS,f,o);
            else
            if (subType==int.class)
              fxs=new ArrayIntFieldXMLSerializable(xmlS,f,o);
            else
            if (subType==long.class)
              fxs=new ArrayLongFieldXMLSerializable(xmlS,f,o);
            else
            if (subType==float.class)
              fxs=new ArrayFloatFieldXMLSerializable(xmlS,f,o);
            else
            if (subType==double.class)
              fxs=new ArrayDoubleFieldXMLSerializable(xmlS,f,o);
            else
              throw new UnknownTypeException
              (
                "Unknown subType '"+
                subType.getName()+"' in "+
                o.getClass().getName()+" field "+
                Modifier.toString(f.getModifiers())+
                " "+f.getName()
              );
          }
        }
    else
      if (typeDeLObjet==boolean.class)
        fxs=new BooleanFieldXMLSerializable(f,o);
      else
      if (typeDeLObjet==byte.class)
        fxs=new ByteFieldXMLSerializable(f,o);
      else
      if (typeDeLObjet==char.class)
        fxs=new CharFieldXMLSerializable(f,o);
      else
      if (typeDeLObjet==short.class)
        fxs=new ShortFieldXMLSerializable(f,o);
      else
      if (typeDeLObjet==int.class)
        fxs=new IntFieldXMLSerializable(f,o);
      else
      if (typeDeLObjet==long.class)
        fxs=new LongFieldXMLSerializable(f,o);
      else
      if (typeDeLObjet==float.class)
        fxs=new FloatFieldXMLSerializable(f,o);
      else
      if (typeDeLObjet==double.class)
        fxs=new DoubleFieldXMLSerializable(f,o);
      else
        throw new UnknownTypeException
        (
          "Unknown type '"+
          typeDeLObjet.getName()+"' in "+
          o.getClass().getName()+" field "+
          Modifier.toString(f.getModifiers())+
          " "+f.getName()
        );
    return fxs;
  }
  
  protected String myToString()
  {
    // Describes the declaration, e.g. "private int count"; each subclass's toString(Object)
    // appends the value.
    return
      Modifier.toString(this.field.getModifiers()) + 
      " " +
      this.field.getType().getName() + 
      " " + 
      this.field.getName();
  }
  
  public String toString()
  {
    return this.toString(this.object);
  }
  
  public abstract String toString(Object o) throws IllegalArgumentException;
  
  public Object xmlDeserialize
  (
    Element el,
    ObjectSaver saver
  )
  {
    // Subclasses that deserialize override this method; the base only prints a notice with the
    // runtime class name and returns null.
    System.out.println("Ce cas ne devrait pas se passer");
    System.out.println(this.getClass().getName());
    return null;
  }
  
  //Methode pour faire le getField
  public Field getField()
  {
    return this.field;
  }
}
