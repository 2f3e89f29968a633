/*
 * Unit tests pin down TypeDrawer both as a plain holder and as a mapper to and from Entity. The
 * accessor tests check that a new instance has null fields and that its Boolean flags keep three
 * states: true, false and null. testToEntity checks the defname dalveza.type-drawer, the customer
 * relation, the version, and the name and flag attributes. Through the overload that takes
 * WebFonts, it also checks a webfont relation. testFromEntity builds an Entity by hand and checks
 * that each field it set comes back, then checks that missing flag attributes read as null rather
 * than false.
 */
package dalveza.drawermanager.dao;

import dalveza.esp.dto.Attribute;
import dalveza.esp.dto.Entity;
import dalveza.esp.dto.Relation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import org.junit.Assert;
import org.junit.Test;

public class TypeDrawerTest
{
    @Test
    public final void testConstructor()
    {
        // The flags are Boolean wrappers, so a new drawer reports null rather than false for
        // enabled and deleted.
        TypeDrawer td = new TypeDrawer();

        Assert.assertNull(td.getCustomer());
        Assert.assertNull(td.getDeleted());
        Assert.assertNull(td.getEnabled());
        Assert.assertNull(td.getName());
        Assert.assertNull(td.getReferrers());
    }

    @Test
    public final void testSetCustomer()
    {
        Customer c = new Customer();
        c.setAccountEmail("foo@bar");
        c.setPrimaryKey(999);

        TypeDrawer td = new TypeDrawer();
        td.setCustomer(c);

        // Comparing the email and the version shows the drawer hands back the customer it was
        // given. The primary key is not checked.
        Assert.assertTrue(c.getAccountEmail().equals(td.getCustomer().getAccountEmail()));
        Assert.assertEquals(c.getVersion(), td.getCustomer().getVersion());
    }


    @Test
    public final void testSetDeleted()
    {
        TypeDrawer td = new TypeDrawer();
        td.setDeleted(false);

        Assert.assertFalse(td.getDeleted());

        td.setDeleted(true);

        Assert.assertTrue(td.getDeleted());

        // Setting null must clear the flag, because null is a separate third state; testToEntity
        // expects it to be left out of the entity.
        td.setDeleted(null);

        Assert.assertNull(td.getDeleted());
    }


    @Test
    public final void testSetEnabled()
    {
        TypeDrawer td = new TypeDrawer();
        td.setEnabled(false);

        Assert.assertFalse(td.getEnabled());

        td.setEnabled(true);

        Assert.assertTrue(td.getEnabled());

        td.setEnabled(null);

        Assert.assertNull(td.getEnabled());
    }

    @Test
    public final void testSetName()
    {
        TypeDrawer td = new TypeDrawer();
        td.setName("Buster");

        Assert.assertTrue("Buster".equals(td.getName()));
    }

    @Test
    public final void testSetReferrers()
    {
        TypeDrawer td = new TypeDrawer();

        final String TEST_REFERRERS = "foo.com;foo.bar.com";

        // The referrers are kept as one semicolon-separated string, and the getter returns it
        // unchanged.
        td.setReferrers("foo.com;foo.bar.com");

        Assert.assertTrue("foo.com;foo.bar.com".equals(td.getReferrers()));
    }


