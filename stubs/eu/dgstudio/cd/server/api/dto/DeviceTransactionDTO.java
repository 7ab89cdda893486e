// Stand-in for the central server's API types: one row kind of the sync.
package eu.dgstudio.cd.server.api.dto;

import eu.dgstudio.cd.server.api.types.PayModel;
import eu.dgstudio.common.data.DateTime;

public class DeviceTransactionDTO {
    private Integer transactionId;
    private Integer cashReported;
    private Integer cashIn;
    private Integer cardIn;
    private Integer cashRequested;
    private Integer cashOut;
    private Integer productMenu;
    private DateTime created;
    private DateTime terminated;
    private String transactionType;
    private String clientData;
    private String productData;
    private String productRef;
    private String terminalData;
    private String close;
    private String billingStatus;
    private String billingId;
    private String billingHash;
    private DateTime billingCreated;
    private PayModel payModel;

    public void setTransactionId(Integer transactionId) { this.transactionId = transactionId; }
    public Integer getTransactionId() { return transactionId; }
    public void setCashReported(Integer cashReported) { this.cashReported = cashReported; }
    public void setCashIn(Integer cashIn) { this.cashIn = cashIn; }
    public void setCardIn(Integer cardIn) { this.cardIn = cardIn; }
    public void setCashRequested(Integer cashRequested) { this.cashRequested = cashRequested; }
    public void setCashOut(Integer cashOut) { this.cashOut = cashOut; }
    public void setProductMenu(Integer productMenu) { this.productMenu = productMenu; }
    public void setCreated(DateTime created) { this.created = created; }
    public void setTerminated(DateTime terminated) { this.terminated = terminated; }
    public void setTransactionType(String transactionType) { this.transactionType = transactionType; }
    public void setClientData(String clientData) { this.clientData = clientData; }
    public void setProductData(String productData) { this.productData = productData; }
    public void setProductRef(String productRef) { this.productRef = productRef; }
    public void setTerminalData(String terminalData) { this.terminalData = terminalData; }
    public void setClose(String close) { this.close = close; }
    public void setBillingStatus(String billingStatus) { this.billingStatus = billingStatus; }
    public void setBillingId(String billingId) { this.billingId = billingId; }
    public void setBillingHash(String billingHash) { this.billingHash = billingHash; }
    public void setBillingCreated(DateTime billingCreated) { this.billingCreated = billingCreated; }
    public void setPayModel(PayModel payModel) { this.payModel = payModel; }
}
