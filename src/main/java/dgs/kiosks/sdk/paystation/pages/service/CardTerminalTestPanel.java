/*
 * Service page that runs a connection test against the current card terminal and shows a
 * colour-coded trace of the exchange. Showing the page registers logConsumer with
 * CardTerminalConnectionLogger and queues startTest on the event thread; hiding the page
 * unregisters the consumer. Each logged fragment is posted to the event thread and appended to
 * eLog by logByte, in red for PC, blue for TERMINAL and gray otherwise. When the terminal calls
 * testResult, the outcome is stored as state values, raised as an alert on failure and shown on
 * screen. Back cancels the semaphore shared with the test before leaving.
 */
package dgs.kiosks.sdk.paystation.pages.service;

import dgs.cterm.CardTerminal;
import dgs.cterm.CardTerminalFactory;
import dgs.cterm.data.CardTerminalOperationResult;
import dgs.cterm.utils.CardTerminalConnectionLogger;
import dgs.cterm.utils.ConnectionActor;
import dgs.kiosks.sdk.data.DBHelper;
import dgs.kiosks.sdk.paystation.basis.LibraryForm;
import dgs.kiosks.sdk.ui.components.RaspuiPage;

import eu.dgstudio.common.intf.CancellationSemaphore;
import eu.dgstudio.common.sdb.client.AlertSeverity;

