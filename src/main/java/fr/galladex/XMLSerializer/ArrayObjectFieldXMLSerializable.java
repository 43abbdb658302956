/*
 * Writes and reads one field whose value is an array of objects as an XML field element.
 * Serialization emits one of three things: an isNull marker, an alreadySavedAs back-reference when
 * the ObjectSaver already knows the array, or the full array. The full form carries the array's
 * component type, length and a new id, followed by one element child per slot, with each nested
 * value handed to the shared XMLSerializer. Deserialization rebuilds the array from those
 * attributes, registers it in the saver under the stored id and fills it slot by slot through the
 * XMLSerializer. It then stores the array in the field unless the field is final.
 */
package fr.galladex.XMLSerializer;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ArrayObjectFieldXMLSerializable extends ObjectFieldXMLSerializable
{
  //Constructors
  public ArrayObjectFieldXMLSerializable(XMLSerializer xmlS,Field f,Object p)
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
    Class classe;
    if (this.get()==null)
      field.setAttribute("isNull",this.field.getType().getName());
    else
    {
      // Checking the saver first means an array reachable from several places is written in full
      // once; later occurrences carry only its id.
      if (saver.containsKey(this.get()))
        field.setAttribute("alreadySavedAs",Integer.toString(saver.getId(this.get())));
      else
      {
        Element el;
        field.appendChild(doc.createTextNode("\n"));
        array=this.get();
        classe=array.getClass();
        field.setAttribute("isArray",classe.getComponentType().getName());
        field.setAttribute("arrayLength",Integer.toString(Array.getLength(array)));
        // The array is registered before its elements are written, so the saver already holds it
        // while nested values are being serialized.
        field.setAttribute("id",Integer.toString(saver.put(array)));
        for(int i=0;i<Array.getLength(array);i++)
        {
          el=doc.createElement("element");
          el.setAttribute("index",Integer.toString(i));
          el.appendChild(doc.createTextNode("\n"));
          // A null slot keeps its index and records the component type instead of a child; for
          // example, new String[]{"a",null} gives index 0 with a nested object and index 1 with
          // isNull="java.lang.String".
          if (Array.get(array,i)==null)
            el.setAttribute("isNull",classe.getComponentType().getName());
          else
            el.appendChild(this.xmlSerializer.xmlSerialize(doc,saver,Array.get(array,i)));
          el.appendChild(doc.createTextNode("\n"));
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
    Object array=new Object();
    int len=Integer.parseInt(element.getAttribute("arrayLength"));
    Node child=element.getFirstChild();
    try
    {
      array=Array.newInstance(Class.forName(element.getAttribute("isArray")),len); 
      // For a final field, the array already held by the field is filled in place instead of the
      // freshly created one, so its length must cover every stored index.
      if (Modifier.isFinal(this.field.getModifiers()))
      {
        try 
        {
          if (!this.field.isAccessible())
          {
            this.field.setAccessible(true);
            array=this.field.get(this.object);
            this.field.setAccessible(false);
          }
          else
            array=this.field.get(this.object);
        } 
        catch (IllegalAccessException e) 
        { 
          e.printStackTrace(); 
        }
      }   
      // The array is registered under the saved id before any element is read, so the mapping is
      // available while nested objects are deserialized.
      saver.put(array,Integer.parseInt(element.getAttribute("id")));
      if (!element.getAttribute("isArray").equals("java.lang.Class"))
      {
        int i=0;
        Element el;
        while(i<len)
        {
          // Whitespace text nodes between elements are skipped and i counts only element children,
          // so the field element must hold at least len of them. Each value goes to the slot named
          // by its index attribute, not to its position.
          if (child.getNodeType()==Node.ELEMENT_NODE)
          {
            el=(Element)child;
            i++;
            if (!el.getAttribute("class").equals("java.lang.Class"))
              if (el.getAttribute("isNull").equals("")) 
              {
                Element el2=(Element)el.getElementsByTagName("object").item(0);
                if (!el2.getAttribute("class").equals("java.lang.Class"))
                  Array.set
                  (
                      array,
                      Integer.parseInt(el.getAttribute("index")),
                      this.xmlSerializer.xmlDeserialize
                      (
                          saver,
                          (Element)el.getElementsByTagName("object").item(0)
                      )
                    );
              }
          }
          child=child.getNextSibling();
        }
        if (!Modifier.isFinal(this.field.getModifiers()))
        {
          this.set(array);
        }
      }//if (!element.getAttribute("isArray")...
    }
    catch(ClassNotFoundException e)
    {
      throw new RuntimeException(e);
    }
    return array;
  }

  
  protected void set(Object ar)
  {
    try 
    {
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
