/*
 * JUnit checks of Relation: its constructors, the length limit on setName, and the null and
 * UUID-form checks in setTargetEntityGuid.
 */
package dalveza.esp.dto;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.Test;

public class RelationTest
{
   @Test
   public final void testConstructor()
   {
      Relation r = new Relation();
      // The no-argument constructor leaves both name and target GUID null.
      assertNull( r.getName() );
      assertNull( r.getTargetEntityGuid() );
   }
   
   @Test
   public final void testCopyConstructor()
   {
      Relation orig = new Relation();
      orig.setName("mock-defname");
      // The target GUID is parsed by UUID.fromString, so it must be in UUID form.
      orig.setTargetEntityGuid(UUID.randomUUID().toString());
      
      // The copy constructor assigns both fields directly without running the setters' checks.
      Relation copy = new Relation(orig);
      assertTrue( copy.getName().equals(orig.getName()) );
      assertTrue( copy.getTargetEntityGuid().equals(orig.getTargetEntityGuid()) );
   }
   
   @Test
   public final void testStringGuidConstructor()
   {
      String guid = UUID.randomUUID().toString();
      Relation r = new Relation("X",guid);
      assertTrue( "X".equals(r.getName()) );
      assertTrue( guid.equals(r.getTargetEntityGuid()) );
   }
   
   @Test
   public final void testSetName()
   {
      Relation r = new Relation();
      r.setName("wev");
      assertTrue( "wev".equals(r.getName()) );
      
      StringBuffer longNameBuf = new StringBuffer();
      // 256 characters exceeds MAX_RELATION_NAME_LENGTH (255), so setName throws
      // IllegalArgumentException.
      for (int n=0; n<256; n++)
      {
         longNameBuf.append('x');
      }
      boolean caughtCorrectException = false;
      try
      {
         r.setName(longNameBuf.toString());         
      }
      catch (IllegalArgumentException iae)
      {
         caughtCorrectException = true;
      }
      assertTrue(caughtCorrectException);
   }

   @Test
   public final void testSetTargetEntityGuid()
   {
      String guid = UUID.randomUUID().toString();
      Relation r = new Relation();
      r.setTargetEntityGuid(guid);
      assertTrue( guid.equals(r.getTargetEntityGuid()) );
      
      boolean caughtCorrectException = false;
      try
      {
         // Unlike Entity.setGUID, which accepts null, setTargetEntityGuid rejects null with
         // IllegalArgumentException before any parsing.
         r.setTargetEntityGuid(null);
      }
      catch (IllegalArgumentException iae)
      {
         caughtCorrectException = true;
      }
      assertTrue(caughtCorrectException);
   }
   
   @Test
   public final void testSetTargetEntityGuidFailure()
   {
      Relation r = new Relation();
      
      boolean caught = false;
      try 
      {
         // "foo-bar" is not in UUID form, so UUID.fromString throws IllegalArgumentException and
         // the field is left unchanged.
         r.setTargetEntityGuid("foo-bar");
      }
      catch (IllegalArgumentException iae)
      {
         caught = true;
      }
      assertTrue(caught);   
   }

}
