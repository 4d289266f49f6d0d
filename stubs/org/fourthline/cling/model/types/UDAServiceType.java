// Stand-in for Cling 2.x UPnP/DLNA (not served): a standard UPnP (schemas-upnp-org) service type, version 1.
package org.fourthline.cling.model.types;

public class UDAServiceType extends ServiceType {

    public UDAServiceType(String type) {
        super("schemas-upnp-org", type, 1);
    }
}
