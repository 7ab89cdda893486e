// Stand-in for the maker's card terminal library: plain stand-in, no real terminal protocol.
package dgs.cterm.utils;

public enum ConnectionActor {
    PC, TERMINAL
}
