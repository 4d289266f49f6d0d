// Stand-in for Cling 2.x UPnP/DLNA (not served): what the binder of AndroidUpnpServiceImpl offers.
package org.fourthline.cling.android;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

public interface AndroidUpnpService {

    Registry getRegistry();

    ControlPoint getControlPoint();
}
