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
public class DoubleFieldXMLSerializable extends FieldXMLSerializable
{
  //Constructors
  public DoubleFieldXMLSerializable(Field f,Object p)
  {
    super(f,p);
  }

  
  public Element xmlSerialize(Document doc,ObjectSaver saver)
  {
    Element field;
    field=doc.createElement("field");
    field.setAttribute("name",this.field.getName());
    field.setAttribute("primitive","double");
    field.setAttribute("value",Double.toString(this.getDouble()));
    return field;
  }
  
  public double getDouble()
  {
    try
    {
      if (!this.field.isAccessible())
      {
        this.field.setAccessible(true);
        double resultat=this.field.getDouble(this.object);
        this.field.setAccessible(false);
        return resultat;
      }
      else
        return this.field.getDouble(this.object);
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
    this.setDouble(Double.parseDouble(el.getAttribute("value")));
    return this.object;
  }

  
  //Private
  private void setDouble(double d)
  {
    try
    {
      if (!this.field.isAccessible())
      {
        this.field.setAccessible(true);    
        this.field.setDouble(this.object,d);
        this.field.setAccessible(false);
      }
      else
        this.field.setDouble(this.object,d);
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
        s=s+this.field.getDouble(o);
        this.field.setAccessible(false);
      }
      else
        s=s+this.field.getDouble(o);
      return s;
    } 
    catch (IllegalAccessException e) 
    { 
      return this.myToString();
    }
  }  
}
