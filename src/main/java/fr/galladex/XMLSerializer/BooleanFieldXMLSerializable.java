/*
 * Reads and writes a single boolean field of a bound object by reflection, storing it as a field
 * element with primitive="boolean" and a value attribute.
 */
package fr.galladex.XMLSerializer;

import java.lang.reflect.Field;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Ce n'est surement pas très efficace 
  en temps de faire un field.getXXX();
  oisi on ne le fait qu'une seule fois
  on stoque directement la valeur
  mais bon, je ferais ça plus tard, si
  il se s'avère que c'était utile
*/
public class BooleanFieldXMLSerializable extends FieldXMLSerializable
{
  //Constructors
  public BooleanFieldXMLSerializable(Field f,Object p)
  {
    super(f,p);
  }

  
  public Element xmlSerialize(Document doc,ObjectSaver saver)
  {
    Element field;
    field=doc.createElement("field");
    field.setAttribute("name",this.field.getName());
    field.setAttribute("primitive","boolean");
    // Boolean.toString gives exactly "true" or "false", which matches the comparison used when
    // reading the value back.
    field.setAttribute("value",Boolean.toString(this.getBoolean()));
    return field;
  }
  
  public boolean getBoolean()
  {
    try
    {
      if (!this.field.isAccessible())
      {
        this.field.setAccessible(true);
        boolean resultat=this.field.getBoolean(this.object);
        this.field.setAccessible(false);
        return resultat;
      }
      else
        return this.field.getBoolean(this.object);
    }
    catch (IllegalAccessException e)
    {
      // A read failure yields false, which cannot be told apart from a stored false.
      return false;
    }
  }
  
  public Object xmlDeserialize
  (
    Element el,
    ObjectSaver saver
  )
  {
    // Only the exact text "true" sets true; any other value sets false, including a missing
    // attribute, which getAttribute returns as an empty string. The bound object is returned, not
    // the value.
    this.setBoolean(el.getAttribute("value").equals("true"));
    return this.object;
  }

  
  //Private
  private void setBoolean(boolean b)
  {
    // An IllegalAccessException leaves the field unchanged and is not reported.
    try
    {
      if (!this.field.isAccessible())
      {
        this.field.setAccessible(true);    
        this.field.setBoolean(this.object,b);
        this.field.setAccessible(false);
      }
      else
        this.field.setBoolean(this.object,b);
    }
    catch(IllegalAccessException e)
    {
    }
  }

  /**
   * Produces the declaration followed by the value of the object passed in rather than the bound
   * one, e.g. "private boolean done = true". On access failure, only the declaration is returned.
   */
  @Override
  public String toString(Object o) throws IllegalArgumentException 
  {
    String s;
    try 
    {
      s=this.myToString()+" = ";
      if (!this.field.isAccessible())
      {
        this.field.setAccessible(true);
        s=s+this.field.getBoolean(o);
        this.field.setAccessible(false);
      }
      else
        s=s+this.field.getBoolean(o);
      return s;
    } 
    catch (IllegalAccessException e) 
    { 
      return this.myToString();
    }
  }
}
