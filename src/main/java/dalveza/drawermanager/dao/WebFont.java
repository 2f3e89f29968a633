/*
 * Converts a web font between its in-memory form and a generic Entity under the defname
 * dalveza.webfont. toEntity builds on DAOBase.toEntity, then stores the master font as an
 * attribute holding its GUID and the type drawer as a relation to its GUID. It leaves out either
 * part when it is null. fromEntity restores only the version, the GUID and the master font, as a
 * fresh MasterFont carrying just that GUID. webFontFromEntity wraps construction plus fromEntity.
 */
package dalveza.drawermanager.dao;

import dalveza.esp.dto.Attribute;
import dalveza.esp.dto.Entity;
import dalveza.esp.dto.Relation;

import java.util.UUID;

public class WebFont extends DAOBase
{
    // mock entity definitions
    public static final String MOCK_ENTITY_DEF = "dalveza.webfont";
    public static final String MOCK_ATTR_DEF_MASTERFONT = MOCK_ENTITY_DEF + ".master-guid";
    public static final String MOCK_RELATION_DEF_TYPEDRAWER = MOCK_ENTITY_DEF + ".type-drawer";

    /**
     * Both references stay null until set, and toEntity reads only their GUIDs.
     */
    private MasterFont masterFont;
    private TypeDrawer typeDrawer;

    public WebFont()
    {
        super();
    }

    public MasterFont getMasterFont()
    {
        return masterFont;
    }

    public void setMasterFont(MasterFont masterFont)
    {
        this.masterFont = masterFont;
    }

    public TypeDrawer getTypeDrawer()
    {
        return typeDrawer;
    }

    public void setTypeDrawer(TypeDrawer typeDrawer)
    {
        this.typeDrawer = typeDrawer;
    }

    @Override
    public Entity toEntity()
    {
        // convert base type to entity
        Entity ent = super.toEntity();

        ent.setEntityDef(WebFont.MOCK_ENTITY_DEF);
        ent.setGUID(this.getGuid());

        if (null != this.getMasterFont())
        {
            ent.addAttribute(new Attribute(MOCK_ATTR_DEF_MASTERFONT, getMasterFont().getGuid()));
        }

        if (this.getTypeDrawer() != null)
        {
            ent.addRelation(new Relation(WebFont.MOCK_RELATION_DEF_TYPEDRAWER, this.getTypeDrawer().getGuid()));
        }

        return ent;
    }

    @Override
    public void fromEntity(Entity ent)
    {
        // only take over a positive version
        if (null != ent.getVersion() && ent.getVersion() >= 1)
        {
            // A null or zero version leaves the current one as it is. This step runs before the
            // defname check, so an entity that is then rejected has still updated the version.
            this.setVersion(ent.getVersion());
        }

        if (!WebFont.MOCK_ENTITY_DEF.equals(ent.getEntityDef()))
        {
            throw new IllegalArgumentException("WebFont entity must have defname " + WebFont.MOCK_ENTITY_DEF);
        }

        setGuid(ent.getGUID());

        String mfGuid = ent.getAttributeValueString(WebFont.MOCK_ATTR_DEF_MASTERFONT);

        if (null != mfGuid)
        {
            // test for valid guid
            UUID.fromString(mfGuid);

            // UUID.fromString throws IllegalArgumentException on a malformed value, so that case
            // stops here, after the object's own GUID has already been set.
            MasterFont mf = new MasterFont();
            mf.setGuid(mfGuid);
            setMasterFont(mf);
        }
    }

    public static WebFont webFontFromEntity(Entity ent)
    {
        WebFont wf = new WebFont();
        wf.fromEntity(ent);
        return wf;
    }
}