import java.awt.Color;
import java.awt.EventQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class CardTerminalTestPanel extends LibraryForm
{
  /**
   * Logger callbacks may arrive from any thread, so each one is posted to the Swing event queue.
   * The same instance must be passed to both registerConsumer and unregisterConsumer.
   */
  private final BiConsumer<ConnectionActor, String> logConsumer = (actor, data) -> EventQueue.invokeLater(() -> logByte(actor, data));

  CardTerminalTestPanel(Class<? extends RaspuiPage> pageClass)
  {
    super(pageClass);
    initComponents();
    // The result label stays hidden until testResult has a value to show.
    labResult.setVisible(false);
    labProgress.setText("Processing...");
    refreshConfig();
  }

  /**
   * Shared with testConnection and cancelled by the Back button. It is constructed with 30 seconds
   * converted to milliseconds, which is 30000.
   */
  private final CancellationSemaphore cancellationSemaphore = new CancellationSemaphore(TimeUnit.SECONDS.toMillis(30));
  /**
   * Set by startTest and read by testResult for the type and address, so testResult relies on
   * startTest having assigned it first.
   */
  CardTerminal cardTerminal;

  @Override
  protected void justShown()
  {
    CardTerminalConnectionLogger.registerConsumer(logConsumer);
    // Deferred with invokeLater so the test starts on the event thread after the current showing
    // has finished.
    EventQueue.invokeLater(this::startTest);
  }

  @Override
  protected void justHidden()
  {
    CardTerminalConnectionLogger.unregisterConsumer(logConsumer);
  }

  private void startTest()
  {
    // Takes the terminal that is current when the test starts, which may differ from the one
    // refreshConfig displayed in the constructor.
    cardTerminal = CardTerminalFactory.current().get();
    cardTerminal.testConnection(this::testResult, cancellationSemaphore);
    labProgress.setText("Awaiting terminal response...");
  }

  /**
   * The result is turned into text by string concatenation, so a null result is stored and shown
   * as "null". A failed or null result also raises an error alert.
   */
  private void testResult(CardTerminalOperationResult result)
  {
    labProgress.setText("Test complete");
    DBHelper.setState("cterm.test", null, ""+ result );
    // Type and address are stored next to the result text, so the stored state records which
    // terminal the result belongs to.
    DBHelper.setState("cterm.type", null, cardTerminal.getType());
    DBHelper.setState("cterm.address", null, cardTerminal.getAddress());
    if (result == null || !result.isSuccess())
      db.addAlert("cterm", "cterm.test", "Card terminal connection test: " + result, AlertSeverity.Error);
    labResult.setText(""+ result );
    labResult.setVisible(true);
  }

  /**
   * Fills the Protocol and Address rows once, from the constructor. Unlike the settings panel, it
   * is not rerun on each showing.
   */
  private void refreshConfig()
  {
    CardTerminal cterm = CardTerminalFactory.current().get();
    labType.setText(cterm.getType());
    labAddress.setText(cterm.getAddress());
  }

  /**
   * Sender of the previous fragment, starting at PC. A change of sender forces a line break in
   * logByte.
   */
  private ConnectionActor lastActor = ConnectionActor.PC;

  /**
   * Appends one fragment to the end of eLog in its sender's colour. For example, a PC fragment
   * "<STX>..." arriving after terminal text gets a leading newline and appears in red on a new
   * line.
   */
  private void logByte(ConnectionActor actor, String string)
  {
    Color color = Color.gray;
    switch (actor) {
      case PC:
        color = Color.red;
        break;
      case TERMINAL:
        color = Color.blue;
        break;
    }

    // replaceSelection on a JTextPane inserts nothing while the pane is not editable, so the pane
    // is made editable only for the duration of the insert.
    eLog.setEditable(true);
    StyleContext sc = StyleContext.getDefaultStyleContext();
    AttributeSet aset = sc.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Foreground, color);
    // The length is read before the fragment is added. A zero length means the log is empty, and
    // then no leading newline is added.
    int len = eLog.getDocument().getLength();

    // start a new line when the sender changes or a new frame begins
    if (len > 0 && (lastActor != actor || string.startsWith("<ACK>") || string.startsWith("<STX>") || string.startsWith("<NAK>")))
      string = "\n" + string;
    // Updated after the check, so the comparison above always sees the previous sender.
    lastActor = actor;
    // With the caret at the end the selection is empty, so setCharacterAttributes sets the input
    // attributes, and the following replaceSelection inserts the text in that colour.
    eLog.setCaretPosition(len);
    eLog.setCharacterAttributes(aset, false);
    eLog.replaceSelection(string);
    eLog.setEditable(false);
  }


  /**
   * Builds an absolute-position layout. eLog is the scrolling trace that logByte writes to, and
   * eLog1 is a fixed HTML legend placed under it.
   */
  private void initComponents()
  {

    labResult = new dgs.kiosks.sdk.ui.components.Label();
    button3 = new dgs.kiosks.sdk.ui.components.Button();
    label4 = new dgs.kiosks.sdk.ui.components.Label();
    labProgress = new dgs.kiosks.sdk.ui.components.Label();
    label7 = new dgs.kiosks.sdk.ui.components.Label();
    label8 = new dgs.kiosks.sdk.ui.components.Label();
    labType = new dgs.kiosks.sdk.ui.components.Label();
    labAddress = new dgs.kiosks.sdk.ui.components.Label();
    label6 = new dgs.kiosks.sdk.ui.components.Label();
    jScrollPane2 = new javax.swing.JScrollPane();
    eLog = new javax.swing.JTextPane();
    label9 = new dgs.kiosks.sdk.ui.components.Label();
    eLog1 = new javax.swing.JTextPane();
    label10 = new dgs.kiosks.sdk.ui.components.Label();

    setOpaque(false);
    setLayout(null);

    labResult.setLabelType(dgs.kiosks.sdk.ui.components.LabelType.VALUE);
    labResult.setText("Result");
    labResult.setName("labResult");
    add(labResult);
    labResult.setBounds(120, 208, 248, 21);

    button3.setText("Back");
    button3.setName("button3");
    button3.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        button3ActionPerformed(evt);
      }
    });
    add(button3);
    button3.setBounds(8, 440, 104, 60);

    label4.setText("Connection test");
    label4.setName("label4");
    add(label4);
    label4.setBounds(16, 32, 352, 16);

    labProgress.setLabelType(dgs.kiosks.sdk.ui.components.LabelType.VALUE);
    labProgress.setText("Initializing...");
    labProgress.setName("labProgress");
    add(labProgress);
    labProgress.setBounds(120, 184, 248, 21);

    label7.setLabelType(dgs.kiosks.sdk.ui.components.LabelType.KEY);
    label7.setText("Protocol");
    label7.setName("label7");
    add(label7);
    label7.setBounds(16, 96, 96, 32);

    label8.setLabelType(dgs.kiosks.sdk.ui.components.LabelType.KEY);
    label8.setText("Address");
    label8.setName("label8");
    add(label8);
    label8.setBounds(16, 128, 96, 32);

    labType.setLabelType(dgs.kiosks.sdk.ui.components.LabelType.VALUE);
    labType.setText("Unknown");
    labType.setName("labType");
    add(labType);
    labType.setBounds(120, 96, 248, 32);

    labAddress.setLabelType(dgs.kiosks.sdk.ui.components.LabelType.VALUE);
    labAddress.setText("Unknown");
    labAddress.setName("labAddress");
    add(labAddress);
    labAddress.setBounds(120, 128, 248, 32);

    label6.setLabelType(dgs.kiosks.sdk.ui.components.LabelType.KEY);
    label6.setText("Action");
    label6.setName("label6");
    add(label6);
    label6.setBounds(16, 184, 96, 21);

    jScrollPane2.setName("jScrollPane2");

    eLog.setFont(new java.awt.Font("Monospaced", 0, 11)); // NOI18N
    eLog.setName("eLog");
    jScrollPane2.setViewportView(eLog);

    add(jScrollPane2);
    jScrollPane2.setBounds(120, 248, 248, 192);

    label9.setLabelType(dgs.kiosks.sdk.ui.components.LabelType.KEY);
    label9.setText("Log");
    label9.setName("label9");
    add(label9);
    label9.setBounds(16, 248, 96, 21);

    eLog1.setEditable(false);
    eLog1.setContentType("text/html");
    eLog1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
    // The legend's red and blue match the colours logByte uses for PC and TERMINAL fragments.
    eLog1.setText("<html>\r\n  <head>\r\n\r\n  </head>\r\n  <body>\r\n    <p style=\"margin-top: 0; font-family: sans-serif; font-size: 8px;\">\r\n      <span style=\"color: red\">red</span> - host,       \n      <span style=\"color: blue\">blue</span> - terminal\n    </p>\r\n  </body>\r\n</html>\r\n");
    eLog1.setName("eLog1");
    eLog1.setOpaque(false);
    add(eLog1);
    eLog1.setBounds(120, 440, 248, 16);

    label10.setLabelType(dgs.kiosks.sdk.ui.components.LabelType.TITLE);
    label10.setText("Card terminal management");
    label10.setName("label10");
    add(label10);
    label10.setBounds(16, 8, 352, 24);
  }

  private void button3ActionPerformed(java.awt.event.ActionEvent evt)
  {
    // Cancels before leaving so a test that is still waiting can see the cancellation through the
    // semaphore passed to testConnection. The logger consumer is removed separately, in
    // justHidden.
    cancellationSemaphore.cancel();
    goBack();
  }
  /**
   * Component fields are package-private and assigned only in initComponents, which the
   * constructor runs before anything else touches them.
   */
  dgs.kiosks.sdk.ui.components.Button button3;
  javax.swing.JTextPane eLog;
  javax.swing.JTextPane eLog1;
  javax.swing.JScrollPane jScrollPane2;
  dgs.kiosks.sdk.ui.components.Label labAddress;
  dgs.kiosks.sdk.ui.components.Label labProgress;
  dgs.kiosks.sdk.ui.components.Label labResult;
  dgs.kiosks.sdk.ui.components.Label labType;
  dgs.kiosks.sdk.ui.components.Label label10;
  dgs.kiosks.sdk.ui.components.Label label4;
  dgs.kiosks.sdk.ui.components.Label label6;
  dgs.kiosks.sdk.ui.components.Label label7;
  dgs.kiosks.sdk.ui.components.Label label8;
  dgs.kiosks.sdk.ui.components.Label label9;

}
