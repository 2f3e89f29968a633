/*
 * Builds a single Hibernate SessionFactory once, when the class is first initialized, from five
 * mapping resources. Each getSession call then opens a new Session from that factory. If building
 * fails, the error is printed to standard output, logged, and rethrown as
 * ExceptionInInitializerError, so the class cannot be used from then on.
 */
package dalveza.drawermanager;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/** Creates Hibernate SessionFactory. */
public class DMHibernate
{
  private static final SessionFactory sessionFactory;

  static
  {
    try
    {
      Configuration cfg = new Configuration();
      cfg.addResource("dalveza/drawermanager/dao/Customer.hbm.xml");
      cfg.addResource("dalveza/drawermanager/dao/LoginSession.hbm.xml");
      cfg.addResource("dalveza/drawermanager/dao/MasterFont.hbm.xml");
      cfg.addResource("dalveza/drawermanager/dao/TypeDrawer.hbm.xml");
      cfg.addResource("dalveza/drawermanager/dao/WebFont.hbm.xml");
      sessionFactory = cfg.buildSessionFactory();
    }
    catch (Throwable ex)
    {
      ex.printStackTrace(System.out);
      DMLog.error(ex.toString());
      // The JVM then marks the class as failed, so any later use of DMHibernate throws
      // NoClassDefFoundError instead of retrying the build.
      throw new ExceptionInInitializerError(ex);
    }
  }

  /**
   * Get a session for use in Data Access Objects (DAO).
   *
   * @return a newly opened database session
   */
  public static Session getSession() throws HibernateException
  {
    // Each call opens a separate session; the caller owns it and must close it.
    return sessionFactory.openSession();
  }

}
