// Stand-in for the central server's API types: how a transaction is paid.
package eu.dgstudio.cd.server.api.types;

public enum PayModel {
    Prepaid, Postpaid
}
