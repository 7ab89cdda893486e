// Stand-in for the maker's card terminal library: plain stand-in, no real terminal protocol.
package dgs.cterm.offline;

import dgs.cterm.CardTerminalConfig;

public class EmulatedCardTerminalConfig extends CardTerminalConfig {
}
