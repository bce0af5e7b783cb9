// Stand-in for ksoap2's complex SOAP value: a named element holding ordered named properties.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    protected final String namespace;
    protected final String name;
    /**
     * Properties are kept as two parallel lists of names and values with no type information,
     * whereas ksoap2 keeps each one as a PropertyInfo that also holds its type.
     */
    private final List<String> names = new ArrayList<String>();
    private final List<Object> values = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(String propertyName, Object value) {
        names.add(propertyName);
        values.add(value);
        return this;
    }

    public int getPropertyCount() {
        return values.size();
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    public String getPropertyName(int index) {
        return names.get(index);
    }

    /** The first property of that name; throws if there is none. */
    public Object getProperty(String propertyName) {
        int i = names.indexOf(propertyName);
        if (i < 0) {
            throw new RuntimeException("illegal property: " + propertyName);
        }
        return values.get(i);
    }

    public boolean hasProperty(String propertyName) {
        return names.contains(propertyName);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(name).append('{');
        for (int i = 0; i < values.size(); i++) {
            b.append(names.get(i)).append('=').append(values.get(i)).append("; ");
        }
        return b.append('}').toString();
    }
}
