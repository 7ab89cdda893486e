// Stand-in for the central server's API types: one row kind of the sync.
package eu.dgstudio.cd.server.api.dto;

import eu.dgstudio.common.data.DateTime;

public class DevicePropertyChangeDTO {
    private Integer propertyChangeId;
    private Integer propertyId;
    private String oldKey;
    private String newKey;
    private String oldValue;
    private String newValue;
    private DateTime created;

    public void setPropertyChangeId(Integer propertyChangeId) { this.propertyChangeId = propertyChangeId; }
    public Integer getPropertyChangeId() { return propertyChangeId; }
    public void setPropertyId(Integer propertyId) { this.propertyId = propertyId; }
    public Integer getPropertyId() { return propertyId; }
    public void setOldKey(String oldKey) { this.oldKey = oldKey; }
    public void setNewKey(String newKey) { this.newKey = newKey; }
    public String getNewKey() { return newKey; }
    public void setOldValue(String oldValue) { this.oldValue = oldValue; }
    public void setNewValue(String newValue) { this.newValue = newValue; }
    public String getNewValue() { return newValue; }
    public void setCreated(DateTime created) { this.created = created; }
}
