// Stand-in for the framework's screen action: the userAction text (pyxis.<package>.<screen>.<action>) and its request values.
package brisaren.framework.controller;

import java.util.Map;

public class FWAction {

    private final String userAction;
    private final Map<String, String[]> parameters;

    /** Plumbing: an action with the request values the default helper sets again on modifier/supprimer. */
    public FWAction(String userAction, Map<String, String[]> parameters) {
        this.userAction = userAction == null ? "" : userAction.trim();
        this.parameters = parameters;
    }

    /** The last dotted part of the userAction ("afficher", "genererChef", ...). */
    public String getActionPart() {
        return userAction.substring(userAction.lastIndexOf('.') + 1);
    }

    /** Plumbing: the request values. */
    public Map<String, String[]> getParameters() {
        return parameters;
    }

    @Override
    public String toString() {
        return userAction;
    }
}