    @Test
    public final void testToEntity()
    {
        TypeDrawer td = new TypeDrawer();
        Customer c = new Customer();
        // Only the customer's GUID matters here, because the entity is checked for a customer
        // relation targeting that GUID.
        c.setGuid(UUID.randomUUID().toString());

        td.setCustomer(c);
        td.setVersion(100);
        td.setGuid(UUID.randomUUID().toString());
        td.setName("test-type-drawer");
        td.setDeleted(null);
        td.setEnabled(true);
        td.setReferrers("vendor.example");
        td.setCustomer(c);

        Entity ent = td.toEntity();
        Assert.assertTrue(ent.getEntityDef().equals("dalveza.type-drawer"));

        Assert.assertTrue(ent.getSoleRelationTargetGUID("dalveza.type-drawer.customer").equals(c.getGuid()));
        Assert.assertEquals(td.getVersion(), ent.getVersion());
        // The name is stored under the shared esp.group.name attribute, not under a
        // type-drawer-specific one.
        Assert.assertTrue(ent.getAttributeValueString("esp.group.name").equals(td.getName()));
        // Booleans are expected as the lowercase strings "true" and "false".
        Assert.assertTrue(ent.getAttributeValueString("dalveza.type-drawer.enabled").equals("true"));

        // check null deleted works
        Assert.assertNull(ent.getAttributeValueString("dalveza.type-drawer.deleted"));

        // A font with only a GUID set is enough for the relation check below.
        Collection<WebFont> webFonts = new ArrayList<WebFont>();
        WebFont wf = new WebFont();
        wf.setGuid(UUID.randomUUID().toString());
        webFonts.add(wf);

        td.setEnabled(false);
        // Flipping both flags shows the second conversion reflects the current state: enabled
        // becomes "false", and deleted is now present as "true".
        td.setDeleted(true);

        ent = td.toEntity(true, webFonts);

        Assert.assertTrue(ent.getEntityDef().equals("dalveza.type-drawer"));

        Assert.assertTrue(ent.getSoleRelationTargetGUID("dalveza.type-drawer.customer").equals(c.getGuid()));
        Assert.assertEquals(td.getVersion(), ent.getVersion());
        Assert.assertTrue(ent.getAttributeValueString("esp.group.name").equals(td.getName()));
        Assert.assertTrue(ent.getAttributeValueString("dalveza.type-drawer.enabled").equals("false"));

        // check deleted attr
        Assert.assertTrue(ent.getAttributeValueString("dalveza.type-drawer.deleted").equals("true"));

        // check webfont relations
        Collection<String> wfGuids = ent.getRelationTargetGuidsByDefName("dalveza.type-drawer.webfont");
        // The lookup by defname must return a collection that contains the font's GUID. Other
        // targets are not ruled out.
        Assert.assertNotNull(wfGuids);
        Assert.assertTrue(wfGuids.contains(wf.getGuid()));

    }


    @Test
    public final void testFromEntity()
    {
        // TEST_VERSION is 5, and the drawer must report exactly 5 after fromEntity.
        final Integer TEST_VERSION = 5;
        final String TEST_NAME = "drawer 1";
        final String TEST_REFERRERS = "parent.example;vendor.example";
        final Boolean TEST_ENABLED = false;
        final Boolean TEST_DELETED = true;
        final String TEST_CUSTOMER_GUID = UUID.randomUUID().toString();

        Entity ent = new Entity();
        ent.setEntityDef("dalveza.type-drawer");
        ent.setVersion(TEST_VERSION);

        ent.addAttribute(new Attribute("esp.group.name", "drawer 1"));
        ent.addAttribute(new Attribute("dalveza.type-drawer.referrers", "parent.example;vendor.example"));
        // Boolean.toString gives "true" or "false", lowercased here to match the form toEntity
        // writes.
        ent.addAttribute(new Attribute("dalveza.type-drawer.enabled", TEST_ENABLED.toString().toLowerCase()));
        ent.addAttribute(new Attribute("dalveza.type-drawer.deleted", TEST_DELETED.toString().toLowerCase()));

        // The customer arrives as a relation, so fromEntity must build a Customer carrying this
        // GUID.
        ent.addRelation(new Relation("dalveza.type-drawer.customer", TEST_CUSTOMER_GUID));


        TypeDrawer td = new TypeDrawer();
        td.fromEntity(ent);

        Assert.assertEquals(TEST_VERSION, td.getVersion());
        Assert.assertTrue("drawer 1".equals(td.getName()));
        Assert.assertTrue("parent.example;vendor.example".equals(td.getReferrers()));
        Assert.assertNotNull(td.getEnabled());
        Assert.assertFalse(td.getEnabled());
        Assert.assertTrue(td.getDeleted());
        Assert.assertNotNull(td.getCustomer());
        Assert.assertNotNull(td.getCustomer().getGuid());
        Assert.assertTrue(TEST_CUSTOMER_GUID.equals(td.getCustomer().getGuid()));


        // missing enabled/deleted attributes give nulls
        ent.clearAttributes();
        // Only the name and referrers are added back, so enabled and deleted are absent for the
        // second run.
        ent.addAttribute(new Attribute("esp.group.name", "drawer 1"));
        ent.addAttribute(new Attribute("dalveza.type-drawer.referrers", "parent.example;vendor.example"));

        td = new TypeDrawer();
        td.fromEntity(ent);

        // Absent flag attributes must map to null, not to Boolean.FALSE.
        Assert.assertNull(td.getEnabled());
        Assert.assertNull(td.getDeleted());

    }
}
