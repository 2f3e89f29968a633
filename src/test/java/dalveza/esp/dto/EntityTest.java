/*
 * JUnit checks of Entity: its constructors and copy constructor, validation of the definition name
 * and GUID, array and collection views of attributes, the sole-relation lookup, and the
 * null-argument cases of the bulk setters and adders. Each test builds its own Entity, so no state
 * is shared.
 */
package dalveza.esp.dto;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collection;
import java.util.UUID;

import org.junit.Test;

public class EntityTest
{
   @Test
   public final void testConstructor()
   {
      Entity ent = new Entity();
      // A no-argument Entity has no version and no definition name.
      assertNull( ent.getVersion() );
      assertNull( ent.getEntityDef() );
   }
   
   @Test 
   public final void testGuidDefnameConstructor()
   {
      String uuid     = UUID.randomUUID().toString();
      String defname  = "mock-defname";
      Entity ent      = new Entity(uuid,defname);
      // A random UUID string passes the GUID check in setGUID.
      assertTrue( ent.getGUID().equals(uuid) );
      assertTrue( ent.getEntityDef().equals(defname) );
   }
   
   @Test
   public final void testSetEntityDef()
   {
      Entity ent = new Entity();
      ent.setEntityDef("foo");
      assertTrue( ent.getEntityDef().equals("foo") );
      // Null bypasses the length check and clears the definition name.
      ent.setEntityDef(null);
      assertNull( ent.getEntityDef() );
      
      // Construct a string that is too long
      StringBuffer longStringBuf = new StringBuffer();
      // 256 characters is one more than MAX_DEFNAME_LENGTH (255), so setEntityDef throws.
      for (int n=0; n<256; n++)
      {
         longStringBuf.append("X");
      }
      
      boolean caughtExpected = false;
      try
      {
         ent.setEntityDef(longStringBuf.toString());
      }
      catch (IllegalArgumentException iae)
      {
         caughtExpected = true;
      }
      assertTrue(caughtExpected);
   }
   
   @Test
   public void testSetGUIDWithInvalidGUID()
   {
      Entity e = new Entity();
      try
      {
         // "foo" is not in UUID form, so UUID.fromString inside setGUID throws
         // IllegalArgumentException.
         e.setGUID("foo");
      }
      catch (Exception ex)
      {         
         assertTrue( ex instanceof IllegalArgumentException );
         return;
      }
      fail("did not catch expected exception");
   }
   
   @Test
   public void testCopyConstructorNullDTO()
   {
      Entity orig = null;
      
      try
      {
         // The copy constructor reads that.GUID first, so a null source throws
         // NullPointerException.
         new Entity(orig);
      }
      catch (NullPointerException e)
      {
         return;
      }
      
      fail("Didn't get expected exception.");
   }

   @Test
   public void testCopyConstructorEmptyDTO()
   {
      Entity orig = new Entity();
      Entity copy = new Entity(orig);
      
      assertNull( copy.getEntityDef() );
      assertNull( copy.getGUID() );      
      // addAttribute and addRelation create their sets only when called, so copying an empty
      // Entity leaves both collections null.
      assertNull( copy.getAttributesAsCollection() );
      assertNull( copy.getRelationsAsCollection() );
   }

   @Test
   public void testCopyConstructorRandomLegitDTO()
   {
      Entity orig = new Entity(UUID.randomUUID().toString(),"mock-defname");
      orig.setVersion(3);
      orig.addAttribute( new Attribute("mock-attr","mock-attr-value") );
      orig.addRelation( new Relation("mock-relation",UUID.randomUUID().toString()));
      Entity copy = new Entity(orig);
      
      assertTrue( copy.getEntityDef().equals(orig.getEntityDef()) );
      assertTrue( copy.getGUID().equals(orig.getGUID()) );
      // Each attribute and relation is copied one by one into new sets, giving one of each here.
      assertTrue( copy.getAttributesAsCollection().size() == 1 );
      assertTrue( copy.getRelationsAsCollection().size() == 1 );
   }
   
