/*
 * Loads an XML file of per-class rules and answers whether a class's fields and parent part should
 * be saved. Each element directly under the root names a class and, through its which attribute,
 * picks one of four FieldSelector kinds built from its child nodes. The selectors are kept in a
 * table keyed by class name. The two query methods look the class up and defer to its selector,
 * and a class with no rule is saved entirely.
 */
package fr.galladex.XMLSerializer;

import java.util.Hashtable;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FieldValidator 
{
    /**
     * Maps each class name to its FieldSelector. Repeated parse calls add to this table, and a
     * later rule for the same class replaces the earlier one.
     */
    Hashtable mainTable;
  
    public FieldValidator(String filename) throws UnknowWhichValueException
    {
      this.mainTable = new Hashtable();
      this.parse(filename);
    }
    
    public FieldValidator ()
    {
      this.mainTable = new Hashtable();
    }
    
    public void parse (String filename) throws UnknowWhichValueException 
    {
      try
      {
        DOMParser parser = new DOMParser();
        // No external entities are resolved while reading the file
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // The filename is passed to Xerces as a system identifier. Any failure here or while
        // building the rules, including an unknown which value, is printed and stops reading,
        // keeping the rules added so far.
        parser.parse(filename);
        this.parse(parser);
      }
      catch (Exception e) 
      {
        e.printStackTrace();
      }
    }
    
    private void parse(DOMParser parser) throws UnknowWhichValueException
    {
      NodeList children = parser.getDocument().getDocumentElement()
                                              .getChildNodes();
      
      for(int i=0; i<children.getLength(); i++)
      {
        Node child = children.item(i);
        switch (child.getNodeType()) 
        {                               
          case Node.ELEMENT_NODE:
          
            NamedNodeMap atts = child.getAttributes();
            // Every rule element must carry a name attribute.
            String className = atts.getNamedItem("name").getNodeValue();
            String which;
            if (atts.getNamedItem("which") != null) 
            {
              which = atts.getNamedItem("which").getNodeValue();
            }
            else
            {
              which = null;
            }
            
            boolean saveParent = false;
            // saveParent is true only for the exact value "true"; an absent attribute or any other
            // value means false.
            if (atts.getNamedItem("saveParent") == null) 
            {
              saveParent = false;
            }
            else if(atts.getNamedItem("saveParent").getNodeValue().equals("true"))
            {
              saveParent = true;
            }
            else
            {
              saveParent = false;
            }
                
            // A missing which, or "followings", selects NormalFieldSelector; "allbut", "all" and
            // "none" select the other three kinds; any other value throws
            // UnknowWhichValueException.
            if(which == null || which.equals("followings")) 
            {
              mainTable.put(className, new NormalFieldSelector(child.getChildNodes(), saveParent));
            }
            else 
            {
              if(which.equals("allbut")) 
              {
                mainTable.put(className, new AllButFieldSelector(child.getChildNodes(), saveParent));
              }
              else
              {
                if(which.equals("all")) 
                {
                  mainTable.put(className, new AllFieldSelector(child.getChildNodes(), saveParent));
                }
                else 
                {
                  if(which.equals("none")) 
                  {
                    mainTable.put(className, new NoFieldSelector(child.getChildNodes(), saveParent));
                  }
                  else
                  {
                    throw new UnknowWhichValueException();
                  }
                }
              }
            }

            break;
          // Only element nodes define rules; text, comments and every other node kind under the
          // root are ignored.
          case Node.CDATA_SECTION_NODE:
            break;
          case Node.COMMENT_NODE:
            break;
          case Node.DOCUMENT_FRAGMENT_NODE:
            break;
          case Node.DOCUMENT_NODE:
            break;
          case Node.DOCUMENT_TYPE_NODE:
            break;
          case Node.ENTITY_NODE:
            break;
          case Node.ENTITY_REFERENCE_NODE:
            break;
          case Node.NOTATION_NODE:
            break;
          case Node.PROCESSING_INSTRUCTION_NODE:
            break;
          case Node.TEXT_NODE:
            break;
        }
      }
    }
    
    public boolean saveField(String className, String fieldName)
    {
      // Get the FieldSelector related to className
      FieldSelector sel = (FieldSelector)(mainTable.get(className));
      if(sel == null) 
      {
        return true;
      }
      else 
      {
        return sel.hasToBeSaved(fieldName);
      }
    }
    
    public boolean saveParent(String className) 
    {
      FieldSelector sel = (FieldSelector)(mainTable.get(className));
      if(sel == null) 
      {
        return true;
      }
      else 
      {
        return sel.parentHasToBeSaved();
      }
    }
}
