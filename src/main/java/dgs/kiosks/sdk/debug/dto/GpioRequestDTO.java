package dgs.kiosks.sdk.debug.dto;

/** Body of the debug server's gpio request. */
public class GpioRequestDTO {
    private int id;
    private boolean value;

    public int getId() { return id; }
    public boolean isValue() { return value; }
}
