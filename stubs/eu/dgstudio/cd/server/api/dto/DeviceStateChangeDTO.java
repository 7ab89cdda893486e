// Stand-in for the central server's API types: one row kind of the sync.
package eu.dgstudio.cd.server.api.dto;

import eu.dgstudio.common.data.DateTime;

public class DeviceStateChangeDTO {
    private Integer stateChangeId;
    private Integer stateId;
    private String stateClass;
    private String component;
    private String newValue;
    private String oldValue;
    private String visible;
    private DateTime created;

    public void setStateChangeId(Integer stateChangeId) { this.stateChangeId = stateChangeId; }
    public Integer getStateChangeId() { return stateChangeId; }
    public void setStateId(Integer stateId) { this.stateId = stateId; }
    public void setStateClass(String stateClass) { this.stateClass = stateClass; }
    public void setComponent(String component) { this.component = component; }
    public void setNewValue(String newValue) { this.newValue = newValue; }
    public void setOldValue(String oldValue) { this.oldValue = oldValue; }
    public void setVisible(String visible) { this.visible = visible; }
    public void setCreated(DateTime created) { this.created = created; }
}
