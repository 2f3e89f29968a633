/*
 * Implements the drawer manager operations. Each public method hands a lambda to inSession, which
 * opens a Hibernate session, begins a transaction, commits when the lambda returns, and otherwise
 * rolls back before closing the session. Inside the lambda, caller turns the Credentials into a
 * stored Customer. find and ownedDrawer load rows by GUID and refuse unknown or foreign ones. save
 * and update write rows so that Hibernate's version column guards against concurrent edits.
 * Results leave as Entity objects through toEntity, and every refusal is a DMException; stale
 * versions are tagged (concurrency).
 */
package dalveza.drawermanager.ejb;

import dalveza.drawermanager.DMException;
import dalveza.drawermanager.DMHibernate;
import dalveza.drawermanager.DMUtils;
import dalveza.drawermanager.dao.Customer;
import dalveza.drawermanager.dao.DAOBase;
import dalveza.drawermanager.dao.LoginSession;
import dalveza.drawermanager.dao.MasterFont;
import dalveza.drawermanager.dao.TypeDrawer;
import dalveza.drawermanager.dao.WebFont;
import dalveza.esp.dto.Credentials;
import dalveza.esp.dto.Entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.persistence.OptimisticLockException;

import org.hibernate.Session;
import org.hibernate.StaleStateException;
import org.hibernate.Transaction;

/**
 * Stateless session bean behind DrawerManagerFacadeHome and DrawerManagerFacadeRemote. Every method
 * runs in its own Hibernate session and transaction, and all but registerCustomer first find the
 * calling customer from the Credentials.
 */
public class DrawerManagerFacadeBean implements SessionBean, DrawerManagerFacadeIF
{
  private static final long serialVersionUID = 1L;

  /** One unit of work in an open session; the transaction commits when it returns. */
  private interface Work<R>
  {
    /**
     * An exception thrown here skips the commit, so inSession's finally block finds the
     * transaction still active and rolls it back.
     */
    R run(Session session) throws DMException;
  }

  /**
   * The lifecycle callbacks are empty because the bean has no instance fields to set up or
   * release.
   */
  public void ejbCreate() {}

  public void setSessionContext(SessionContext ctx) {}

  public void ejbRemove() {}

  public void ejbActivate() {}

  public void ejbPassivate() {}

  /**
   * Returns whatever work returns. The transaction commits only after work completes without
   * throwing, and each call gets a fresh session that no other call sees.
   */
  private static <R> R inSession(Work<R> work) throws DMException
  {
    Session session = DMHibernate.getSession();
    Transaction tx = session.beginTransaction();
    try
    {
      R ret = work.run(session);
      tx.commit();
      return ret;
    }
    catch (StaleStateException | OptimisticLockException e)
    {
      // ServiceMethod retries the failures whose message carries "(concurrency)".
      throw new DMException("Changed by another request (concurrency): " + e.getMessage(), e);
    }
    finally
    {
      // This is active here when commit was not reached, as when work threw a DMException. A
      // transaction that committed is left alone.
      if (tx.isActive()) {
        tx.rollback();
      }
      // The session is closed on every path, including after a rollback or a rethrown exception.
      session.close();
    }
  }

  /** The stored customer whose account login and password hash the credentials carry. */
  private static Customer caller(Session s, Credentials creds) throws DMException
  {
    Customer c = null;
    // Null credentials skip the query and fall through to the same refusal as a wrong login.
    if (null != creds) {
      // Login and hash are matched together, so an unknown login and a wrong hash both give null
      // and the same message. uniqueResult throws if more than one customer shares both values.
      c = s.createQuery("from Customer where accountEmail = :login and credential = :hash", Customer.class)
          .setParameter("login", creds.getAttributeValue(Customer.MOCK_ATTR_DEF_ACCOUNT))
          .setParameter("hash", creds.getAttributeValue(Customer.MOCK_ATTR_DEF_CREDENTIAL))
          .uniqueResult();
    }
    if (null == c) {
      throw new DMException("Unknown account login or wrong password");
    }
    return c;
  }

