package dgs.kiosks.sdk.ui.testable;

/** A component that the debug server can list and click. */
public interface IRaspuiTestable {
    PageElementSnapshot getSnapshot();

    void debugClick(int x, int y);
}
