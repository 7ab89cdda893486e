// Stand-in for the central server's API types: one row kind of the sync.
package eu.dgstudio.cd.server.api.dto;

public class DeviceCashContainerDTO {
    private Integer cashContainerId;
    private Integer capacity;
    private Integer count;
    private String name;
    private Integer sum;
    private Integer value;
    private String webComponentIndex;
    private String webComponentClass;

    public void setCashContainerId(Integer cashContainerId) { this.cashContainerId = cashContainerId; }
    public void setCapacity(Integer capacity) { this.capacity = capacity; }
    public void setCount(Integer count) { this.count = count; }
    public void setName(String name) { this.name = name; }
    public void setSum(Integer sum) { this.sum = sum; }
    public void setValue(Integer value) { this.value = value; }
    public void setWebComponentIndex(String webComponentIndex) { this.webComponentIndex = webComponentIndex; }
    public void setWebComponentClass(String webComponentClass) { this.webComponentClass = webComponentClass; }
}
