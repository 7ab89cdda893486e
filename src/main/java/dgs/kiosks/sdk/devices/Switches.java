package dgs.kiosks.sdk.devices;

import dgs.kiosks.sdk.data.DBHelper;

/** Inputs (GPIO) as far as the debug server drives them. */
public class Switches {
    public static void debugSwitch(int id, boolean value) {
        DBHelper.setState("Switches", "" + id, value);
    }
}
