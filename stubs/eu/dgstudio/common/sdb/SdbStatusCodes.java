// Stand-in for the maker's SDB status codes.
package eu.dgstudio.common.sdb;

public class SdbStatusCodes {
    public enum TableStatus {
        Ok, Missing
    }
}
