package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.types.ServiceType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Cling 2.1 (org.fourthline.cling, not served by any registry): members the app calls
 * only. An AVTransport service keeps the renderer's state variables (AVTransportURI,
 * TransportState, RelTime); setFailure makes its renderer answer every action with that error.
 */
public class Service {
    private final ServiceType serviceType;
    private final Map<String, String> state = new ConcurrentHashMap<>();
    private volatile String failure;

    /**
     * Cling's Service is abstract and holds no variable values; this one stores them, starting
     * with no media.
     */
    public Service(ServiceType serviceType) {
        this.serviceType = serviceType;
        state.put("TransportState", "NO_MEDIA_PRESENT");
        state.put("RelTime", "00:00:00");
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public String getState(String variable) {
        return state.get(variable);
    }

    public void setFailure(String failure) {
        this.failure = failure;
    }

    /** Runs the action on the renderer; returns null, or the renderer's error. */
    public String invoke(ActionInvocation invocation) {
        if (failure != null) return failure;
        switch (invocation.getActionName()) {
            case "SetAVTransportURI":
                state.put("AVTransportURI", String.valueOf(invocation.getInput("CurrentURI")));
                state.put("TransportState", "STOPPED");
                break;
            case "Play":
                if (!state.containsKey("AVTransportURI")) return "Transition not available";
                state.put("TransportState", "PLAYING");
                break;
            case "Pause":
                state.put("TransportState", "PAUSED_PLAYBACK");
                break;
            case "Stop":
                state.put("TransportState", "STOPPED");
                break;
            case "Seek":
                // as a renderer does, a time target ("0:01:30") is refused in a count unit
                if (String.valueOf(invocation.getInput("Target")).contains(":")
                        && !String.valueOf(invocation.getInput("Unit")).endsWith("_TIME")) return "Illegal seek target";
                state.put("RelTime", String.valueOf(invocation.getInput("Target")));
                break;
            case "GetTransportInfo":
                invocation.setOutput("CurrentTransportState", state.get("TransportState"));
                invocation.setOutput("CurrentTransportStatus", "OK");
                break;
            default:
                return "Invalid Action";
        }
        return null;
    }
}
