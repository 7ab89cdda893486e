// Stand-in for the maker's SDB field types.
package eu.dgstudio.common.sdb;

public enum RecordsetFieldType {
    StringField, BooleanField, DateTimeField
}
