package dgs.kiosks.sdk.debug.dto;

/** Body of the debug server's dev-status request. */
public class DeviceStatusDTO {
    private String device;
    private int register;
    private boolean value;

    public String getDevice() { return device; }
    public int getRegister() { return register; }
    public boolean isValue() { return value; }
}
