/*
 * JUnit checks of Attribute's constructors, setters and toString, each test building its own
 * instance and asserting on the getters.
 */
package dalveza.esp.dto;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AttributeTest
{
   @Test
   public final void testConstructor()
   {
      Attribute attr = new Attribute();
      // The no-argument constructor is expected to give empty strings, not null, so equals can be
      // called directly.
      assertTrue( attr.getName().equals("") );
      assertTrue( attr.getValue().equals("") );
   }

   @Test
   public final void testTwoStringConstructor()
   {
      Attribute attr = new Attribute("foo","bar");
      assertTrue( attr.getName().equals("foo") );
      assertTrue( attr.getValue().equals("bar") );
   }

   @Test
   public final void testSetName()
   {
      Attribute attr = new Attribute();
      attr.setName("Buster");
      assertTrue( "Buster".equals(attr.getName()) );
   }

   @Test
   public final void testSetValue()
   {
      Attribute attr = new Attribute();
      attr.setValue("Buster");
      assertTrue( "Buster".equals(attr.getValue()) );
   }
   
   @Test
   public void testCopyConstructorEmptyDTO()
   {
      Attribute orig = new Attribute();
      // Copying a default Attribute must keep the empty-string name and value.
      Attribute copy = new Attribute(orig);
      assertTrue( copy.getName().equals("") );
      assertTrue( copy.getValue().equals("") );      
   }
   
   @Test
   public void testCopyConstructorRandomLegitDTO()
   {
      Attribute orig = new Attribute("mock-defname","mock-value");
      Attribute copy = new Attribute(orig);
      assertTrue( copy.getName().equals(orig.getName()) );
      assertTrue( copy.getValue().equals(orig.getValue()) );      
   }
   
   @Test 
   public void testEmptyValueConstructor() 
   {
      Attribute attr = new Attribute("mock-defname",null);
      // A null value passed to the two-string constructor is expected to become an empty string.
      assertNotNull( attr.getValue() );
      assertTrue( attr.getValue().equals("") );
   }
   
   @Test
   public void testToStringIsXML()
   {
      Attribute attr = new Attribute("mock-defname","mock-value");
      // Only the opening of the XML text is checked, not its full form.
      assertTrue( attr.toString().startsWith("<attr") );            
   }
}
