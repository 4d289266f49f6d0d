// Stand-in for Cling 2.x UPnP/DLNA (not served). No network discovery happens here: devices
// are those added to the registry.
package org.fourthline.cling;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.controlpoint.ControlPointImpl;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.registry.RegistryImpl;

public class UpnpServiceImpl implements UpnpService {

    private final Registry registry = new RegistryImpl();
    private final ControlPoint controlPoint = new ControlPointImpl();

    @Override
    public Registry getRegistry() {
        return registry;
    }

    @Override
    public ControlPoint getControlPoint() {
        return controlPoint;
    }
}
