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
public class ByteFieldXMLSerializable extends FieldXMLSerializable
{
  //Constructors
  public ByteFieldXMLSerializable(Field f,Object p)
  {
    super(f,p);
  }

  
  public Element xmlSerialize(Document doc,ObjectSaver saver)
  {
    Element field;
    field=doc.createElement("field");
    field.setAttribute("name",this.field.getName());
    field.setAttribute("primitive","byte");
    field.setAttribute("value",Byte.toString(this.getByte()));
    return field;
  }
  
  public byte getByte()
  {
    try
    {
      if (!this.field.isAccessible())
      {
        this.field.setAccessible(true);
        byte resultat=this.field.getByte(this.object);
        this.field.setAccessible(false);
        return resultat;
      }
      else
        return this.field.getByte(this.object);
    }
    catch (IllegalAccessException e)
    {
      return 0;
    }
  }
  
  public Object xmlDeserialize
  (
    Element el,
    ObjectSaver saver
  )
  {
    this.setByte(Byte.parseByte(el.getAttribute("value")));
    return this.object;
  }

  
  //Private
  private void setByte(byte b)
  {
    try
    {
      if (!this.field.isAccessible())
      {
        this.field.setAccessible(true);    
        this.field.setByte(this.object,b);
        this.field.setAccessible(false);
      }
      else
        this.field.setByte(this.object,b);
    }
    catch(IllegalAccessException e)
    {
    }
  } 
  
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
        s=s+this.field.getByte(o);
        this.field.setAccessible(false);
      }
      else
        s=s+this.field.getByte(o);
      return s;
    } 
    catch (IllegalAccessException e) 
    { 
      return this.myToString();
    }
  }

}
