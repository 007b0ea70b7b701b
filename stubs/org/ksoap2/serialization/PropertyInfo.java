// Stand-in for the ksoap2 SOAP client (not served on Maven Central): one named value of a SoapObject.
package org.ksoap2.serialization;

public class PropertyInfo {
    public String name;
    public String namespace;
    public Object type;
    private Object value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
