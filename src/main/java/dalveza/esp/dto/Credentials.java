/*
 * Holds a set of name/value Attribute objects that serve as credentials, converting between array
 * and collection forms and looking up one value by name. The collection stays null until
 * setAttributes is called, and setAttributes(null) installs an empty set instead.
 */
package dalveza.esp.dto;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class Credentials implements Serializable {
    private static final long serialVersionUID = 1L;

    private Collection<Attribute> attributes;

    /**
     * @return Array of attributes or null.
     */
    public Attribute[] getAttributes() {
        Attribute[] ret = null;
        if (attributes != null) {
            // Passing a zero-length array makes toArray allocate a new array of the set's exact
            // size.
            ret = attributes.toArray(new Attribute[0]);
        }
        return ret;
    }

    public void setAttributes(Attribute[] credentials) {
        // The HashSet collapses array entries that are equal under Attribute.equals.
        if (null != credentials)
            this.attributes = new HashSet<Attribute>(Arrays.asList(credentials));
        else
            this.attributes = new HashSet<Attribute>();
    }

    public Collection<Attribute> getAttributesAsCollection() {
        // Returns the live set, so changes made through it alter this object.
        return this.attributes;
    }

    public String getAttributeValue(String key) {
        String ret = null;
        // A null or empty key returns null without scanning.
        if (null != this.attributes && null != key && key.length() > 0) {
            Attribute attr;
            for (Iterator<Attribute> iterator = this.attributes.iterator(); iterator.hasNext();) {
                attr = iterator.next();
                if (key.equals(attr.getName())) {
                    ret = attr.getValue();
                    // Stops at the first match; HashSet order is unspecified, so with duplicate
                    // names which value wins is undefined.
                    break;
                }
            }
        }
        return ret;
    }
}
