/*
 * Service screen that shows the current card terminal's protocol, address and configured status,
 * and lets the operator turn card payments on or off through a stored boolean property. Each time
 * the panel is shown, it rereads both the property and the terminal from the factory. The switch
 * button flips the value cached at the last refresh, writes it back and refreshes again. Test and
 * Configure open CardTerminalTestPanel and CardTerminalConfigTypePanel, built with the same
 * containing page class, and Back calls goBack.
 */
package dgs.kiosks.sdk.paystation.pages.service;

import dgs.cterm.CardTerminal;
import dgs.cterm.CardTerminalFactory;
import dgs.kiosks.sdk.paystation.basis.LibraryForm;
import dgs.kiosks.sdk.ui.components.RaspuiPage;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CardTerminalSettingsPanel extends LibraryForm
{
  /**
   * Database property key for the card-payments switch. It is read with getPropertyBool and
   * written with the negation of the cached value.
   */
  private static final String SWITCH_PROPERTY = "com.payment.card.enabled";
  private static final Color DISABLED_COLOR = new Color(0x993333);
  private static final Color ENABLED_COLOR = new Color(0x00781F);

  /**
   * Switch value as read at the last refreshSwitch. The toggle negates this cached copy instead of
   * rereading the property, so refreshSwitch must run after every write to keep the two in step.
   */
  private boolean lastSwitchValue;

  public CardTerminalSettingsPanel(Class<? extends RaspuiPage> containingPageClass)
  {
    super(containingPageClass);
    initComponents();
  }

  /**
   * Refreshes on every showing, not only at construction, so changes made while another page was
   * open appear when this panel returns.
   */
  @Override
  protected void justShown()
  {
    refreshSwitch();
    refreshConfig();
  }

  /**
   * Builds a fixed-position layout (null layout with absolute bounds) and wires each button to its
   * handler. The value labels start as "Unknown" or "Not configured" until justShown fills them.
   */
  private void initComponents()
  {

    button1 = new dgs.kiosks.sdk.ui.components.Button();
    label2 = new dgs.kiosks.sdk.ui.components.Label();
    button2 = new dgs.kiosks.sdk.ui.components.Button();
    btnSwitch = new dgs.kiosks.sdk.ui.components.Button();
    label4 = new dgs.kiosks.sdk.ui.components.Label();
    label5 = new dgs.kiosks.sdk.ui.components.Label();
    label7 = new dgs.kiosks.sdk.ui.components.Label();
    label8 = new dgs.kiosks.sdk.ui.components.Label();
    labSwitch = new dgs.kiosks.sdk.ui.components.Label();
    btnConfig = new dgs.kiosks.sdk.ui.components.Button();
    label10 = new dgs.kiosks.sdk.ui.components.Label();
    labStatus = new dgs.kiosks.sdk.ui.components.Label();
    label6 = new dgs.kiosks.sdk.ui.components.Label();
    label9 = new dgs.kiosks.sdk.ui.components.Label();

    setOpaque(false);
    setLayout(null);

    button1.setText("Test");
    button1.setName("button1");
    button1.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        button1ActionPerformed(evt);
      }
    });
    add(button1);
    button1.setBounds(296, 440, 80, 60);

    label2.setLabelType(dgs.kiosks.sdk.ui.components.LabelType.VALUE);
    label2.setText("Unknown");
    label2.setName("label2");
    add(label2);
    label2.setBounds(120, 88, 248, 32);

    button2.setText("Back");
    button2.setName("button2");
    button2.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        button2ActionPerformed(evt);
      }
    });
    add(button2);
    button2.setBounds(8, 440, 104, 60);

    btnSwitch.setText("Enable");
    btnSwitch.setName("btnSwitch");
    btnSwitch.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        btnSwitchActionPerformed(evt);
      }
    });
    add(btnSwitch);
    btnSwitch.setBounds(280, 144, 96, 48);

    label4.setLabelType(dgs.kiosks.sdk.ui.components.LabelType.KEY);
    label4.setText("Protocol");
    label4.setName("label4");
    add(label4);
    label4.setBounds(16, 88, 96, 32);

    label5.setLabelType(dgs.kiosks.sdk.ui.components.LabelType.KEY);
    label5.setText("Address");
    label5.setName("label5");
    add(label5);
    label5.setBounds(16, 120, 96, 32);

    label7.setLabelType(dgs.kiosks.sdk.ui.components.LabelType.VALUE);
    label7.setText("Unknown");
    label7.setName("label7");
    add(label7);
    label7.setBounds(120, 120, 248, 32);

    label8.setLabelType(dgs.kiosks.sdk.ui.components.LabelType.KEY);
    label8.setText("Payments");
    label8.setName("label8");
    add(label8);
    label8.setBounds(16, 152, 96, 32);

    // Theme colours are turned off for this label. The initial green foreground is replaced by
    // ENABLED_COLOR or DISABLED_COLOR on the first refreshSwitch.
    labSwitch.setThemeColors(false);
    labSwitch.setForeground(new java.awt.Color(0, 153, 51));
    labSwitch.setLabelType(dgs.kiosks.sdk.ui.components.LabelType.VALUE);
    labSwitch.setText("Unknown");
    labSwitch.setName("labSwitch");
    add(labSwitch);
    labSwitch.setBounds(120, 152, 168, 32);

    btnConfig.setText("Configure");
    btnConfig.setName("btnConfig");
    btnConfig.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        btnConfigActionPerformed(evt);
      }
    });
    add(btnConfig);
    btnConfig.setBounds(192, 440, 104, 60);

    label10.setLabelType(dgs.kiosks.sdk.ui.components.LabelType.KEY);
    label10.setText("Status");
    label10.setName("label10");
    add(label10);
    label10.setBounds(16, 184, 96, 32);

    labStatus.setText("Not configured");
    labStatus.setName("labStatus");
    add(labStatus);
    labStatus.setBounds(120, 184, 248, 32);

    label6.setLabelType(dgs.kiosks.sdk.ui.components.LabelType.TITLE);
    label6.setText("Card terminal management");
    label6.setName("label6");
    add(label6);
    label6.setBounds(16, 8, 352, 24);

    label9.setText("Set up connection and check the status");
    label9.setName("label9");
    add(label9);
    label9.setBounds(16, 32, 352, 16);
  }

  private void btnSwitchActionPerformed(ActionEvent evt)
  {
    // Stores the opposite of the cached value; for example, a cached false stores true.
    // refreshSwitch then reads back what was stored, so the label, colour and button text follow
    // the database rather than the click.
    db.setProperty(SWITCH_PROPERTY, !lastSwitchValue);
    refreshSwitch();
  }

  private void btnConfigActionPerformed(ActionEvent evt)
  {
    // The next page gets this panel's containing page class, the same value passed to this panel's
    // constructor.
    switchPage(new CardTerminalConfigTypePanel(pageClass).build());
  }

  private void button2ActionPerformed(ActionEvent evt)
  {
    goBack();
  }

  private void button1ActionPerformed(ActionEvent evt)
  {
    switchPage(new CardTerminalTestPanel(pageClass).build());
  }

  /**
   * The button text names the action a press would take, which is the opposite of the current
   * state: when payments are enabled, the label reads "enabled" in green and the button reads
   * "Disable".
   */
  private void refreshSwitch()
  {
    lastSwitchValue = db.getPropertyBool(SWITCH_PROPERTY);
    labSwitch.setText(lastSwitchValue ? "enabled" : "disabled");
    labSwitch.setForeground(lastSwitchValue ? ENABLED_COLOR : DISABLED_COLOR);
    btnSwitch.setText(lastSwitchValue ? "Disable" : "Enable");
  }

  /**
   * Asks the factory for the current terminal on each call, so a terminal replaced elsewhere is
   * picked up. The type fills the Protocol row (label2), the address fills the Address row
   * (label7), and isConfigured chooses the status text.
   */
  private void refreshConfig()
  {
    CardTerminal cterm = CardTerminalFactory.current().get();
    label2.setText(cterm.getType());
    label7.setText(cterm.getAddress());
    labStatus.setText(cterm.isConfigured() ? "Configured" : "Not configured");
  }
  /**
   * Component fields are package-private and assigned only in initComponents, so they stay null
   * until the constructor has run it.
   */
  dgs.kiosks.sdk.ui.components.Button btnConfig;
  dgs.kiosks.sdk.ui.components.Button btnSwitch;
  dgs.kiosks.sdk.ui.components.Button button1;
  dgs.kiosks.sdk.ui.components.Button button2;
  dgs.kiosks.sdk.ui.components.Label label10;
  dgs.kiosks.sdk.ui.components.Label label2;
  dgs.kiosks.sdk.ui.components.Label label4;
  dgs.kiosks.sdk.ui.components.Label label5;
  dgs.kiosks.sdk.ui.components.Label label6;
  dgs.kiosks.sdk.ui.components.Label label7;
  dgs.kiosks.sdk.ui.components.Label label8;
  dgs.kiosks.sdk.ui.components.Label label9;
  dgs.kiosks.sdk.ui.components.Label labSwitch;
  dgs.kiosks.sdk.ui.components.Label labStatus;

}
