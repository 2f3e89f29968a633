/*
 * Only checks that a MasterFont can be constructed.
 */
package dalveza.drawermanager.dao;

import org.junit.Assert;
import org.junit.Test;

public class MasterFontTest
{
  @Test
  public final void testConstructor()
  {
    MasterFont mf = new MasterFont();
    Assert.assertNotNull(mf);
  }
}