   @Test
   public void testAttributeArrayMethods()
   {
      Entity ent1 = new Entity();
      ent1.addAttribute( new Attribute("mock-attr-1","1") );      
      ent1.addAttribute( new Attribute("mock-attr-2","2") );      
      ent1.addAttribute( new Attribute("mock-attr-3","3") );
      
      Attribute[] attrArray = ent1.getAttributes();
      assertNotNull(attrArray);
      assertTrue(attrArray.length == 3);
      // HashSet order is unspecified, so each element is matched by name, not by position.
      for( Attribute attr : attrArray )
      {
         if( attr.getName().equals("mock-attr-1") )
         {
            assertTrue(attr.getValue().equals("1"));
         }
         else if( attr.getName().equals("mock-attr-2") )
         {
            assertTrue(attr.getValue().equals("2"));
         }
         else if( attr.getName().equals("mock-attr-3") )
         {
            assertTrue(attr.getValue().equals("3"));            
         }
         else
            fail("Found unexpected attribute.");
      }

      // Now inverse the test by constructing a new entity and pushing in the array.
      Entity ent2 = new Entity();
      // setAttributes discards the current set and adds the array's entries through addAttributes.
      ent2.setAttributes(attrArray);
      Collection<Attribute> attrs = ent2.getAttributesAsCollection();     
      assertNotNull(attrs);
      assertTrue(attrs.size() == 3);
      for( Attribute attr : attrs )
      {
         if( attr.getName().equals("mock-attr-1") )
         {
            assertTrue(attr.getValue().equals("1"));
         }
         else if( attr.getName().equals("mock-attr-2") )
         {
            assertTrue(attr.getValue().equals("2"));
         }
         else if( attr.getName().equals("mock-attr-3") )
         {
            assertTrue(attr.getValue().equals("3"));            
         }
         else
            fail("Found unexpected attribute.");
      }
      
   }
   
   @Test
   public void testGetSoleRelationTargetGuid() 
   {
      Entity ent = new Entity();
      
      String mockRelationDef = "mock.relation.def";
      
      // With no relations, getSoleRelationByDefName returns null and so does the GUID lookup.
      String guid = ent.getSoleRelationTargetGUID("mock.relation.def");
      assertNull(guid);
      
      // A relation with no name matches no definition name.
      ent.addRelation( new Relation() );
      // The no-argument Relation has a null name, which getRelationsByDefName skips.
      assertNull( ent.getSoleRelationTargetGUID("mock.relation.def") );
      
      String testGuid = UUID.randomUUID().toString();
      ent.addRelation( new Relation("mock.relation.def",testGuid) );
      guid = ent.getSoleRelationTargetGUID("mock.relation.def");
      assertNotNull(guid);
      // Exactly one matching relation gives back its target GUID.
      assertTrue( guid.equals(testGuid) );
      
      // Relation does not override equals, so this second relation with the same name is kept as a
      // separate element; two matches make the lookup throw IllegalArgumentException.
      ent.addRelation( new Relation("mock.relation.def",UUID.randomUUID().toString()) );
      boolean caughtExpectedException = false;
      try
      {
         guid = ent.getSoleRelationTargetGUID("mock.relation.def");         
      }
      catch (IllegalArgumentException iae)
      {
         caughtExpectedException = true;         
      }
      assertTrue(caughtExpectedException);              
   }
   
   @Test
   public void testAddNulLAttributesCollection() 
   {
      Entity ent = new Entity();
      ent.addAttributes(null);
      // addAttributes returns early on null, so the collection is not created.
      assertNull( ent.getAttributesAsCollection() );
   }
   
   @Test
   public void testSetRelations() 
   {      
      Entity ent = new Entity();
      // setRelations(null) sets the field to null and adds nothing.
      ent.setRelations(null);
      assertNull( ent.getRelationsAsCollection() );
      
      Relation r1 = new Relation("mock-relation-1",UUID.randomUUID().toString());
      Relation r2 = new Relation("mock-relation-2",UUID.randomUUID().toString());      
      Relation[] rels = new Relation[] {r1,r2};
      
      ent.setRelations(rels);
      Collection<Relation> relations = ent.getRelationsAsCollection();
      assertNotNull( relations );
      assertTrue( relations.size() == 2 );
      // contains relies on object identity, since Relation does not override equals.
      assertTrue( relations.contains(r1) );
      assertTrue( relations.contains(r2) );
      
      // A null collection passed to addRelations is ignored and the two relations stay.
      ent.addRelations(null);
      assertTrue( ent.getRelationsAsCollection().size() == 2 );
      
      // setRelations(null) drops the existing relations and leaves the field null.
      ent.setRelations(null);
      assertNull( ent.getRelationsAsCollection() );
   }
}
