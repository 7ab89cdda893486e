// Stand-in for the maker's card terminal library: plain stand-in, no real terminal protocol.
package dgs.cterm;

public class CardTerminalConfig {
    private CardTerminalType type;
    private boolean configured;

    public CardTerminalType getType() { return type; }
    public void setType(CardTerminalType type) { this.type = type; }
    public boolean isConfigured() { return configured; }
    public void setConfigured(boolean configured) { this.configured = configured; }
}
