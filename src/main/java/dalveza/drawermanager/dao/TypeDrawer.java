/*
 * Type drawer record with a name, a referrers string, enabled and deleted flags, price and usage
 * levels, and a linked Customer, mapped to and from an Entity. toEntity sets the def, version and
 * GUID itself instead of calling DAOBase.toEntity. It adds attributes only for non-null fields,
 * plus relations for the customer and, when requested, for web fonts. fromEntity repeats the base
 * version and GUID handling and reads every attribute, but it never reads web fonts, so web-font
 * relations are lost in a round trip.
 */
package dalveza.drawermanager.dao;

import dalveza.esp.dto.Attribute;
import dalveza.esp.dto.Entity;
import dalveza.esp.dto.Relation;

import java.util.Collection;

public class TypeDrawer extends DAOBase
{
  private String name;
  private String referrers;
  private Boolean enabled;
  private Boolean deleted;
  private Integer priceLevel;
  private Integer usageLevel;
  /**
   * Only this customer's GUID goes into entities, and fromEntity builds a Customer that holds
   * nothing but that GUID.
   */
  private Customer customer;

  public static final String MOCK_ENTITY_DEF = "dalveza.type-drawer";
  public static final String MOCK_ATTR_DEF_NAME = "esp.group.name";
  public static final String MOCK_ATTR_DEF_REFERRERS = "dalveza.type-drawer.referrers";
  public static final String MOCK_ATTR_DEF_ENABLED = "dalveza.type-drawer.enabled";
  public static final String MOCK_ATTR_DEF_DELETED = "dalveza.type-drawer.deleted";
  public static final String MOCK_ATTR_DEF_PRICELEVEL = "dalveza.type-drawer.priceLevel";
  public static final String MOCK_ATTR_DEF_USAGELEVEL = "dalveza.type-drawer.usageLevel";
  /**
   * Written by toEntity when requested, never read back by fromEntity.
   */
  public static final String MOCK_RELATION_WEBFONT = "dalveza.type-drawer.webfont";
  public static final String MOCK_RELATION_CUSTOMER = "dalveza.type-drawer.customer";

  public String getReferrers()
  {
    return referrers;
  }

  public void setReferrers(String referrers)
  {
    this.referrers = referrers;
  }

  public Boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }

  public Boolean getDeleted() {
    return deleted;
  }

  public void setDeleted(Boolean deleted) {
    this.deleted = deleted;
  }

  public Customer getCustomer() {
    return customer;
  }

  public void setCustomer(Customer customer) {
    this.customer = customer;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Integer getPriceLevel() {
    return priceLevel;
  }

  public void setPriceLevel(Integer priceLevel) {
    this.priceLevel = priceLevel;
  }

  public Integer getUsageLevel() {
    return usageLevel;
  }

  public void setUsageLevel(Integer usageLevel) {
    this.usageLevel = usageLevel;
  }

  /** {@inheritDoc} */
  @Override
  public Entity toEntity()
  {
    // The default form leaves out web-font relations.
    return toEntity(false, null);
  }

  public Entity toEntity(boolean includeWebfonts, Collection<WebFont> webFonts)
  {
    // Built directly instead of through super.toEntity, so this sets the same version and GUID
    // fields itself.
    Entity ent = new Entity();

    ent.setEntityDef(MOCK_ENTITY_DEF);
    ent.setVersion(getVersion());
    ent.setGUID(getGuid());

    if (getName() != null) {
      ent.addAttribute(new Attribute(MOCK_ATTR_DEF_NAME, getName()));
    }
    if (getReferrers() != null) {
      ent.addAttribute(new Attribute(MOCK_ATTR_DEF_REFERRERS, getReferrers()));
    }
    if (getEnabled() != null) {
      // Boolean.TRUE becomes "true"; fromEntity reads the value back case-insensitively.
      ent.addAttribute(new Attribute(MOCK_ATTR_DEF_ENABLED, getEnabled().toString().toLowerCase()));
    }
    if (getDeleted() != null) {
      ent.addAttribute(new Attribute(MOCK_ATTR_DEF_DELETED, getDeleted().toString().toLowerCase()));
    }
    if (getPriceLevel() != null) {
      ent.addAttribute(new Attribute(MOCK_ATTR_DEF_PRICELEVEL, getPriceLevel().toString()));
    }
    if (getUsageLevel() != null) {
      ent.addAttribute(new Attribute(MOCK_ATTR_DEF_USAGELEVEL, getUsageLevel().toString()));
    }

    // Skipped when the customer has no GUID, since the GUID is the only customer data written.
    if (getCustomer() != null && getCustomer().getGuid() != null) {
      ent.addRelation(new Relation(MOCK_RELATION_CUSTOMER, getCustomer().getGuid()));
    }

    // Needs both the flag and a non-null collection; fonts without a GUID are skipped, so three
    // fonts with one null GUID give two relations.
    if (includeWebfonts && webFonts != null)
    {
      for (WebFont wf : webFonts)
      {
        if (wf.getGuid() != null) {
          ent.addRelation(new Relation(MOCK_RELATION_WEBFONT, wf.getGuid()));
        }
      }
    }

    return ent;
  }

  /** {@inheritDoc} */
  @Override
  public void fromEntity(Entity ent)
  {
    /* Same common fields as DAOBase.fromEntity. */
    if (null != ent.getVersion() && ent.getVersion() >= 1) {
      // A version that is missing or below 1 leaves the current version as it is.
      setVersion(ent.getVersion());
    }
    // setGuid throws IllegalArgumentException on a malformed GUID, after the version may already
    // have been changed.
    setGuid(ent.getGUID());

    setName(ent.getAttributeValueString(MOCK_ATTR_DEF_NAME));
    setReferrers(ent.getAttributeValueString(MOCK_ATTR_DEF_REFERRERS));

    String value = ent.getAttributeValueString(MOCK_ATTR_DEF_ENABLED);
    if (value != null) {
      // Any other present value gives false, while a missing attribute leaves the flag null,
      // unlike MasterFont, which defaults to false.
      setEnabled(value.equalsIgnoreCase("true") ? true : false);
    } else {
      setEnabled(null);
    }
    value = ent.getAttributeValueString(MOCK_ATTR_DEF_DELETED);
    if (value != null) {
      setDeleted(value.equalsIgnoreCase("true") ? true : false);
    } else {
      setDeleted(null);
    }

    value = ent.getAttributeValueString(MOCK_ATTR_DEF_PRICELEVEL);
    if (value != null && value.length() > 0) {
      // Integer.decode accepts a sign and hex or octal prefixes: "0x10" gives 16 and "010" gives
      // 8.
      setPriceLevel(Integer.decode(value));
    } else {
      // Empty or missing levels become 0, so a null level written out as absent reads back as 0.
      setPriceLevel(0);
    }
    value = ent.getAttributeValueString(MOCK_ATTR_DEF_USAGELEVEL);
    if (value != null && value.length() > 0) {
      setUsageLevel(Integer.decode(value));
    } else {
      setUsageLevel(0);
    }

    // Note this does NOT load webFonts.

    value = ent.getSoleRelationTargetGUID(MOCK_RELATION_CUSTOMER);
    // A missing customer relation leaves the current customer in place instead of clearing it.
    if (value != null) {
      Customer c = new Customer();
      // setGuid checks the format of the relation's target GUID.
      c.setGuid(value);
      setCustomer(c);
    }
  }
}
