// Stand-in for Cling 2.x UPnP/DLNA (not served): a service of a device, of one service type, offering
// the named actions; it keeps the action calls it has run (what a renderer was told to do).
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.types.ServiceType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Service {

    private final ServiceType serviceType;
    private final Map<String, Action> actions = new LinkedHashMap<>();
    private final List<ActionInvocation> invocations = new ArrayList<>();

    public Service(ServiceType serviceType, String... actionNames) {
        this.serviceType = serviceType;
        for (String name : actionNames) {
            actions.put(name, new Action(name));
        }
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    /** The named action, or null when this service does not offer it. */
    public Action getAction(String name) {
        return actions.get(name);
    }

    /** The action calls this service has run, oldest first. */
    public List<ActionInvocation> getInvocations() {
        return invocations;
    }
}
