/*
 * Customer record holding an account email, a status and a credential string, converted to and
 * from the generic Entity form under the customer entity def. toEntity starts from DAOBase's
 * version and GUID, replaces the def, and adds email and status; the credential is added only when
 * asked for. fromEntity checks the def before it loads anything.
 */
package dalveza.drawermanager.dao;

import dalveza.esp.dto.Attribute;
import dalveza.esp.dto.Entity;

/**
 * Internal data object representing a Customer entity.
 *
 */
public class Customer extends DAOBase
{
  public static final String MOCK_ENTITY_DEF = "dalveza.customer";
  public static final String MOCK_ATTR_DEF_ACCOUNT = "dalveza.customer.accountlogin";
  public static final String MOCK_ATTR_DEF_STATUS = "dalveza.customer.status";
  public static final String MOCK_ATTR_DEF_CREDENTIAL = "dalveza.customer.passwordhash";

  private String accountEmail;
  private String accountStatus;
  private String credential;

  public String getAccountEmail()
  {
    return accountEmail;
  }

  public void setAccountEmail(String accountEmail)
  {
    this.accountEmail = accountEmail;
  }

  public String getAccountStatus()
  {
    return accountStatus;
  }

  public void setAccountStatus(String accountStatus)
  {
    this.accountStatus = accountStatus;
  }

  public String getCredential()
  {
    return credential;
  }

  public void setCredential(String credential)
  {
    this.credential = credential;
  }

  /** {@inheritDoc} */
  @Override
  public Entity toEntity()
  {
    // The no-argument form leaves the credential out of the entity.
    return toEntity(false);
  }

  public Entity toEntity(boolean includePassword)
  {
    Entity ent = super.toEntity();

    // Overwrites the master-font def that DAOBase.toEntity sets.
    ent.setEntityDef(MOCK_ENTITY_DEF);

    ent.addAttribute(new Attribute(MOCK_ATTR_DEF_ACCOUNT, getAccountEmail()));
    ent.addAttribute(new Attribute(MOCK_ATTR_DEF_STATUS, getAccountStatus()));

    if (includePassword)
      ent.addAttribute(new Attribute(MOCK_ATTR_DEF_CREDENTIAL, getCredential()));

    return ent;
  }

  /** {@inheritDoc} */
  @Override
  public void fromEntity(Entity ent)
  {
    // Rejects any other def before touching any field, so a mismatched entity leaves this object
    // unchanged.
    if (!MOCK_ENTITY_DEF.equals(ent.getEntityDef()))
      throw new IllegalArgumentException("Customer entity must have defname " + MOCK_ENTITY_DEF);

    super.fromEntity(ent);

    setAccountEmail(ent.getAttributeValueString(MOCK_ATTR_DEF_ACCOUNT));
    setAccountStatus(ent.getAttributeValueString(MOCK_ATTR_DEF_STATUS));
    // The credential is always read back, even though toEntity() omits it by default.
    setCredential(ent.getAttributeValueString(MOCK_ATTR_DEF_CREDENTIAL));
  }

  public static Customer customerFromEntity(Entity ent)
  {
    // Throws IllegalArgumentException on a wrong def, as fromEntity does.
    Customer c = new Customer();
    c.fromEntity(ent);
    return c;
  }
}
