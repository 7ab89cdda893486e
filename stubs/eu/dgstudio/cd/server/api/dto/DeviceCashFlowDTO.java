// Stand-in for the central server's API types: one row kind of the sync.
package eu.dgstudio.cd.server.api.dto;

import eu.dgstudio.common.data.DateTime;

public class DeviceCashFlowDTO {
    private Integer cashFlowId;
    private Integer cashContainer;
    private String cashContainerName;
    private Integer change;
    private DateTime created;
    private Integer service;
    private Integer transaction;
    private Integer value;

    public void setCashFlowId(Integer cashFlowId) { this.cashFlowId = cashFlowId; }
    public Integer getCashFlowId() { return cashFlowId; }
    public void setCashContainer(Integer cashContainer) { this.cashContainer = cashContainer; }
    public void setCashContainerName(String cashContainerName) { this.cashContainerName = cashContainerName; }
    public void setChange(Integer change) { this.change = change; }
    public void setCreated(DateTime created) { this.created = created; }
    public void setService(Integer service) { this.service = service; }
    public void setTransaction(Integer transaction) { this.transaction = transaction; }
    public void setValue(Integer value) { this.value = value; }
}
