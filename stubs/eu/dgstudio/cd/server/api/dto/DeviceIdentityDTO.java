// Stand-in for the central server's API types: the device's identity in a request.
package eu.dgstudio.cd.server.api.dto;

public class DeviceIdentityDTO {
    private String id;

    public DeviceIdentityDTO(String id) { this.id = id; }
    public String getId() { return id; }
}
