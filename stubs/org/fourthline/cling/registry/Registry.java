// Stand-in for Cling 2.x UPnP/DLNA (not served): the known devices; listeners hear of devices added and removed.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.RemoteDevice;

import java.util.Collection;

public interface Registry {

    void addListener(RegistryListener listener);

    void removeListener(RegistryListener listener);

    void addDevice(RemoteDevice device);

    boolean removeDevice(RemoteDevice device);

    Collection<Device> getDevices();
}
