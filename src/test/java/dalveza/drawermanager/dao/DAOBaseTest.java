/*
 * JUnit checks of DAOBase's accessors. Fields start null, and the primary key and version accept
 * values and null. setGuid accepts well-formed GUIDs and null but throws IllegalArgumentException
 * on malformed ones.
 */
package dalveza.drawermanager.dao;

import org.junit.Assert;
import org.junit.Test;

public class DAOBaseTest
{
  @Test
  public final void testConstructor()
  {
    DAOBase dao = new DAOBase();
    Assert.assertNull(dao.getPrimaryKey());
    Assert.assertNull(dao.getGuid());
    Assert.assertNull(dao.getVersion());
  }

  @Test
  public final void testSetPrimaryKey()
  {
    DAOBase dao = new DAOBase();

    dao.setPrimaryKey(2);
    Assert.assertTrue(dao.getPrimaryKey().intValue() == 2);
    dao.setPrimaryKey(999);
    Assert.assertTrue(dao.getPrimaryKey().intValue() == 999);
    dao.setPrimaryKey(null);
    Assert.assertNull(dao.getPrimaryKey());
  }

  @Test
  public final void testSetVersion()
  {
    DAOBase dao = new DAOBase();

    dao.setVersion(2);
    Assert.assertTrue(dao.getVersion().intValue() == 2);
    dao.setVersion(999);
    Assert.assertTrue(dao.getVersion().intValue() == 999);
    dao.setVersion(null);
    Assert.assertNull(dao.getVersion());
  }

  @Test
  public final void testSetGuid()
  {
    DAOBase dao = new DAOBase();

    String goodGuid1 = "A587F7D0-C4B6-3A35-9502-082A230CBA81";
    String goodGuid2 = "34B1240E-04EA-438E-807F-DD6CC9BC660F";

    // Rejected because UUID.fromString needs five dash-separated hex groups, and this has three.
    String badGuid1 = "bad-bad-guid";
    // Differs from a valid GUID only in its last character, a G, which is not a hex digit, so
    // UUID.fromString rejects it.
    String badGuid2 = "34B1240E-04EA-438E-807F-DD6CC9BC660G";

    dao.setGuid(goodGuid1);
    Assert.assertTrue(dao.getGuid().equals(goodGuid1));
    dao.setGuid(goodGuid2);
    Assert.assertTrue(dao.getGuid().equals(goodGuid2));

    boolean caughtException = false;

    try { dao.setGuid(badGuid1); } catch (IllegalArgumentException iae) { caughtException = true; }
    Assert.assertTrue(caughtException);

    caughtException = false;
    try { dao.setGuid(badGuid2); } catch (IllegalArgumentException iae) { caughtException = true; }
    Assert.assertTrue(caughtException);

    // Null skips validation and clears the GUID.
    dao.setGuid(null);
    Assert.assertNull(dao.getGuid());
  }
}
