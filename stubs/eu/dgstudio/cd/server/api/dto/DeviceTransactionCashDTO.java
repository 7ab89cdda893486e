// Stand-in for the central server's API types: one row kind of the sync.
package eu.dgstudio.cd.server.api.dto;

public class DeviceTransactionCashDTO {
    private Integer transactionCashId;
    private Integer transactionId;
    private Integer cashContainerId;
    private String name;
    private String currency;
    private Integer value;
    private Integer countBefore;
    private Integer countChange;
    private Integer countAfter;
    private Integer countAdded;
    private Integer countGivenBack;
    private Integer sumBefore;
    private Integer sumChange;
    private Integer sumAfter;
    private Integer sumAdded;
    private Integer sumGivenBack;

    public void setTransactionCashId(Integer transactionCashId) { this.transactionCashId = transactionCashId; }
    public Integer getTransactionCashId() { return transactionCashId; }
    public void setTransactionId(Integer transactionId) { this.transactionId = transactionId; }
    public void setCashContainerId(Integer cashContainerId) { this.cashContainerId = cashContainerId; }
    public void setName(String name) { this.name = name; }
    public void setCurrency(String currency) { this.currency = currency; }
    public void setValue(Integer value) { this.value = value; }
    public void setCountBefore(Integer countBefore) { this.countBefore = countBefore; }
    public void setCountChange(Integer countChange) { this.countChange = countChange; }
    public void setCountAfter(Integer countAfter) { this.countAfter = countAfter; }
    public void setCountAdded(Integer countAdded) { this.countAdded = countAdded; }
    public void setCountGivenBack(Integer countGivenBack) { this.countGivenBack = countGivenBack; }
    public void setSumBefore(Integer sumBefore) { this.sumBefore = sumBefore; }
    public void setSumChange(Integer sumChange) { this.sumChange = sumChange; }
    public void setSumAfter(Integer sumAfter) { this.sumAfter = sumAfter; }
    public void setSumAdded(Integer sumAdded) { this.sumAdded = sumAdded; }
    public void setSumGivenBack(Integer sumGivenBack) { this.sumGivenBack = sumGivenBack; }
}
