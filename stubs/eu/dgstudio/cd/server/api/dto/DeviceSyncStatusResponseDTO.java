// Stand-in for the central server's API types: the last id the server holds of each kind,
// and the changes the device is to apply.
package eu.dgstudio.cd.server.api.dto;

import java.util.List;

public class DeviceSyncStatusResponseDTO {
    private List<DevicePropertyChangeDTO> propertyChanges;
    private List<DeviceOperatorChangeDTO> operatorChanges;
    private int lastTransaction;
    private int lastTransactionChange;
    private int lastCashFlow;
    private int lastTransactionCash;
    private int lastServiceCash;
    private int lastTransactionEvent;
    private int lastCashSnapshot;
    private int lastService;
    private int lastServiceOp;
    private int lastStateChange;
    private int lastAlert;
    private int lastReport;
    private int lastProductMenu;
    private int lastPropertyChange;
    private int lastOperatorChange;

    public List<DevicePropertyChangeDTO> getPropertyChanges() { return propertyChanges; }
    public List<DeviceOperatorChangeDTO> getOperatorChanges() { return operatorChanges; }
    public void setLastTransaction(int lastTransaction) { this.lastTransaction = lastTransaction; }
    public int getLastTransaction() { return lastTransaction; }
    public void setLastTransactionChange(int lastTransactionChange) { this.lastTransactionChange = lastTransactionChange; }
    public int getLastTransactionChange() { return lastTransactionChange; }
    public void setLastCashFlow(int lastCashFlow) { this.lastCashFlow = lastCashFlow; }
    public int getLastCashFlow() { return lastCashFlow; }
    public void setLastTransactionCash(int lastTransactionCash) { this.lastTransactionCash = lastTransactionCash; }
    public int getLastTransactionCash() { return lastTransactionCash; }
    public void setLastServiceCash(int lastServiceCash) { this.lastServiceCash = lastServiceCash; }
    public int getLastServiceCash() { return lastServiceCash; }
    public void setLastTransactionEvent(int lastTransactionEvent) { this.lastTransactionEvent = lastTransactionEvent; }
    public int getLastTransactionEvent() { return lastTransactionEvent; }
    public void setLastCashSnapshot(int lastCashSnapshot) { this.lastCashSnapshot = lastCashSnapshot; }
    public int getLastCashSnapshot() { return lastCashSnapshot; }
    public void setLastService(int lastService) { this.lastService = lastService; }
    public int getLastService() { return lastService; }
    public void setLastServiceOp(int lastServiceOp) { this.lastServiceOp = lastServiceOp; }
    public int getLastServiceOp() { return lastServiceOp; }
    public void setLastStateChange(int lastStateChange) { this.lastStateChange = lastStateChange; }
    public int getLastStateChange() { return lastStateChange; }
    public void setLastAlert(int lastAlert) { this.lastAlert = lastAlert; }
    public int getLastAlert() { return lastAlert; }
    public void setLastReport(int lastReport) { this.lastReport = lastReport; }
    public int getLastReport() { return lastReport; }
    public void setLastProductMenu(int lastProductMenu) { this.lastProductMenu = lastProductMenu; }
    public int getLastProductMenu() { return lastProductMenu; }
    public void setLastPropertyChange(int lastPropertyChange) { this.lastPropertyChange = lastPropertyChange; }
    public int getLastPropertyChange() { return lastPropertyChange; }
    public void setLastOperatorChange(int lastOperatorChange) { this.lastOperatorChange = lastOperatorChange; }
    public int getLastOperatorChange() { return lastOperatorChange; }
}
