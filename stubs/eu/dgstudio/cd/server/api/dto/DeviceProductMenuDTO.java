// Stand-in for the central server's API types: one row kind of the sync.
package eu.dgstudio.cd.server.api.dto;

import eu.dgstudio.common.data.DateTime;

public class DeviceProductMenuDTO {
    private Integer productMenuId;
    private String hash;
    private DateTime created;
    private String data;

    public void setProductMenuId(Integer productMenuId) { this.productMenuId = productMenuId; }
    public Integer getProductMenuId() { return productMenuId; }
    public void setHash(String hash) { this.hash = hash; }
    public void setCreated(DateTime created) { this.created = created; }
    public void setData(String data) { this.data = data; }
}
