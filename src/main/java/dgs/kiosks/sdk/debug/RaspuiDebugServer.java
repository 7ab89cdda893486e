/*
 * Runs a debug JSON API over HTTP on the loopback address, port 49089, plus a plain socket status
 * feed on port 49088. API methods take screenshots, snapshot the current page's testable
 * components, click one of them, report buffered clicks, and inject cash, GPIO and device-status
 * events or restart the app or the system. Anything that touches Swing components runs on the AWT
 * event thread through EventQueue.invokeAndWait or invokeLater. The status feed shares
 * statusCounter with updateStatus under the lock cs: each bump makes every open status connection
 * resend the JSON from RaspuiStatus on its next poll.
 */
package dgs.kiosks.sdk.debug;

import dgs.kiosks.sdk.RaspuiApplication;
import dgs.kiosks.sdk.debug.dto.CashEventDTO;
import dgs.kiosks.sdk.debug.dto.DeviceStatusDTO;
import dgs.kiosks.sdk.debug.dto.GpioRequestDTO;
import dgs.kiosks.sdk.devices.CashAccept;
import dgs.kiosks.sdk.devices.Switches;
import dgs.kiosks.sdk.paystation.basis.PreBasePage;
import dgs.kiosks.sdk.ui.components.RaspuiPage;
import dgs.kiosks.sdk.ui.testable.IRaspuiTestable;
import dgs.kiosks.sdk.ui.testable.IRaspuiTestableParent;
import dgs.kiosks.sdk.ui.testable.PageClickReport;
import dgs.kiosks.sdk.ui.testable.PageElementSnapshot;
import dgs.kiosks.sdk.ui.testable.PageSnapshot;
import dgs.kiosks.sdk.ui.testable.RaspuiActionBuffer;
import dgs.kiosks.sdk.ui.testable.RaspuiClickRequest;

import eu.dgstudio.common.logging.Log;
import eu.dgstudio.common.net.SocketIO;
import eu.dgstudio.common.utils.ThreadUtils;
import eu.dgstudio.sdk.common.Currency;
import eu.dgstudio.wwwsrv.impl.json.BasicJsonApiServer;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComponent;

public class RaspuiDebugServer
{
	/**
	 * Null until startServer builds it and again after stop.
	 */
	BasicJsonApiServer apiServer = null;
	ServerSocket statusSocket = null;
	/**
	 * Lock guarding statusCounter between updateStatus and the per-connection threads.
	 */
	final Object cs = new Object();
	/**
	 * Starts at 1 while each connection starts with lastKnownStatus 0, so every new client gets
	 * the status on its first poll.
	 */
	long statusCounter = 1;

	public static void start(Consumer<BasicJsonApiServer> serverConsumer) throws IOException
	{
		new RaspuiDebugServer().startServer(serverConsumer);
	}

	private void startServer(Consumer<BasicJsonApiServer> serverConsumer) throws IOException
	{
		// Registered before the servers start so RaspuiStatus can reach this instance.
		RaspuiStatus.getInstance().setServer(this);
		if (apiServer == null)
		{
			apiServer = new BasicJsonApiServer();

			apiServer.addMethod("screen", () -> {
				Log.info("Screenshot requested by debug api server");
				return getScreenshot();
			});
			apiServer.addMethod("wait", () -> {
				Log.info("Waiting for AWT toolkit idleness due to the debug api request");
				waitForIdleness();
				return null;
			});
			apiServer.addMethod("page", () -> getPageSnapshot());
			apiServer.addMethod("busy", () -> isBusy());
			// Returns whether a component matching the request was found and clicked.
			apiServer.addMethod("click", RaspuiClickRequest.class, request -> tryToClick(request));
			apiServer.addMethod("record", () -> {
				List<PageClickReport> clicks = new ArrayList<>();
				// Moves the buffered click reports into the new list that is sent back.
				RaspuiActionBuffer.flush(clicks);
				return clicks;
			});
			apiServer.addMethod("reset", () -> {
				Log.info("Application reset requested by debug api server");
				EventQueue.invokeLater(() -> RaspuiApplication.getMainFrame().getTouchScreen().switchToPage(RaspuiApplication.getStartPage()));
				return null;
			});
			apiServer.addMethod("x-terminate", () -> {
				Log.warning("Application termination requested by debug api server");
				// Runtime.halt stops the JVM at once with exit code 5, without running shutdown
				// hooks.
				EventQueue.invokeLater(() -> Runtime.getRuntime().halt(5));
				return null;
			});
			apiServer.addMethod("x-reboot", () -> {
				Log.warning("System reboot requested by debug api server");
				// Passes the Windows-style shutdown flags for a forced restart after a 15 second
				// delay; x-cancel aborts that pending restart with /a.
				new ProcessBuilder("shutdown", "/f", "/r", "/t", "15").start();
				return null;
			});
			apiServer.addMethod("x-cancel", () -> {
				Log.warning("System reboot cancelled by debug api server");
				new ProcessBuilder("shutdown", "/a").start();
				return null;
			});
			
			apiServer.addMethod("cash-in", CashEventDTO.class, ce -> {
				Log.info("Cash in requested by debug api server (container = " + ce.getContainer() + ", value = " + ce.getValue() + ", count = " + ce.getCount() + ")");
				// Injected cash is always in PLN, whatever currency the application otherwise
				// uses.
				CashAccept.debugCashOperation(ce.getContainer(), ce.getValue(), ce.getCount(), Currency.PLN);
				return null;
			});
			apiServer.addMethod("cash-done", () -> {
				Log.info("Cash out done by debug server");
				CashAccept.debugCashOperationDone();
				return null;
			});

			apiServer.addMethod("gpio", GpioRequestDTO.class, (gr) -> {
				Log.info("GPIO forcedby debug server");
				Switches.debugSwitch(gr.getId(), gr.isValue());
				return null;
			});

			apiServer.addMethod("dev-status", DeviceStatusDTO.class, (ds) -> {
				CashAccept.debugDeviceStatus(ds.getDevice(), ds.getRegister(), ds.isValue());
				return null;
			});

			// The consumer may register further methods before the HTTP server starts.
			if (serverConsumer != null)
				serverConsumer.accept(apiServer);
			// only this machine may call the debug methods
			apiServer.startHttp(InetAddress.getLoopbackAddress(), 49089);
		}
		startStatusServer();
	}

