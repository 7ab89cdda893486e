package dgs.kiosks.sdk.ui.testable;

/** A click asked by the debug server: factor is "value", "name", "guid" or "point". */
public class RaspuiClickRequest {
    private String factor;
    private String value;
    private int x;
    private int y;

    public String getFactor() { return factor; }
    public String getValue() { return value; }
    public int getX() { return x; }
    public int getY() { return y; }
}
