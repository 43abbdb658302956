/*
 * Writes and reads one short[] field as an XML field element whose element children carry each
 * value as an attribute. Serialization follows the same isNull, alreadySavedAs and id scheme as
 * the object-array variant, but stores values inline, so no nested serializer is involved.
 * Deserialization registers the target array in the ObjectSaver under the stored id, fills it from
 * the element children and assigns it to the field unless the field is final.
 */
package fr.galladex.XMLSerializer;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ArrayShortFieldXMLSerializable extends ObjectFieldXMLSerializable
{
  //Constructors
  public ArrayShortFieldXMLSerializable(XMLSerializer xmlS,Field f,Object p)
  {
    super(xmlS,f,p);
  }
  
  @Override
  public Element xmlSerialize(Document doc,ObjectSaver saver)
  {
    Element field;
    field=doc.createElement("field");
    field.setAttribute("name",this.field.getName());
    Object array;
    if (this.get()==null)
      field.setAttribute("isNull",this.field.getType().getName());
    else
    {
      if (saver.containsKey(this.get()))
        field.setAttribute("alreadySavedAs",Integer.toString(saver.getId(this.get())));
      else
      {
        Element el;
        field.appendChild(doc.createTextNode("\n"));
        array=this.get();
        field.setAttribute("isArray","short");
        field.setAttribute("arrayLength",Integer.toString(Array.getLength(array)));
        field.setAttribute("id",Integer.toString(saver.put(array)));
        for(int i=0;i<Array.getLength(array);i++)
        {
          el=doc.createElement("element");
          el.setAttribute("index",Integer.toString(i));
          // Values are written in decimal; for example, {3,-1} yields index 0 with value 3 and
          // index 1 with value -1.
          el.setAttribute("value",Short.toString(Array.getShort(array,i)));
          field.appendChild(el);
        }
        field.appendChild(doc.createTextNode("\n"));
        return field;
      }
    }
    return field;
  }
  
  @Override
  public Object xmlDeserialize(Element element,ObjectSaver saver)
  {
    int len=Integer.parseInt(element.getAttribute("arrayLength"));
    Node child=element.getFirstChild();
    short [] array=new short[len];
    // A final field keeps its own array, which is filled in place, so that array must be at least
    // len long.
    if (Modifier.isFinal(this.field.getModifiers()))
    {
      try 
      {
        if (!this.field.isAccessible())
        {
          this.field.setAccessible(true);
          array=(short [])this.field.get(this.object);
          this.field.setAccessible(false);
        }
        else
          array=(short [])this.field.get(this.object);
      } 
      catch (IllegalAccessException e) 
      { 
        e.printStackTrace(); 
      }
    }   
    saver.put(array,Integer.parseInt(element.getAttribute("id")));
    int i=0;
    Element el;
    while(i<len)
    {
      if (child.getNodeType()==Node.ELEMENT_NODE)
      {
        el=(Element)child;
        i++;
        // The index attribute, not the element's position, picks the slot. A value outside
        // -32768..32767 makes parseShort throw NumberFormatException.
        array[Integer.parseInt(el.getAttribute("index"))]=
        Short.parseShort(el.getAttribute("value"));
      }
      child=child.getNextSibling();
    }
    if (!Modifier.isFinal(this.field.getModifiers()))
    {
      this.set(array);
    }
    return array;
  }

  
  protected void set(Object ar)
  {
    try 
    {
      // Accessibility is turned on only for the write and then switched back off, leaving the
      // Field's flag as it was found.
      if (!this.field.isAccessible())
      {
        this.field.setAccessible(true);
        this.field.set(this.object,ar);
        this.field.setAccessible(false);
      }
      else
        this.field.set(this.object,ar);
    }
    
    catch (IllegalAccessException e) 
    { 
      e.printStackTrace(); 
    }    
  }
}
