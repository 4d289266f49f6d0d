// Stand-in for Cling 2.x UPnP/DLNA (not served): runs actions on devices.
package org.fourthline.cling.controlpoint;

import java.util.concurrent.Future;

public interface ControlPoint {

    Future execute(ActionCallback callback);
}
