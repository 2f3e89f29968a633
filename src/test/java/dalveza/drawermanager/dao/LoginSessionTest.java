/*
 * JUnit checks that a new LoginSession has no creation date or customer, and that the created-date
 * and customer setters return what was set.
 */
package dalveza.drawermanager.dao;

import java.util.Date;

import org.junit.Assert;
import org.junit.Test;

public class LoginSessionTest
{
  @Test
  public final void testConstructor()
  {
    LoginSession ls = new LoginSession();
    Assert.assertNull(ls.getCreated());
    Assert.assertNull(ls.getCustomer());
  }

  @Test
  public final void testSetCreated()
  {
    LoginSession ls = new LoginSession();

    Date d = new Date();
    d.setTime(12345678);
    ls.setCreated(d);

    // Compares millisecond values, so the test passes whether the getter returns the same Date or
    // a copy.
    Assert.assertEquals(d.getTime(), ls.getCreated().getTime());
  }

  @Test
  public final void testSetCustomer()
  {
    LoginSession ls = new LoginSession();

    Customer c = new Customer();
    c.setAccountEmail("foo@bar");
    c.setPrimaryKey(12345);
    ls.setCustomer(c);

    Assert.assertEquals(c.getPrimaryKey(), ls.getCustomer().getPrimaryKey());
    Assert.assertTrue(c.getAccountEmail().equals(ls.getCustomer().getAccountEmail()));
  }
}
