// Stand-in for the central server's API types: one row kind of the sync.
package eu.dgstudio.cd.server.api.dto;

public class DeviceTransactionChangeDTO {
    private Integer transactionChangeId;
    private DeviceTransactionDTO transaction;

    public void setTransactionChangeId(Integer transactionChangeId) { this.transactionChangeId = transactionChangeId; }
    public Integer getTransactionChangeId() { return transactionChangeId; }
    public void setTransaction(DeviceTransactionDTO transaction) { this.transaction = transaction; }
}
