package dalveza.esp.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * A named value of an Entity or of Credentials. Name and value are never null: both default to "",
 * and a null value is kept as "".
 */
public class Attribute implements Serializable
{
   private static final long serialVersionUID = 1L;

   private String name = "";

   private String value = "";

   public Attribute()
   {
   }

   public Attribute(String name, String value)
   {
      this.setName(name);
      this.setValue(value);
   }

   /**
    * Creates a copy of the given attribute.
    *
    * @param that
    * @throws NullPointerException
    */
   public Attribute(Attribute that)
   {
      // Goes through the setters, so the copy also turns null name or value into "".
      this(that.getName(), that.getValue());
   }

   /**
    * These getters, with the matching setters, make name and value XML attributes.
    */
   @XmlAttribute
   public String getName()
   {
      return name;
   }

   public void setName(String name)
   {
      this.name = (null == name) ? "" : name;
   }

   @XmlAttribute
   public String getValue()
   {
      return value;
   }

   public void setValue(String value)
   {
      this.value = (null == value) ? "" : value;
   }

   /**
    * Entity and Credentials keep attributes in HashSets, so two attributes are the same when name
    * and value are.
    */
   @Override
   public boolean equals(Object obj)
   {
      // False for null as well; subclasses of Attribute can compare equal to a plain Attribute.
      if (!(obj instanceof Attribute))
      {
         return false;
      }
      Attribute that = (Attribute) obj;
      return name.equals(that.name) && value.equals(that.value);
   }

   @Override
   public int hashCode()
   {
      // Neither field is ever null, so this never throws, and equal attributes give equal hashes.
      return 31 * name.hashCode() + value.hashCode();
   }

   @Override
   public String toString()
   {
      return "<attr name=\"" + name + "\" value=\"" + value + "\"/>";
   }
}
