package dgs.kiosks.sdk.paystation.basis;

import dgs.kiosks.sdk.ui.components.RaspuiPage;

/** The plain page that holds a form; the debug server asks it whether it is busy. */
public class PreBasePage extends RaspuiPage {
    private boolean busy;

    public boolean isBusy() { return busy; }
    public void setBusy(boolean busy) { this.busy = busy; }
}
