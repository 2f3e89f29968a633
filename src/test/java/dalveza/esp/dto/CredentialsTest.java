/*
 * JUnit checks of Credentials: the null state of a fresh object, array-to-set conversion, the
 * null-argument case of setAttributes, and value lookup by name.
 */
package dalveza.esp.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class CredentialsTest
{
   @Test
   public final void testConstructor()
   {
      Credentials creds = new Credentials();
      // Before any setter runs, both the collection and the array view are null.
      assertNull( creds.getAttributesAsCollection() );
      assertNull( creds.getAttributes());
   }

   @Test
   public final void testSetAttributes()
   {      
      Collection<Attribute> attrs = new ArrayList<Attribute>();
      attrs.add( new Attribute("key1","value1") );
      attrs.add( new Attribute("key2","value2") );
      
      Credentials creds = new Credentials();
      creds.setAttributes( attrs.toArray(new Attribute[0]) );
      assertNotNull( creds.getAttributes() );
      // Two attributes with different names both survive the HashSet, so the array length is 2.
      assertEquals( attrs.size(), creds.getAttributes().length );
      
      Collection<Attribute> setAttrs = creds.getAttributesAsCollection();
      assertNotNull(setAttrs);
      assertEquals( attrs.size(), setAttrs.size() );
      // Names are gathered into a set because HashSet iteration order is unspecified.
      Set<String> attrNameSet = new HashSet<String>();
      for( Attribute attr : setAttrs )
      {
         attrNameSet.add( attr.getName() );
      }
      assertTrue( attrNameSet.contains("key1") );
      assertTrue( attrNameSet.contains("key2") );
      
      // Reset all creds.
      creds = new Credentials();
      // Passing null installs an empty set, so the collection is non-null and empty.
      creds.setAttributes(null); // Being explicit about the point of this code snippet.
      assertNotNull( creds.getAttributesAsCollection() );
      assertTrue( creds.getAttributesAsCollection().isEmpty() );      
   }
   
   @Test
   public final void testGetAttributeValue()
   {      
      Collection<Attribute> attrs = new ArrayList<Attribute>();
      attrs.add( new Attribute("A","A-VALUE") );
      attrs.add( new Attribute("B","B-VALUE") );
      
      Credentials creds = new Credentials();
      creds.setAttributes( attrs.toArray(new Attribute[0]) );
      
      // Each key finds its own value by scanning the set until the name matches.
      assertTrue( "A-VALUE".equals(creds.getAttributeValue("A")) );
      assertTrue( "B-VALUE".equals(creds.getAttributeValue("B")) );      
   }
   
}
