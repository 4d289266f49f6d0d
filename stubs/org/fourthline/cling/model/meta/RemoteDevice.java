// Stand-in for Cling 2.x UPnP/DLNA (not served): a device found on the network (e.g. a TV renderer).
package org.fourthline.cling.model.meta;

public class RemoteDevice extends Device {

    public RemoteDevice(DeviceIdentity identity, DeviceDetails details, Service... services) {
        super(identity, details, services);
    }
}
