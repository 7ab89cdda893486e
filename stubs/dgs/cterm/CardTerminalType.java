// Stand-in for the maker's card terminal library: plain stand-in, no real terminal protocol.
package dgs.cterm;

public enum CardTerminalType {
    PEP_UDP, DISABLED, EMULATOR, PEP_SERIAL, FISERV_TCP
}
