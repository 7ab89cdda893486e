// Stand-in for the central server's API types: one row kind of the sync.
package eu.dgstudio.cd.server.api.dto;

import eu.dgstudio.common.data.DateTime;

public class DeviceTransactionEventDTO {
    private Integer transactionEventId;
    private Integer transactionId;
    private String event;
    private DateTime created;

    public void setTransactionEventId(Integer transactionEventId) { this.transactionEventId = transactionEventId; }
    public Integer getTransactionEventId() { return transactionEventId; }
    public void setTransactionId(Integer transactionId) { this.transactionId = transactionId; }
    public void setEvent(String event) { this.event = event; }
    public void setCreated(DateTime created) { this.created = created; }
}
