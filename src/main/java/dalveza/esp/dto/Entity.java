package dalveza.esp.dto;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Attribute and relation collections stay null until the first add, so every reader must check for
 * null; both are HashSets, so order is not kept.
 */
public class Entity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The maximum length for the entity defintion names.
     */
    public static final int MAX_DEFNAME_LENGTH = 255;

    /**
     * The Globally Unique Identifier string.
     */
    protected String GUID;

    /**
     * The entity definition name.
     */
    protected String entityDef;

    /**
     * The Entity's version number.
     */
    private Integer version;

    /**
     * The Entity's Attributes.
     */
    private Collection<Attribute> attributes;

    /**
     * The Entity's Relations.
     */
    private Collection<Relation> relations;

    /**
     * Default constructor.
     */
    public Entity() {
        super();
    }

    /**
     * Creates an Entity with the given guid and def name.
     * 
     * @param guid
     * @param entityDef
     */
    public Entity(String guid, String entityDef) {
        // Both setters validate: a non-UUID guid or a def name over 255 characters throws
        // IllegalArgumentException.
        this.setGUID(guid);
        this.setEntityDef(entityDef);
    }

    /**
     * Creates a copy of the given entity. The attributes and relations are
     * copied one by one; the related entities themselves are not copied.
     * 
     * @param that
     * @throws NullPointerException
     */
    public Entity(Entity that) {
        // Fields are assigned directly, so the copy skips the GUID and length checks and keeps
        // whatever the source holds.
        this.GUID = that.GUID;
        this.entityDef = that.getEntityDef(); // No need to copy a String since
                                              // they are immutable.
        if (that.version != null) {
            // Each Attribute and Relation is copied, so changing the copy's elements leaves the
            // source alone; related entities themselves are referenced only by GUID string.
            this.version = new Integer(that.version.intValue());
        }
        // A null source collection stays null in the copy instead of becoming empty.
        Collection<Attribute> thatsAttrs = that.getAttributesAsCollection();
        if (thatsAttrs != null) {
            for (Attribute attr : thatsAttrs) {
                this.addAttribute(new Attribute(attr));
            }
        }
        Collection<Relation> thatRelations = that.getRelationsAsCollection();
        if (thatRelations != null) {
            for (Relation relation : thatRelations) {
                this.addRelation(new Relation(relation));
            }
        }
    }

    /**
     * @param attributes the attribute list to set
     * @throws IllegalArgumentException
     */
    public void setAttributes(Attribute[] attributes) throws IllegalArgumentException {
        // Clears first, so a null array leaves attributes null, not empty.
        this.attributes = null;
        if (attributes != null) {
            this.addAttributes(Arrays.asList(attributes));
        }
    }

    public void addAttribute(Attribute attribute) {
        if (this.attributes == null) {
            this.attributes = new HashSet<Attribute>();
        }
        // Attributes equal under Attribute's equals replace nothing and are silently ignored.
        this.attributes.add(attribute);
    }

    /**
     * Returns the entity's attributes as an array.
     * 
     * @return Array of attributes or null.
     */
    public Attribute[] getAttributes() {
        Attribute[] ret = null;
        if (attributes != null) {
            ret = attributes.toArray(new Attribute[0]);
        }
        return ret;
    }

    public Collection<Attribute> getAttributesAsCollection() {
        return attributes;
    }

    public Attribute getAttribute(String attrName) {
        Collection<Attribute> attributes = getAttributesAsCollection();
        if (attributes != null) {
            for (Attribute attr : attributes) {
                // Matches by exact name; with duplicate names the match returned depends on hash
                // order.
                if (attr.getName() != null && attr.getName().equals(attrName)) {
                    return attr;
                }
            }
        }
        return null;
    }

    public String getAttributeValueString(String attrName) {
        Attribute attr = this.getAttribute(attrName);
        if (attr != null && attr.getValue() != null) {
            return attr.getValue();
        }
        return null;
    }

    public Relation[] getRelations() {
        Relation[] ret = null;
        if (this.relations != null) {
            ret = this.relations.toArray(new Relation[0]);
        }
        return ret;
    }

    public Collection<Relation> getRelationsAsCollection() {
        return this.relations;
    }

    /**
     * Returns non-null possibly empty collection.
     */
    public Collection<Relation> getRelationsByDefName(String strRelationDef) {
        HashSet<Relation> foundRelations = new HashSet<Relation>();
        // Iterates over an array snapshot, not the live set.
        Relation[] relations = getRelations();
        if (relations != null) {
            for (Relation rel : relations) {
                // rel.getName() may be null for a Relation built with the no-argument constructor;
                // such a relation matches no definition name.
                if (rel.getName() != null && rel.getName().equals(strRelationDef)) {
                    foundRelations.add(rel);
                }
            }
        }
        return foundRelations;
    }

    public Collection<String> getRelationTargetGuidsByDefName(String strRelationDef) {
        HashSet<String> foundTargets = new HashSet<String>();
        Relation[] relations = getRelations();
        if (relations != null) {
            for (Relation rel : relations) {
                if (rel.getName() != null && rel.getName().equals(strRelationDef)) {
                    foundTargets.add(rel.getTargetEntityGuid());
                }
            }
        }
        return foundTargets;
    }

    /**
     * Returns the only relation with the given definition name, or null if
     * there is none. Throws IllegalArgumentException if there is more than one.
     */
    public Relation getSoleRelationByDefName(String strRelationDef) {
        Collection<Relation> foundRelations = getRelationsByDefName(strRelationDef);
        // The result of getRelationsByDefName is never null, so only the empty check matters.
        if (foundRelations == null || foundRelations.size() == 0) {
            return null;
        }
        if (foundRelations.size() > 1) {
        	// Two relations of the same type count as separate entries only when Relation's
        	// equality tells them apart.
        	throw new IllegalArgumentException("Entity " + GUID + " has more than one relation of type " + strRelationDef);
        }
        return foundRelations.iterator().next();
    }

    /**
     * Converts a sole relation into an Entity GUID.
     */
    public String getSoleRelationTargetGUID(String strRelationDef) {
        Relation rel = this.getSoleRelationByDefName(strRelationDef);
        if (rel != null) {
            return rel.getTargetEntityGuid();
        }
        return null;
    }

    /**
     * @param relations the list to set.
     * @throws IllegalArgumentException
     */
    public void setRelations(Relation[] relations) throws IllegalArgumentException {
        // A null array leaves relations null, matching setAttributes.
        this.relations = null;
        if (relations != null) {
            this.addRelations(Arrays.asList(relations));
        }
    }

    public void addRelation(Relation relation) {
        if (relations == null) {
            relations = new HashSet<Relation>(); 
        }
        relations.add(relation);
    }

    public void addAttributes(Collection<Attribute> attributes) {
        if (attributes == null) {
            return;
        }
        
        // Creates the set only when there is something to add, so addAttributes(null) keeps a null
        // collection null.
        if( this.attributes == null )
        {
           this.attributes = new HashSet<Attribute>();
        }
        this.attributes.addAll(attributes); 
    }
    
    /**
     * Replaces this.attributes with an empty HashSet<Attribute>.
     */
    public void clearAttributes() {
        // Unlike setAttributes(null), this leaves an empty set and not null.
        this.attributes = new HashSet<Attribute>();
    }

    public void addRelations(Collection<Relation> relations) {
        if (relations == null) {
            return;
        }
        for (Relation relation : relations) {
            this.addRelation(relation);
        }
    }

    /**
     * @return the entityDef
     */
    @XmlAttribute()
    public String getEntityDef() {
        return entityDef;
    }

    /**
     * @param entityDef the entityDef to set
     */
    public void setEntityDef(String entityDef) {
		// Null is allowed; the limit is on String length in chars. For example, 255 characters is
		// accepted and 256 throws.
		if(entityDef != null && entityDef.length() > Entity.MAX_DEFNAME_LENGTH ) {
			throw new IllegalArgumentException();
		}
        this.entityDef = entityDef;
    }

    /**
     * The globally unique ID of the entity.
     * 
     * @return the GUID
     */
    @XmlAttribute(required = false)
    public String getGUID() {
        return GUID;
    }

    /**
     * Sets the globally unique identifier. If the caller passes null, the
     * Entity's GUID will be set to null without complaint or notification. If
     * the caller passes an invalid string, an IllegalArgumentException is thrown.
     */
    public void setGUID(String guid) {
        // UUID.fromString(null) throws a NullPointerException but only
        // IllegalArgumentException is documented.
        if (null != guid)
            UUID.fromString(guid); // Throws exception if guid not valid.
        // The string is stored exactly as given, without normalising its case or format.
        this.GUID = guid;
    }

    /**
     * @return the version
     */
    @XmlAttribute()
    public Integer getVersion() {
        return version;
    }

    /**
     * @param version the version to set
     */
    public void setVersion(Integer version) {
        this.version = version;
    }
}
