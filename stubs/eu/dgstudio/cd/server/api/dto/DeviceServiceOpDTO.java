// Stand-in for the central server's API types: one row kind of the sync.
package eu.dgstudio.cd.server.api.dto;

import eu.dgstudio.common.data.DateTime;

public class DeviceServiceOpDTO {
    private Integer serviceOpId;
    private Integer serviceId;
    private String operation;
    private DateTime created;

    public void setServiceOpId(Integer serviceOpId) { this.serviceOpId = serviceOpId; }
    public Integer getServiceOpId() { return serviceOpId; }
    public void setServiceId(Integer serviceId) { this.serviceId = serviceId; }
    public void setOperation(String operation) { this.operation = operation; }
    public void setCreated(DateTime created) { this.created = created; }
}
