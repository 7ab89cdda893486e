// Stand-in for the central server's API types: what every device request carries.
package eu.dgstudio.cd.server.api.dto;

public class DeviceBaseRequestDTO {
    private DeviceIdentityDTO deviceIdentity;
    private boolean forced;

    public void setDeviceIdentity(DeviceIdentityDTO deviceIdentity) { this.deviceIdentity = deviceIdentity; }
    public DeviceIdentityDTO getDeviceIdentity() { return deviceIdentity; }
    public void setForced(boolean forced) { this.forced = forced; }
}