  private static <T extends DAOBase> T find(Session s, Class<T> type, String guid) throws DMException
  {
    // The HQL is built from the class's simple name, so the mapped entity name must equal it;
    // TypeDrawer.class gives "from TypeDrawer where guid = :guid". A miss reads "Unknown
    // TypeDrawer GUID ...", which the tests match on.
    T found = s.createQuery("from " + type.getSimpleName() + " where guid = :guid", type)
        .setParameter("guid", guid).uniqueResult();
    if (null == found) {
      throw new DMException("Unknown " + type.getSimpleName() + " GUID " + guid);
    }
    return found;
  }

  private static TypeDrawer ownedDrawer(Session s, Customer caller, String guid) throws DMException
  {
    TypeDrawer td = find(s, TypeDrawer.class, guid);
    // Ownership is decided by comparing primary keys with equals, not object identity.
    if (!td.getCustomer().getPrimaryKey().equals(caller.getPrimaryKey())) {
      throw new DMException("TypeDrawer " + guid + " belongs to another customer");
    }
    return td;
  }

  /**
   * Writes changed over the stored row and flushes, so that Hibernate's version check refuses a
   * changed object whose version is not the stored one, and changed carries its new version.
   */
  private static void update(Session s, DAOBase stored, DAOBase changed)
  {
    // The loaded row is detached first, because a Hibernate session holds one object per
    // identifier and updating changed while stored is attached would be refused.
    s.evict(stored);
    changed.setPrimaryKey(stored.getPrimaryKey());
    // A changed object without a version takes the stored one and so always passes the check. One
    // with a version is checked against the row: an entity carrying version 2 against a stored 4
    // updates zero rows and fails as stale.
    if (null == changed.getVersion()) {
      changed.setVersion(stored.getVersion());
    }
    s.update(changed);
    // Flushing now runs the versioned UPDATE, so a stale version fails inside work, where
    // inSession turns it into the (concurrency) DMException, and changed receives its incremented
    // version.
    s.flush();
  }

  /**
   * Inserts a new row at version 1: fromEntity ignores versions below 1, so a row kept at
   * Hibernate's first version, 0, could not be checked for a stale update.
   */
  private static void save(Session s, DAOBase dao)
  {
    // This overwrites any version that fromEntity copied from the client, so every new row starts
    // at 1.
    dao.setVersion(1);
    s.save(dao);
  }

  private static String newGuid()
  {
    // Upper case, the form the tests compare returned GUIDs against.
    return UUID.randomUUID().toString().toUpperCase();
  }

  private static Entity[] toEntities(List<? extends DAOBase> daos)
  {
    // List order is kept, and an empty list gives an empty array, not null.
    Entity[] ents = new Entity[daos.size()];
    for (int i = 0; i < ents.length; i++) {
      ents[i] = daos.get(i).toEntity();
    }
    return ents;
  }

  /**
   * A null or empty GUID array lists every drawer of the caller, deleted ones included, since
   * there is no filter on the deleted flag. Named GUIDs are each checked for ownership, and one
   * miss fails the whole call. Only Boolean.TRUE for withFonts adds the web fonts, with one query
   * per drawer; null acts as false.
   */
  public Entity[] getTypeDrawers(Credentials userCredentials, String[] typeDrawerGuids, Boolean withFonts) throws DMException
  {
    return inSession(s -> {
      Customer caller = caller(s, userCredentials);
      List<TypeDrawer> drawers = new ArrayList<TypeDrawer>();
      if (null == typeDrawerGuids || typeDrawerGuids.length == 0) {
        drawers = s.createQuery("from TypeDrawer where customer = :c", TypeDrawer.class).setParameter("c", caller).list();
      }
      else {
        for (String guid : DMUtils.uppercaseGuids(typeDrawerGuids)) {
          drawers.add(ownedDrawer(s, caller, guid));
        }
      }
      if (!Boolean.TRUE.equals(withFonts)) {
        return toEntities(drawers);
      }
      Entity[] ents = new Entity[drawers.size()];
      for (int i = 0; i < ents.length; i++) {
        List<WebFont> webFonts = s.createQuery("from WebFont where typeDrawer = :td", WebFont.class)
            .setParameter("td", drawers.get(i)).list();
        ents[i] = drawers.get(i).toEntity(true, webFonts);
      }
      return ents;
    });
  }

