// Stand-in for the maker's SDB field defaults.
package eu.dgstudio.common.sdb;

public enum RecordsetDefaultValue {
    DEFAULT_VALUE_CURRENT_DATETIME
}
