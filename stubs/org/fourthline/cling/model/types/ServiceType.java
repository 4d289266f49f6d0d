// Stand-in for Cling 2.x UPnP/DLNA (not served): a service type, urn:NAMESPACE:service:TYPE:VERSION.
package org.fourthline.cling.model.types;

/**
 * Unlike Cling's class, this stub has no toString that builds the urn string and no valueOf that
 * parses one.
 */
public class ServiceType {

    private final String namespace;
    private final String type;
    private final int version;

    public ServiceType(String namespace, String type, int version) {
        this.namespace = namespace;
        this.type = type;
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ServiceType)) {
            return false;
        }
        ServiceType other = (ServiceType) o;
        return version == other.version && namespace.equals(other.namespace) && type.equals(other.type);
    }

    @Override
    public int hashCode() {
        return (namespace.hashCode() * 31 + type.hashCode()) * 31 + version;
    }
}
