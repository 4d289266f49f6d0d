// Stand-in for Cling 2.x UPnP/DLNA (not served): the UPnP stack; a device registry and a control point.
package org.fourthline.cling;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

public interface UpnpService {

    Registry getRegistry();

    ControlPoint getControlPoint();
}