	public void stop() throws IOException
	{
		// Closing the listening socket ends the accept loop; connections already accepted are not
		// closed here.
		apiServer.stop();
		apiServer = null;
		statusSocket.close();
	}

	private BufferedImage getScreenshot() throws Exception
	{
		GraphicsEnvironment localGraphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// The property "com.display" selects the screen by index; an index past the device list
		// throws ArrayIndexOutOfBoundsException.
		int displayNumber = RaspuiApplication.getDb().getPropertyInt("com.display");
		Rectangle bounds = localGraphicsEnvironment.getScreenDevices()[displayNumber].getDefaultConfiguration().getBounds();
		return new Robot().createScreenCapture(bounds);
	}

	private void waitForIdleness() throws AWTException
	{
		new Robot().waitForIdle();
	}

	private boolean isBusy() throws Exception
	{
		// Local mutable holder, since the lambda cannot assign a captured local variable.
		class Status
		{
			boolean busy = false;
		}
		Status s = new Status();
		// invokeAndWait blocks until the check has run on the event thread; pages other than
		// PreBasePage report false.
		EventQueue.invokeAndWait(() -> {
			RaspuiPage selectedPage = RaspuiApplication.getMainFrame().getTouchScreen().getSelectedPage();
			if (selectedPage instanceof PreBasePage)
			{
				PreBasePage pbp = (PreBasePage)selectedPage;
				s.busy = pbp.isBusy();
			}
		});		
		return s.busy;
	}

	private PageSnapshot getPageSnapshot() throws Exception
	{
		PageSnapshot pageSnapshot = new PageSnapshot();
		EventQueue.invokeAndWait(() -> {
			RaspuiPage selectedPage = RaspuiApplication.getMainFrame().getTouchScreen().getSelectedPage();
			pageSnapshot.setName(selectedPage.getClass().getSimpleName());
			// If the selected page itself has no parent, the pruning below records nothing.
			addComponent(selectedPage, pageSnapshot);
		});
		return pageSnapshot;
	}

	/**
	 * Collects testable components depth-first, parent before children, into the snapshot. A
	 * component that is hidden, has no parent, or lies fully outside its parent is skipped with
	 * its whole subtree; for example x = 500 in a parent 480 wide.
	 */
	private void addComponent(JComponent component, PageSnapshot pageSnapshot)
	{
		if (!component.isVisible())
			return;
		if (component.getParent() == null)
			return;
		if (component.getX() > component.getParent().getWidth())
			return;
		if (component.getY() > component.getParent().getHeight())
			return;
		if ((component.getX() + component.getWidth()) < 0)
			return;
		if ((component.getY() + component.getHeight()) < 0)
			return;
		if (component instanceof IRaspuiTestable)
		{
			IRaspuiTestable t = (IRaspuiTestable)component;
			PageElementSnapshot element = t.getSnapshot();
			// Pages are reported with the fixed type "Page", other components by their simple
			// class name.
			if (component instanceof RaspuiPage)
				element.setType("Page");
			else
				element.setType(component.getClass().getSimpleName());
			pageSnapshot.getElements().add(element);
		}
		if (component instanceof IRaspuiTestableParent)
		{
			IRaspuiTestableParent tp = (IRaspuiTestableParent)component;
			// A testable parent can hide its children; the parent's own element has already been
			// added.
			if (!tp.listChildrenDebug())
				return;
		}
		for (Component c : component.getComponents())
		{
			if (c instanceof JComponent)
			{
				addComponent((JComponent)c, pageSnapshot);
			}
		}
	}

