// Stand-in for the central server's API types: one row kind of the sync.
package eu.dgstudio.cd.server.api.dto;

import eu.dgstudio.common.data.DateTime;

public class DeviceOperatorChangeDTO {
    private Integer operatorChangeId;
    private String pendingChange;
    private Integer operatorId;
    private String name;
    private String displayName;
    private String secret;
    private String role;
    private DateTime created;
    private DateTime deleted;

    public void setOperatorChangeId(Integer operatorChangeId) { this.operatorChangeId = operatorChangeId; }
    public Integer getOperatorChangeId() { return operatorChangeId; }
    public String getPendingChange() { return pendingChange; }
    public void setOperatorId(Integer operatorId) { this.operatorId = operatorId; }
    public Integer getOperatorId() { return operatorId; }
    public void setName(String name) { this.name = name; }
    public String getName() { return name; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getDisplayName() { return displayName; }
    public void setSecret(String secret) { this.secret = secret; }
    public String getSecret() { return secret; }
    public void setRole(String role) { this.role = role; }
    public String getRole() { return role; }
    public void setCreated(DateTime created) { this.created = created; }
    public void setDeleted(DateTime deleted) { this.deleted = deleted; }
}
