// Stand-in for the maker's alert severities.
package eu.dgstudio.common.sdb.client;

public enum AlertSeverity {
    Error
}
