// Stand-in for the central server's API types: the request for the device's sync status.
package eu.dgstudio.cd.server.api.dto;

public class DeviceSyncStatusRequestDTO extends DeviceBaseRequestDTO {
}
