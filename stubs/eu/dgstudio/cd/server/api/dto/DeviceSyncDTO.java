// Stand-in for the central server's API types: the rows a device uploads in one sync.
package eu.dgstudio.cd.server.api.dto;

import java.util.List;

public class DeviceSyncDTO extends DeviceBaseRequestDTO {
    private List<DeviceTransactionDTO> transactions;
    private List<DeviceTransactionChangeDTO> transactionChanges;
    private List<DeviceCashFlowDTO> cashFlow;
    private List<DeviceTransactionCashDTO> transactionCash;
    private List<DeviceServiceCashDTO> serviceCash;
    private List<DeviceTransactionEventDTO> transactionEvents;
    private List<DeviceCashContainerDTO> cashContainers;
    private List<DeviceCashSnapshotDTO> cashSnapshots;
    private List<DeviceServiceDTO> services;
    private List<DeviceServiceOpDTO> serviceOps;
    private List<DeviceStateChangeDTO> stateChanges;
    private List<DeviceAlertDTO> alerts;
    private List<DeviceReportDTO> reports;
    private List<DeviceProductMenuDTO> productMenus;
    private List<DevicePropertyChangeDTO> propertyChanges;
    private List<DeviceOperatorChangeDTO> operatorChanges;

    public void setTransactions(List<DeviceTransactionDTO> transactions) { this.transactions = transactions; }
    public List<DeviceTransactionDTO> getTransactions() { return transactions; }
    public void setTransactionChanges(List<DeviceTransactionChangeDTO> transactionChanges) { this.transactionChanges = transactionChanges; }
    public List<DeviceTransactionChangeDTO> getTransactionChanges() { return transactionChanges; }
    public void setCashFlow(List<DeviceCashFlowDTO> cashFlow) { this.cashFlow = cashFlow; }
    public List<DeviceCashFlowDTO> getCashFlow() { return cashFlow; }
    public void setTransactionCash(List<DeviceTransactionCashDTO> transactionCash) { this.transactionCash = transactionCash; }
    public List<DeviceTransactionCashDTO> getTransactionCash() { return transactionCash; }
    public void setServiceCash(List<DeviceServiceCashDTO> serviceCash) { this.serviceCash = serviceCash; }
    public List<DeviceServiceCashDTO> getServiceCash() { return serviceCash; }
    public void setTransactionEvents(List<DeviceTransactionEventDTO> transactionEvents) { this.transactionEvents = transactionEvents; }
    public List<DeviceTransactionEventDTO> getTransactionEvents() { return transactionEvents; }
    public void setCashContainers(List<DeviceCashContainerDTO> cashContainers) { this.cashContainers = cashContainers; }
    public List<DeviceCashContainerDTO> getCashContainers() { return cashContainers; }
    public void setCashSnapshots(List<DeviceCashSnapshotDTO> cashSnapshots) { this.cashSnapshots = cashSnapshots; }
    public List<DeviceCashSnapshotDTO> getCashSnapshots() { return cashSnapshots; }
    public void setServices(List<DeviceServiceDTO> services) { this.services = services; }
    public List<DeviceServiceDTO> getServices() { return services; }
    public void setServiceOps(List<DeviceServiceOpDTO> serviceOps) { this.serviceOps = serviceOps; }
    public List<DeviceServiceOpDTO> getServiceOps() { return serviceOps; }
    public void setStateChanges(List<DeviceStateChangeDTO> stateChanges) { this.stateChanges = stateChanges; }
    public List<DeviceStateChangeDTO> getStateChanges() { return stateChanges; }
    public void setAlerts(List<DeviceAlertDTO> alerts) { this.alerts = alerts; }
    public List<DeviceAlertDTO> getAlerts() { return alerts; }
    public void setReports(List<DeviceReportDTO> reports) { this.reports = reports; }
    public List<DeviceReportDTO> getReports() { return reports; }
    public void setProductMenus(List<DeviceProductMenuDTO> productMenus) { this.productMenus = productMenus; }
    public List<DeviceProductMenuDTO> getProductMenus() { return productMenus; }
    public void setPropertyChanges(List<DevicePropertyChangeDTO> propertyChanges) { this.propertyChanges = propertyChanges; }
    public List<DevicePropertyChangeDTO> getPropertyChanges() { return propertyChanges; }
    public void setOperatorChanges(List<DeviceOperatorChangeDTO> operatorChanges) { this.operatorChanges = operatorChanges; }
    public List<DeviceOperatorChangeDTO> getOperatorChanges() { return operatorChanges; }
}
