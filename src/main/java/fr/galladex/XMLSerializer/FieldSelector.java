/*
 * Decides per field name whether it is saved, and whether the parent part is saved.
 */
package fr.galladex.XMLSerializer;

public abstract class FieldSelector 
{
    protected boolean saveParent;
  
    public abstract boolean hasToBeSaved (String name);
    
    public boolean parentHasToBeSaved() 
    {
      return this.saveParent;
    }
}
