package dalveza.drawermanager.dao;

import dalveza.esp.dto.Entity;

import java.util.UUID;

public class DAOBase
{
  protected Integer primaryKey;
  protected Integer version;
  protected String guid;

  public Integer getPrimaryKey()
  {
    return primaryKey;
  }

  public void setPrimaryKey(Integer primaryKey)
  {
    this.primaryKey = primaryKey;
  }

  public Integer getVersion()
  {
    return version;
  }

  public void setVersion(Integer version)
  {
    this.version = version;
  }

  public String getGuid()
  {
    return guid;
  }

  public void setGuid(String guid)
  {
    // Null clears the GUID without validation; any other value must parse as a UUID.
    if (null != guid) {
      // Validates the format; throws IllegalArgumentException if malformed.
      UUID.fromString(guid);
    }
    // Assigned only after validation, so a malformed GUID leaves the old value in place.
    this.guid = guid;
  }

  /**
   * Return {@code Entity} wrapping this DAO.  If subclasses want to include more fields,
   * they should call super() and then add attributes, relations, etc.
   *
   * @return an {@code Entity} corresponding to this DAO.
   */
  public Entity toEntity()
  {
    Entity ent = new Entity();

    /* The master-font entity def is used here; subclasses with a different
     * entity def must set their own.
     */
    ent.setEntityDef(MasterFont.MOCK_ENTITY_DEF);

    ent.setVersion(getVersion());
    ent.setGUID(getGuid());

    return ent;
  }

  /**
   * Load the common fields shared by any database-persisted object from Entity.
   * Subclasses should call super() and then pick out the named attributes they care about.
   * 
   * @param ent an Entity whose data should be loaded into this base class.
   */
  public void fromEntity(Entity ent)
  {
    // A missing version, or one below 1, is ignored, leaving the current version.
    if (null != ent.getVersion() && ent.getVersion() >= 1) {
      setVersion(ent.getVersion());
    }

    // A malformed GUID throws IllegalArgumentException after the version has already been set.
    setGuid(ent.getGUID()); // This may be a null GUID
  }
}
