// Stand-in for the business platform: a data object, its values by property name.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObject implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * Walks a dotted path through nested objects, for example "jointchanneltype.jointsystemtype".
     */
    public Object get(String name) {
        Object value = this;
        for (String part : name.split("\\.")) {
            if (!(value instanceof DynamicObject)) {
                return null;
            }
            value = ((DynamicObject) value).values.get(part);
        }
        return value;
    }

    public void set(String name, Object value) {
        this.values.put(name, value);
    }

    public Object getPkValue() {
        return this.values.get("id");
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        return value == null ? 0L : Long.parseLong(value.toString());
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    /**
     * Two base data with the same pk are one; an object without a pk is only itself.
     */
    @Override
    public boolean equals(Object other) {
        Object pk = getPkValue();
        return this == other || pk != null && other instanceof DynamicObject
                && pk.equals(((DynamicObject) other).getPkValue());
    }

    @Override
    public int hashCode() {
        Object pk = getPkValue();
        return pk == null ? System.identityHashCode(this) : pk.hashCode();
    }
}