  /**
   * GUID and owner are set after fromEntity, so any GUID the client sent is replaced. The returned
   * entity carries the new GUID and version 1.
   */
  public Entity createTypeDrawer(Credentials userCredentials, Entity drawerEntity) throws DMException
  {
    return inSession(s -> {
      TypeDrawer td = new TypeDrawer();
      td.fromEntity(drawerEntity);
      td.setGuid(newGuid());
      td.setCustomer(caller(s, userCredentials));
      save(s, td);
      return td.toEntity();
    });
  }

  /**
   * This is a soft delete: the managed drawer's flag is written at commit, and the row stays
   * readable with its deleted flag set. A foreign or unknown GUID anywhere in the array throws
   * before commit, so no drawer is marked.
   */
  public void deleteTypeDrawers(Credentials userCredentials, String[] typeDrawerGuids) throws DMException
  {
    inSession(s -> {
      Customer caller = caller(s, userCredentials);
      for (String guid : DMUtils.uppercaseGuids(typeDrawerGuids)) {
        ownedDrawer(s, caller, guid).setDeleted(true);
      }
      return null;
    });
  }

  /**
   * The client's entity becomes a fresh TypeDrawer with the stored GUID and owner, and update
   * checks its version. An entity read before a later update is refused as stale.
   */
  public void updateTypeDrawer(Credentials userCredentials, Entity drawerEntity) throws DMException
  {
    inSession(s -> {
      Customer caller = caller(s, userCredentials);
      TypeDrawer stored = ownedDrawer(s, caller, drawerEntity.getGUID());
      TypeDrawer td = new TypeDrawer();
      td.fromEntity(drawerEntity);
      td.setGuid(stored.getGuid());
      td.setCustomer(caller);
      update(s, stored, td);
      return null;
    });
  }

  /**
   * Each master-font GUID gets a new WebFont linking it to the drawer, so the same GUID twice
   * yields two web fonts. An unknown master font throws and rolls back those already saved in this
   * call.
   */
  public Entity[] addFontsToTypeDrawer(Credentials userCredentials, String[] masterFontGuids, Entity drawerEntity) throws DMException
  {
    return inSession(s -> {
      TypeDrawer td = ownedDrawer(s, caller(s, userCredentials), drawerEntity.getGUID());
      List<WebFont> added = new ArrayList<WebFont>();
      for (String guid : DMUtils.uppercaseGuids(masterFontGuids)) {
        WebFont wf = new WebFont();
        wf.setGuid(newGuid());
        wf.setMasterFont(find(s, MasterFont.class, guid));
        wf.setTypeDrawer(td);
        save(s, wf);
        added.add(wf);
      }
      return toEntities(added);
    });
  }

  /**
   * The web fonts to drop come from the entity's web-font relations, not from a GUID array. Each
   * one must belong to this drawer; one that does not aborts the call, and nothing is removed.
   */
  public void removeFontsFromTypeDrawer(Credentials userCredentials, Entity drawerEntity) throws DMException
  {
    inSession(s -> {
      TypeDrawer td = ownedDrawer(s, caller(s, userCredentials), drawerEntity.getGUID());
      for (String guid : DMUtils.uppercaseGuids(drawerEntity.getRelationTargetGuidsByDefName(TypeDrawer.MOCK_RELATION_WEBFONT))) {
        WebFont wf = find(s, WebFont.class, guid);
        if (!wf.getTypeDrawer().getPrimaryKey().equals(td.getPrimaryKey())) {
          throw new DMException("WebFont " + guid + " is not in TypeDrawer " + td.getGuid());
        }
        s.delete(wf);
      }
      return null;
    });
  }

  /**
   * Upserts by GUID. A matching stored master font is overwritten through update, and anything
   * else is inserted, with a new GUID if it had none. A null GUID matches no row, because "guid =
   * null" is never true in SQL.
   */
  public void registerMasterFonts(Credentials userCredentials, Entity[] fontEntities) throws DMException
  {
    inSession(s -> {
      // The result is unused; the call only refuses unknown credentials, so any known customer may
      // change the catalogue.
      caller(s, userCredentials);
      for (Entity ent : fontEntities) {
        MasterFont mf = new MasterFont();
        mf.fromEntity(ent);
        MasterFont stored = s.createQuery("from MasterFont where guid = :guid", MasterFont.class)
            .setParameter("guid", mf.getGuid()).uniqueResult();
        if (null != stored) {
          update(s, stored, mf);
        }
        else {
          if (null == mf.getGuid()) {
            mf.setGuid(newGuid());
          }
          save(s, mf);
        }
      }
      return null;
    });
  }

