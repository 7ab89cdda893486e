/*
 * Operator roles, with access checks that nest as Admin, then Manager, then Supervisor, then
 * Cashier.
 */
package dgs.kiosks.sdk.paystation.data;

public enum Role {
    Public, Cashier, Supervisor, Manager, Admin, Www, Convoy;
    
    public boolean hasSupervisoryAccess() {
        return this == Supervisor || this == Manager || this == Admin;
    }
    public boolean hasManagerialAccess() {
        return this == Manager || this == Admin;
    }
    public boolean hasAdministrativeAccess() {
        return this == Admin;
    }
    public boolean hasCashierAccess() {
        return this == Cashier || this == Supervisor || this == Manager || this == Admin;
    }

    /**
     * Convoy may log in but passes none of the access checks; Public and Www may not log in.
     */
    public boolean canLogIn() {
        return this == Cashier || this == Supervisor || this == Manager || this == Admin || this == Convoy;
    }
}
