/*
 * Unit tests for WebFont's accessors and for its mapping to and from Entity, using fixed GUID
 * strings so results can be compared exactly. testFromEntity goes through both the instance method
 * and the static webFontFromEntity helper. It also checks that a wrong defname raises
 * IllegalArgumentException. testToEntity sets a GUID, a master font and a type drawer, then reads
 * back the defname, the GUID, the master-font attribute and the type-drawer relation.
 */
package dalveza.drawermanager.dao;

import dalveza.esp.dto.Attribute;
import dalveza.esp.dto.Entity;
import dalveza.esp.dto.Relation;

import org.junit.Assert;
import org.junit.Test;

public class WebFontTest {

    /**
     * Fixed GUIDs for the font, its master font and its type drawer. testGuid2 passes through
     * UUID.fromString inside fromEntity, so it must parse there for the test to pass.
     */
    private final String testGuid = "A587F7D0-C4B6-3A35-9502-082A230CBA81";
    private final String testGuid2 = "A85DB4F8-510F-A125-1C18-E25220E1F595";
    private final String testGuid3 = "4ECDD01C-5546-D6AB-E868-4231161D7027";

    @Test
    public final void testConstructor() {

        WebFont wf = new WebFont();

        Assert.assertNull(wf.getTypeDrawer());
        Assert.assertNull(wf.getMasterFont());
    }

    @Test
    public final void testSetTypeDrawer() {
        WebFont wf = new WebFont();

        TypeDrawer td = new TypeDrawer();
        final String typeDrawerName = "testSetTypeDrawer - name";
        td.setName("testSetTypeDrawer - name");

        wf.setTypeDrawer(td);

        Assert.assertTrue(wf.getTypeDrawer().getName().equals("testSetTypeDrawer - name"));

        // Passing null clears the reference, and toEntity then leaves that relation out.
        wf.setTypeDrawer(null);

        Assert.assertNull(wf.getTypeDrawer());
    }

    @Test
    public final void testSetMasterFont() {

        WebFont wf = new WebFont();

        MasterFont mf = new MasterFont();

        mf.setGuid(testGuid);

        wf.setMasterFont(mf);

        Assert.assertTrue(wf.getMasterFont().getGuid().equals(testGuid));

        wf.setMasterFont(null);

        Assert.assertNull(wf.getMasterFont());
    }

    @Test
    public final void testFromEntity() {

        Entity ent = new Entity();

        ent.setEntityDef(WebFont.MOCK_ENTITY_DEF);
        ent.setGUID(testGuid);

        // The master font travels as an attribute holding its GUID, so fromEntity rebuilds a
        // MasterFont from this value alone.
        ent.addAttribute(new Attribute(WebFont.MOCK_ATTR_DEF_MASTERFONT, testGuid2));

        WebFont wf = new WebFont();

        wf.fromEntity(ent);

        Assert.assertNotNull(wf.getGuid());
        Assert.assertTrue(testGuid.equals(wf.getGuid()));

        Assert.assertNotNull(wf.getMasterFont());

        Assert.assertTrue(testGuid2.equals(wf.getMasterFont().getGuid()));

        // test helpers
        wf = null;
        // The static helper must give the same result as a new WebFont followed by fromEntity.
        wf = WebFont.webFontFromEntity(ent);

        Assert.assertNotNull(wf.getGuid());
        Assert.assertTrue(testGuid.equals(wf.getGuid()));

        Assert.assertNotNull(wf.getMasterFont());

        Assert.assertTrue(testGuid2.equals(wf.getMasterFont().getGuid()));

        Entity badEnt = new Entity();
        // Only the defname is set. fromEntity checks it before reading the GUID or the attributes,
        // so this entity is rejected.
        badEnt.setEntityDef("bad-defname");

        // A flag records the exception, so the test fails if nothing is thrown. Any other
        // exception type escapes the catch and errors the test.
        boolean caughtCorrectException = false;

        try {
            WebFont.webFontFromEntity(badEnt);
        } catch (IllegalArgumentException iae) {
            caughtCorrectException = true;
        }

        Assert.assertTrue(caughtCorrectException);

    }

    @Test
    public final void testToEntity() {

        WebFont wf = new WebFont();

        wf.setGuid(testGuid);

        MasterFont mf = new MasterFont();
        mf.setGuid(testGuid2);

        wf.setMasterFont(mf);

        TypeDrawer td = new TypeDrawer();
        td.setGuid(testGuid3);

        wf.setTypeDrawer(td);

        Entity ent = wf.toEntity();

        Assert.assertTrue(WebFont.MOCK_ENTITY_DEF.equals(ent.getEntityDef()));
        Assert.assertNotNull(ent.getGUID());
        Assert.assertTrue(ent.getGUID().equals(wf.getGuid()));

        // getAttribute returns the Attribute itself, so its raw value is compared with the master
        // font's GUID.
        Attribute attr = ent.getAttribute(WebFont.MOCK_ATTR_DEF_MASTERFONT);
        Assert.assertNotNull(attr);
        Assert.assertTrue(testGuid2.equals(attr.getValue()));

        // The type drawer is expected as a single relation under its defname, pointing at
        // testGuid3.
        Relation rel = ent.getSoleRelationByDefName(WebFont.MOCK_RELATION_DEF_TYPEDRAWER);
        Assert.assertNotNull(rel);
        Assert.assertTrue(testGuid3.equals(rel.getTargetEntityGuid()));

    }

}
