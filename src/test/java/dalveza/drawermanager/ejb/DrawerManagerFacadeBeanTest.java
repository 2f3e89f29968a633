/*
 * Calls the facade bean directly, so each call runs its own Hibernate session from DMHibernate.
 * Every test registers fresh customers under random logins so that runs do not collide. Refusals
 * are checked by text in the DMException message.
 */
package dalveza.drawermanager.ejb;

import dalveza.drawermanager.DMException;
import dalveza.drawermanager.dao.Customer;
import dalveza.drawermanager.dao.MasterFont;
import dalveza.drawermanager.dao.TypeDrawer;
import dalveza.esp.dto.Attribute;
import dalveza.esp.dto.Credentials;
import dalveza.esp.dto.Entity;

import java.util.UUID;

import org.junit.Assert;
import org.junit.Test;

/** The facade's rules that the SOAP tests do not show: ownership, uniqueness and what the purges take along. */
public class DrawerManagerFacadeBeanTest
{
  private final DrawerManagerFacadeBean bean = new DrawerManagerFacadeBean();

  /**
   * The credentials reuse the entity's attributes, so they carry exactly the login and hash that
   * caller matches. registerCustomer is given null credentials because it does not read them.
   */
  private Credentials register(String login) throws Exception
  {
    Entity ent = new Entity(null, Customer.MOCK_ENTITY_DEF);
    ent.addAttribute(new Attribute(Customer.MOCK_ATTR_DEF_ACCOUNT, login));
    ent.addAttribute(new Attribute(Customer.MOCK_ATTR_DEF_CREDENTIAL, "hash-" + login));
    bean.registerCustomer(null, ent);
    Credentials creds = new Credentials();
    creds.setAttributes(ent.getAttributes());
    return creds;
  }

  private interface Call { void run() throws Exception; }

  /**
   * This passes only when a DMException contains expected. Any other exception type propagates and
   * fails the test.
   */
  private static void assertRefused(String expected, Call call) throws Exception
  {
    try {
      call.run();
      Assert.fail("no DMException");
    } catch (DMException e) {
      Assert.assertTrue(e.getMessage(), e.getMessage().contains(expected));
    }
  }

  @Test
  public void drawersOfAnotherCustomerAndTakenLoginsAreRefused() throws Exception
  {
    String login = UUID.randomUUID() + "@example.com";
    Credentials owner = register(login);
    Credentials other = register("other-" + login);
    Entity drawer = bean.createTypeDrawer(owner, new Entity(null, TypeDrawer.MOCK_ENTITY_DEF));

    // other is a valid customer but not the owner, so ownedDrawer refuses before anything is read
    // or written.
    assertRefused("another customer", () -> bean.getTypeDrawers(other, new String[] { drawer.getGUID() }, false));
    assertRefused("another customer", () -> bean.updateTypeDrawer(other, drawer));
    assertRefused("Unknown TypeDrawer", () -> bean.deleteTypeDrawers(owner, new String[] { UUID.randomUUID().toString() }));
    assertRefused("already registered", () -> register(login));
    // An empty list shows that the owner's drawer is not listed to another customer.
    Assert.assertEquals(0, bean.getTypeDrawers(other, null, false).length);
  }

  @Test
  public void purgesTakeTheirDependentsAlong() throws Exception
  {
    Credentials admin = register(UUID.randomUUID() + "@example.com");
    Credentials owner = register(UUID.randomUUID() + "@example.com");
    String fontGuid = UUID.randomUUID().toString().toUpperCase();
    bean.registerMasterFonts(admin, new Entity[] { new Entity(fontGuid, MasterFont.MOCK_ENTITY_DEF) });
    Entity drawer = bean.createTypeDrawer(owner, new Entity(null, TypeDrawer.MOCK_ENTITY_DEF));
    bean.addFontsToTypeDrawer(owner, new String[] { fontGuid }, drawer);
    bean.login(owner);

    bean.purgeMasterFonts(admin, new String[] { fontGuid });
    // Purging the master font also removed its web font, so the owner's only drawer lists no
    // web-font relations.
    Assert.assertTrue(bean.getTypeDrawers(owner, null, true)[0].getRelationTargetGuidsByDefName(TypeDrawer.MOCK_RELATION_WEBFONT).isEmpty());

    String ownerGuid = bean.getCustomer(owner).getGUID();
    bean.purgeCustomer(admin, ownerGuid);
    // Once the owner row is gone its credentials match nothing, so caller gives its wrong-password
    // message.
    assertRefused("wrong password", () -> bean.getCustomer(owner));
    assertRefused("Unknown TypeDrawer", () -> bean.getTypeDrawers(admin, new String[] { drawer.getGUID() }, false));
  }
}
