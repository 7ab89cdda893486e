// Stand-in for the maker's card terminal library: plain stand-in, no real terminal protocol.
package dgs.cterm.pep;

import dgs.cterm.CardTerminalConfig;

public class PepCardTerminalConfig extends CardTerminalConfig {
    private String portName;

    public String getPortName() { return portName; }
    public void setPortName(String portName) { this.portName = portName; }

    @Override
    public boolean isConfigured() {
        return super.isConfigured() || (portName != null && !portName.isEmpty());
    }
}
