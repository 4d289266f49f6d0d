// Stand-in for Cling 2.x UPnP/DLNA (not served): registry kept in memory.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.RemoteDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RegistryImpl implements Registry {

    private final List<RegistryListener> listeners = new ArrayList<>();
    private final List<RemoteDevice> devices = new ArrayList<>();

    @Override
    public synchronized void addListener(RegistryListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public synchronized void removeListener(RegistryListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void addDevice(RemoteDevice device) {
        List<RegistryListener> toNotify;
        synchronized (this) {
            if (devices.contains(device)) {
                return;
            }
            devices.add(device);
            toNotify = new ArrayList<>(listeners);
        }
        // Cling hands each listener call to its registry listener executor, while this stub calls
        // the listeners directly on the calling thread once the lock is released.
        for (RegistryListener listener : toNotify) {
            listener.remoteDeviceAdded(this, device);
        }
    }

    @Override
    public boolean removeDevice(RemoteDevice device) {
        List<RegistryListener> toNotify;
        synchronized (this) {
            if (!devices.remove(device)) {
                return false;
            }
            toNotify = new ArrayList<>(listeners);
        }
        for (RegistryListener listener : toNotify) {
            listener.remoteDeviceRemoved(this, device);
        }
        return true;
    }

    @Override
    public synchronized Collection<Device> getDevices() {
        return new ArrayList<Device>(devices);
    }
}