  /**
   * The web fonts using each master font are removed by a bulk delete before the font itself, so
   * no WebFont is left pointing at a deleted master font.
   */
  public void purgeMasterFonts(Credentials userCredentials, String[] masterFontGuids) throws DMException
  {
    inSession(s -> {
      caller(s, userCredentials);
      for (String guid : DMUtils.uppercaseGuids(masterFontGuids)) {
        MasterFont mf = find(s, MasterFont.class, guid);
        s.createQuery("delete from WebFont where masterFont = :mf").setParameter("mf", mf).executeUpdate();
        s.delete(mf);
      }
      return null;
    });
  }

  public Entity[] getMasterFonts(Credentials userCredentials) throws DMException
  {
    return inSession(s -> {
      caller(s, userCredentials);
      return toEntities(s.createQuery("from MasterFont", MasterFont.class).list());
    });
  }

  /**
   * Each login adds a new LoginSession row and returns its GUID; earlier sessions of the same
   * customer are kept.
   */
  public String login(Credentials userCredentials) throws DMException
  {
    return inSession(s -> {
      LoginSession ls = new LoginSession();
      ls.setGuid(newGuid());
      ls.setCreated(new Date());
      ls.setCustomer(caller(s, userCredentials));
      save(s, ls);
      return ls.getGuid();
    });
  }

  /**
   * All of the caller's sessions go in one bulk delete. The lambda returns the deleted-row count,
   * which logout discards.
   */
  public void logout(Credentials userCredentials) throws DMException
  {
    inSession(s -> s.createQuery("delete from LoginSession where customer = :c")
        .setParameter("c", caller(s, userCredentials)).executeUpdate());
  }

  /**
   * The credentials are not read; the account comes entirely from the entity. A login already
   * counted once is refused, so registering the same login twice gives "already registered".
   */
  public Entity registerCustomer(Credentials userCredentials, Entity customerEntity) throws DMException
  {
    return inSession(s -> {
      Customer c = Customer.customerFromEntity(customerEntity);
      Long taken = s.createQuery("select count(*) from Customer where accountEmail = :login", Long.class)
          .setParameter("login", c.getAccountEmail()).uniqueResult();
      if (taken > 0) {
        throw new DMException("Account login " + c.getAccountEmail() + " is already registered");
      }
      c.setGuid(newGuid());
      save(s, c);
      return c.toEntity();
    });
  }

  public Entity updateCustomer(Credentials userCredentials, Entity customerEntity) throws DMException
  {
    // The stored caller is the row overwritten, so the entity cannot point the update at another
    // customer. The old hash must still match for the call to be accepted, after which a new hash
    // in the entity applies.
    return inSession(s -> {
      Customer caller = caller(s, userCredentials);
      Customer c = Customer.customerFromEntity(customerEntity);
      c.setGuid(caller.getGuid());
      // toEntity() leaves the password hash out, so an entity without one keeps the stored one.
      if (null == c.getCredential()) {
        c.setCredential(caller.getCredential());
      }
      update(s, caller, c);
      return c.toEntity();
    });
  }

  public Entity getCustomer(Credentials userCredentials) throws DMException
  {
    return inSession(s -> caller(s, userCredentials).toEntity());
  }

  public Entity[] getAllCustomers(Credentials userCredentials) throws DMException
  {
    return inSession(s -> {
      caller(s, userCredentials);
      return toEntities(s.createQuery("from Customer", Customer.class).list());
    });
  }

  /**
   * Dependents are deleted before the customer row: first the web fonts of the customer's drawers,
   * then the drawers, then the login sessions. The caller need only be a known customer and may
   * purge any account, its own included.
   */
  public void purgeCustomer(Credentials userCredentials, String customerGuid) throws DMException
  {
    inSession(s -> {
      caller(s, userCredentials);
      Customer c = find(s, Customer.class, customerGuid);
      s.createQuery("delete from WebFont where typeDrawer in (select td from TypeDrawer td where td.customer = :c)")
          .setParameter("c", c).executeUpdate();
      s.createQuery("delete from TypeDrawer where customer = :c").setParameter("c", c).executeUpdate();
      s.createQuery("delete from LoginSession where customer = :c").setParameter("c", c).executeUpdate();
      s.delete(c);
      return null;
    });
  }
}
