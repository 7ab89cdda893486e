// Stand-in for the central server's API types: one row kind of the sync.
package eu.dgstudio.cd.server.api.dto;

public class DeviceCashSnapshotDTO {
    private Integer cashSnapshotId;
    private Integer count;
    private String name;
    private String date;
    private Integer sum;
    private Integer value;

    public void setCashSnapshotId(Integer cashSnapshotId) { this.cashSnapshotId = cashSnapshotId; }
    public Integer getCashSnapshotId() { return cashSnapshotId; }
    public void setCount(Integer count) { this.count = count; }
    public void setName(String name) { this.name = name; }
    public void setDate(String date) { this.date = date; }
    public void setSum(Integer sum) { this.sum = sum; }
    public void setValue(Integer value) { this.value = value; }
}
