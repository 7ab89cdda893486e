// Stand-in for the central server's API types: one row kind of the sync.
package eu.dgstudio.cd.server.api.dto;

import eu.dgstudio.common.data.DateTime;

public class DeviceServiceDTO {
    private Integer serviceId;
    private String operator;
    private Boolean convoy;
    private DateTime created;
    private DateTime terminated;

    public void setServiceId(Integer serviceId) { this.serviceId = serviceId; }
    public Integer getServiceId() { return serviceId; }
    public void setOperator(String operator) { this.operator = operator; }
    public void setConvoy(Boolean convoy) { this.convoy = convoy; }
    public void setCreated(DateTime created) { this.created = created; }
    public void setTerminated(DateTime terminated) { this.terminated = terminated; }
}
