/*
 * Master font record with a price level, a font type and a discontinued flag, mapped to and from
 * an Entity under the master-font def. toEntity adds an attribute only when its field is non-null
 * and writes each value as its toString text. fromEntity fills every field: a missing or empty
 * number becomes zero, and any discontinued value other than a case-insensitive "true" becomes
 * false. A round trip therefore turns nulls into these defaults.
 */
package dalveza.drawermanager.dao;

import dalveza.esp.dto.Attribute;
import dalveza.esp.dto.Entity;

public class MasterFont extends DAOBase
{
  private Integer priceLevel;
  private Integer fontType;
  private Boolean discontinued;

  public static final String MOCK_ENTITY_DEF = "dalveza.master-font";
  public static final String MOCK_ATTR_DEF_PRICELEVEL = "font.face.priceLevel";
  public static final String MOCK_ATTR_DEF_FONTTYPE = "font.face.fontType";
  public static final String MOCK_ATTR_DEF_DISCONTINUED = "font.face.discontinued";

  public Integer getPriceLevel()
  {
    return priceLevel;
  }

  public void setPriceLevel(Integer priceLevel)
  {
    this.priceLevel = priceLevel;
  }

  public Integer getFontType()
  {
    return fontType;
  }

  public void setFontType(Integer fontType)
  {
    this.fontType = fontType;
  }

  public Boolean getDiscontinued() {
    return discontinued;
  }

  public void setDiscontinued(Boolean discontinued) {
    this.discontinued = discontinued;
  }

  /** {@inheritDoc} */
  @Override
  public Entity toEntity()
  {
    Entity ent = super.toEntity();

    // Same value DAOBase.toEntity already set, assigned again here.
    ent.setEntityDef(MOCK_ENTITY_DEF);
    if (getPriceLevel() != null) {
      ent.addAttribute(new Attribute(MOCK_ATTR_DEF_PRICELEVEL, getPriceLevel().toString()));
    }
    if (getFontType() != null) {
      ent.addAttribute(new Attribute(MOCK_ATTR_DEF_FONTTYPE, getFontType().toString()));
    }
    if (getDiscontinued() != null) {
      ent.addAttribute(new Attribute(MOCK_ATTR_DEF_DISCONTINUED, getDiscontinued().toString()));
    }

    return ent;
  }

  /** {@inheritDoc} */
  @Override
  public void fromEntity(Entity ent)
  {
    super.fromEntity(ent);

    String value = null;

    value = ent.getAttributeValueString(MOCK_ATTR_DEF_PRICELEVEL);
    if (value != null && value.length() > 0) {
      // Integer.parseInt throws NumberFormatException on text such as "1.5" or "0x10"; unlike
      // TypeDrawer's decode, it accepts no hex or octal prefix.
      setPriceLevel(Integer.parseInt(value));
    }
    else
    {
      /* No price level present: default to zero. */
      setPriceLevel(Integer.valueOf(0));
    }

    value = ent.getAttributeValueString(MOCK_ATTR_DEF_FONTTYPE);
    if (value != null && value.length() > 0) {
      setFontType(Integer.parseInt(value));
    }
    else
    {
      /* No font type present: default to zero. */
      setFontType(Integer.valueOf(0));
    }

    value = ent.getAttributeValueString(MOCK_ATTR_DEF_DISCONTINUED);
    // For example, "TRUE" gives true, while "yes", "1" or a missing attribute give false.
    if (value != null && value.equalsIgnoreCase("true")) {
      setDiscontinued(true);
    }
    else
    {
      setDiscontinued(false);
    }
  }
}
