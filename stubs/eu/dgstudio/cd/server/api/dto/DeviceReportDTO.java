// Stand-in for the central server's API types: one row kind of the sync.
package eu.dgstudio.cd.server.api.dto;

import eu.dgstudio.common.data.DateTime;

public class DeviceReportDTO {
    private Integer reportId;
    private String transaction;
    private String service;
    private String type;
    private String name;
    private String path;
    private String saveResult;
    private String printResult;
    private String printer;
    private DateTime created;
    private String data;

    public void setReportId(Integer reportId) { this.reportId = reportId; }
    public Integer getReportId() { return reportId; }
    public void setTransaction(String transaction) { this.transaction = transaction; }
    public void setService(String service) { this.service = service; }
    public void setType(String type) { this.type = type; }
    public void setName(String name) { this.name = name; }
    public void setPath(String path) { this.path = path; }
    public String getPath() { return path; }
    public void setSaveResult(String saveResult) { this.saveResult = saveResult; }
    public void setPrintResult(String printResult) { this.printResult = printResult; }
    public void setPrinter(String printer) { this.printer = printer; }
    public void setCreated(DateTime created) { this.created = created; }
    public void setData(String data) { this.data = data; }
}
