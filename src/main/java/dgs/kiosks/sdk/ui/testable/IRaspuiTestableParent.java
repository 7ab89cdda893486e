package dgs.kiosks.sdk.ui.testable;

/** A container that tells the debug server whether to list its children. */
public interface IRaspuiTestableParent {
    boolean listChildrenDebug();
}
