package dgs.kiosks.sdk.debug.dto;

/** Body of the debug server's cash-in request. */
public class CashEventDTO {
    private int container;
    private int value;
    private int count;

    public int getContainer() { return container; }
    public int getValue() { return value; }
    public int getCount() { return count; }
}
