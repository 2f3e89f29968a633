/*
 * JUnit checks of Customer. A new instance starts with a null key, version and GUID, and the
 * setters return what was set. toEntity writes the def, version, email and status, and fromEntity
 * and the static factory read them back. An entity with another def is rejected with
 * IllegalArgumentException.
 */
package dalveza.drawermanager.dao;

import dalveza.esp.dto.Attribute;
import dalveza.esp.dto.Entity;

import org.junit.Assert;
import org.junit.Test;

public class CustomerTest
{
  @Test
  public final void testConstructor()
  {
    Customer c = new Customer();

    Assert.assertNull(c.getPrimaryKey());
    Assert.assertNull(c.getVersion());
    Assert.assertNull(c.getGuid());
  }

  @Test
  public final void testSetAccountEmail()
  {
    String TEST_VALUE = "foo@bar";

    Customer c = new Customer();
    c.setAccountEmail(TEST_VALUE);
    Assert.assertTrue(TEST_VALUE.equals(c.getAccountEmail()));
  }

  @Test
  public final void testSetAccountStatus()
  {
    String TEST_VALUE = "ok";

    Customer c = new Customer();
    c.setAccountStatus(TEST_VALUE);
    Assert.assertTrue(TEST_VALUE.equals(c.getAccountStatus()));
  }

  @Test
  public final void testSetVersion()
  {
    Integer TEST_VALUE = 10;

    Customer c = new Customer();
    c.setVersion(TEST_VALUE);
    Assert.assertEquals(TEST_VALUE, c.getVersion());
  }

  @Test
  public final void testToEntity()
  {
    Customer c = new Customer();
    c.setAccountEmail("foo@bar");
    c.setAccountStatus("ok");
    c.setVersion(2);

    // The no-argument call leaves out the credential, which this test does not check.
    Entity ent = c.toEntity();

    Assert.assertTrue(Customer.MOCK_ENTITY_DEF.equals(ent.getEntityDef()));
    // The version carries through because DAOBase.toEntity copies it and Customer keeps it.
    Assert.assertEquals(c.getVersion(), ent.getVersion());

    Assert.assertTrue(c.getAccountEmail().equals(ent.getAttributeValueString(Customer.MOCK_ATTR_DEF_ACCOUNT)));
    Assert.assertTrue(c.getAccountStatus().equals(ent.getAttributeValueString(Customer.MOCK_ATTR_DEF_STATUS)));
  }

  @Test
  public final void testFromEntity()
  {
    Entity ent = new Entity();
    ent.setEntityDef(Customer.MOCK_ENTITY_DEF);
    // A version of 3 passes the at-least-1 check in DAOBase.fromEntity, so it is copied in.
    ent.setVersion(3);
    ent.addAttribute(new Attribute(Customer.MOCK_ATTR_DEF_ACCOUNT, "moo@cow"));
    ent.addAttribute(new Attribute(Customer.MOCK_ATTR_DEF_STATUS, "brown"));

    Customer c = new Customer();
    c.fromEntity(ent);
    Assert.assertTrue("moo@cow".equals(c.getAccountEmail()));
    Assert.assertTrue("brown".equals(c.getAccountStatus()));
    // Holds only because the version is 1 or more; a 0 would leave the customer's version null and
    // fail this assertion.
    Assert.assertEquals(ent.getVersion(), c.getVersion());
  }

  @Test
  public final void testCustomerFromEntity()
  {
    Entity ent = new Entity();
    ent.setEntityDef(Customer.MOCK_ENTITY_DEF);
    ent.setVersion(5);
    ent.addAttribute(new Attribute(Customer.MOCK_ATTR_DEF_ACCOUNT, "dog@house"));
    ent.addAttribute(new Attribute(Customer.MOCK_ATTR_DEF_STATUS, "in"));

    Customer c = Customer.customerFromEntity(ent);
    Assert.assertTrue("dog@house".equals(c.getAccountEmail()));
    Assert.assertTrue("in".equals(c.getAccountStatus()));
    Assert.assertEquals(ent.getVersion(), c.getVersion());

    // Make sure we won't decode the wrong type of entity.
    Entity badEnt = new Entity();
    // The wrong def makes fromEntity throw before any field is set.
    badEnt.setEntityDef("bogus-entity-def");
    // The flag stays false if nothing is thrown; any other unchecked exception would end the test
    // with an error instead.
    boolean caughtCorrectException = false;
    try {
      Customer.customerFromEntity(badEnt);
    } catch (IllegalArgumentException iae) {
      caughtCorrectException = true;
    }
    Assert.assertTrue(caughtCorrectException);
  }
}
