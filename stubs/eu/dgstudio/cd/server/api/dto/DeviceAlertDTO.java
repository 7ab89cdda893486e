// Stand-in for the central server's API types: one row kind of the sync.
package eu.dgstudio.cd.server.api.dto;

import eu.dgstudio.common.data.DateTime;

public class DeviceAlertDTO {
    private Integer alertId;
    private String component;
    private String alertClass;
    private String text;
    private String severity;
    private DateTime created;

    public void setAlertId(Integer alertId) { this.alertId = alertId; }
    public Integer getAlertId() { return alertId; }
    public void setComponent(String component) { this.component = component; }
    public void setAlertClass(String alertClass) { this.alertClass = alertClass; }
    public void setText(String text) { this.text = text; }
    public void setSeverity(String severity) { this.severity = severity; }
    public void setCreated(DateTime created) { this.created = created; }
}
