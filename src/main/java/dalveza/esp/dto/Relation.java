package dalveza.esp.dto;

import java.io.Serializable;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAttribute;

/** 
 * A Relation contains the name or definition of the relationship and references the target entity with
 * its GUID.  The source entity that this relationship is on is implied. 
 */
public class Relation implements Serializable
{
   private static final long serialVersionUID = 1L;
 
   /**
    * The maximum allowed length of a relation's name.
    */
   public static final int MAX_RELATION_NAME_LENGTH = 255;
    
   /**
    * Name of the relation.
    */
   private String name;
   
   /**
    * GUID of the target entity for the relationship.
    */
   private String targetEntityGuid;

   /**
    * Leaves name and targetEntityGuid null; only the setters apply the length and UUID checks.
    */
   public Relation() 
   {
   }
   
   public Relation(String name, String targetEntityGuid)
   {
      this.setName(name);
      this.setTargetEntityGuid(targetEntityGuid);
   }
   
   /**
    * Creates a copy of the given relation.
    * 
    * @param that
    * @throws NullPointerException
    */
   public Relation(Relation that) 
   {
      // Copies the fields directly with no validation; a null argument throws
      // NullPointerException.
      this.name = that.getName();
      this.targetEntityGuid = that.getTargetEntityGuid();
   }
    
   /**
    * @return  the name
    */
   @XmlAttribute
   public String getName()
   {
      return name;
   }

   /**
    * @param name  The name to set.
    */
   public void setName(String name) 
   {
      // Null names are allowed. For example, 255 characters is accepted and 256 is rejected.
      if( name != null && name.length() > MAX_RELATION_NAME_LENGTH )
      {
         throw new IllegalArgumentException("IllegalArgumentException: Relation's name field cannot be longer than " + MAX_RELATION_NAME_LENGTH);
      }
      
      this.name = name;
   }

   /**
    * @return  the target entity GUID
    */
   @XmlAttribute
   public String getTargetEntityGuid()
   {
      return targetEntityGuid;
   }

   /**
    * Sets the target entity GUID.
    * 
    * @param targetEntityGuid A GUID in UUID form.
    * @throws IllegalArgumentException
    */
   public void setTargetEntityGuid(String targetEntityGuid) throws IllegalArgumentException 
   {      
      // Unlike Entity.setGUID, a null target is rejected, because a relation has to point at some
      // entity.
      if(null == targetEntityGuid) {
         throw new IllegalArgumentException("IllegalArgumentException: The GUID is null.");
      }
      // The check happens before the assignment, so on an invalid GUID the old value is kept.
      UUID.fromString(targetEntityGuid); // Throws exception if guid not valid.
      this.targetEntityGuid = targetEntityGuid;
   }
}
