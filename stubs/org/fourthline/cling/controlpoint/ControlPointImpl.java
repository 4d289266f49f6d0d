// Stand-in for Cling 2.x UPnP/DLNA (not served): runs each action callback at once, on the calling
// thread, and returns the finished Future.
package org.fourthline.cling.controlpoint;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class ControlPointImpl implements ControlPoint {

    @Override
    public Future execute(ActionCallback callback) {
        FutureTask<Void> task = new FutureTask<>(callback, null);
        task.run();
        return task;
    }
}
