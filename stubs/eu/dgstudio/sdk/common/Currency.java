// Stand-in for the maker's currency list.
package eu.dgstudio.sdk.common;

public enum Currency {
    PLN
}
