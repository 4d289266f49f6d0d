// Stand-in for Cling 2.x UPnP/DLNA (not served): one action call on a device service. run() ends in
// success() when the target service offers the action (the service keeps the call), else in failure()
// with a 401 Invalid Action response (there is no network here: the device model alone decides).
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;

public abstract class ActionCallback implements Runnable {

    protected final ActionInvocation actionInvocation;

    protected ActionCallback(ActionInvocation actionInvocation) {
        this.actionInvocation = actionInvocation;
    }

    public ActionInvocation getActionInvocation() {
        return actionInvocation;
    }

    @Override
    public void run() {
        if (actionInvocation.getAction() != null) {
            actionInvocation.getService().getInvocations().add(actionInvocation);
            success(actionInvocation);
        } else {
            UpnpResponse response = new UpnpResponse(401, "Invalid Action");
            failure(actionInvocation, response, "Error: " + response.getStatusMessage()
                    + " " + actionInvocation.getActionName() + " (" + response.getStatusCode() + ")");
        }
    }

    public abstract void success(ActionInvocation invocation);

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