	private boolean tryToClick(RaspuiClickRequest rcr) throws Exception
	{
		class Status
		{
			boolean clicked = false;
		}
		Status s = new Status();
		EventQueue.invokeAndWait(() -> {
			RaspuiPage selectedPage = RaspuiApplication.getMainFrame().getTouchScreen().getSelectedPage();
			s.clicked = findComponentToClick(selectedPage, rcr);
		});
		return s.clicked;
	}

	/**
	 * Same pruning and depth-first order as addComponent, but it stops at the first match and does
	 * not consult listChildrenDebug. The matched component receives the request's coordinates
	 * through debugClick.
	 */
	private boolean findComponentToClick(JComponent component, RaspuiClickRequest rcr)
	{
		if (!component.isVisible())
			return false;
		if (component.getParent() == null)
			return false;
		if (component.getX() > component.getParent().getWidth())
			return false;
		if (component.getY() > component.getParent().getHeight())
			return false;
		if ((component.getX() + component.getWidth()) < 0)
			return false;
		if ((component.getY() + component.getHeight()) < 0)
			return false;
		if (component instanceof IRaspuiTestable)
		{
			IRaspuiTestable t = (IRaspuiTestable)component;
			PageElementSnapshot element = t.getSnapshot();
			if (foundComponentToClick(element, rcr))
			{
				t.debugClick(rcr.getX(), rcr.getY());
				return true;
			}
		}
		for (Component c : component.getComponents())
		{
			if (c instanceof JComponent)
			{
				if (findComponentToClick((JComponent)c, rcr))
					return true;
			}
		}
		return false;
	}

	private boolean foundComponentToClick(PageElementSnapshot element, RaspuiClickRequest rcr)
	{
		// The factor name and all compared text match case-insensitively; an unknown factor never
		// matches.
		if (rcr.getFactor().equalsIgnoreCase("value"))
			return element.getValue().equalsIgnoreCase(rcr.getValue());
		if (rcr.getFactor().equalsIgnoreCase("name"))
			return element.getName().equalsIgnoreCase(rcr.getValue());
		if (rcr.getFactor().equalsIgnoreCase("guid"))
			return element.getGuid().equalsIgnoreCase(rcr.getValue());
		// The edges count as inside: an element at x 10, width 20 matches a point at x 30.
		if (rcr.getFactor().equalsIgnoreCase("point"))
			return (element.getX() <= rcr.getX() && element.getX() + element.getWidth() >= rcr.getX() && element.getY() <= rcr.getY() && element.getY() + element.getHeight() >= rcr.getY());
		return false;
	}

	// status server

	private void startStatusServer() throws IOException
	{
		// ServerSocket with only a port, so it listens on all local addresses, unlike the HTTP
		// API.
		statusSocket = new ServerSocket(49088);
		new Thread(() -> {
			while (!statusSocket.isClosed())
			{
				try
				{
					// Each client gets its own unnamed thread, so a slow client does not block the
					// accept loop.
					Socket s = statusSocket.accept();
					new Thread(() -> {
						try
						{
							processStatusConnection(s);
						}
						catch (IOException ex)
						{
							// An I/O error ends that client's thread after a one-second pause.
							ThreadUtils.sleep(1000);
						}
					}).start();
				}
				catch (Exception ex)
				{
					// Accept errors, including the one raised when stop closes the socket, just
					// re-check isClosed.
					continue;
				}
			}
		} , "status-server").start();
	}

	/**
	 * The loop exits only through an exception, which closes the socket via try-with-resources.
	 */
	private void processStatusConnection(Socket s) throws IOException
	{
		try (SocketIO io = new SocketIO(s))
		{
			long lastKnownStatus = 0;
			int timeout = 100;
			// sends the status JSON whenever it changed, otherwise a keep-alive after 100 idle ticks
			while (true)
			{
				boolean send = false;
				synchronized (cs)
				{
					if (statusCounter > lastKnownStatus)
					{
						lastKnownStatus = statusCounter;
						send = true;
					}
				}
				if (send)
				{
					// Status frame: int 1 followed by the JSON string; the client must answer with
					// an int before polling continues.
					io.writeInt(1);
					io.writeString(RaspuiStatus.getInstance().getAsJson());
					// The read blocks, so a client that never answers stalls only its own thread.
					io.readInt();
				}
				else
				{
					// With 282 ms per tick, 100 idle ticks send a keep-alive int 0 about every 28
					// seconds.
					if (--timeout <= 0)
					{
						io.writeInt(0);
						io.readInt();
						timeout = 100;
					}
				}
				ThreadUtils.sleep(282);
			}
		}
	}

	/**
	 * Called to announce a status change; the bump makes every connection send fresh JSON on its
	 * next poll.
	 */
	void updateStatus()
	{
		synchronized (cs)
		{
			statusCounter += 1;
		}
	}
}
