// Stand-in for the ksoap2 SOAP client (not served on Maven Central): an element with named values.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** In answers, nested elements are SoapObjects and text elements Strings (null when nil). */
public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<PropertyInfo> properties = new ArrayList<>();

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

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
        return this;
    }

    public SoapObject addProperty(String name, Object value) {
        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.setName(name);
        propertyInfo.setValue(value);
        return addProperty(propertyInfo);
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public PropertyInfo getPropertyInfo(int index) {
        return properties.get(index);
    }

    public Object getProperty(int index) {
        return properties.get(index).getValue();
    }

    /** The first value with this name; throws RuntimeException when there is none. */
    public Object getProperty(String name) {
        for (PropertyInfo propertyInfo : properties) {
            if (name.equals(propertyInfo.name)) {
                return propertyInfo.getValue();
            }
        }
        throw new RuntimeException("illegal property: " + name);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('{');
        for (PropertyInfo propertyInfo : properties) {
            sb.append(propertyInfo.name).append('=').append(propertyInfo.getValue()).append("; ");
        }
        return sb.append('}').toString();
    }
}
