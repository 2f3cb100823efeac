import static org.junit.Assert.assertEquals;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import netscape.javascript.JSObject;

/**
 * Test helper: starts the controller stand-in, opens a page of web/ as the page host does,
 * finds components, answers message boxes and keeps what the program logs.
 */
public class WebPage {

	public static final ByteArrayOutputStream log = new ByteArrayOutputStream();
	public static ControllerStandIn controller = null;

	public static synchronized List<Applet> open(String page) throws Exception {
		if (controller == null) {
			web();
			document();
			PrintStream out = System.out;
			// Every byte printed still reaches the console and is also kept in log. Autoflush is
			// on, so each println is passed on at once.
			System.setOut(new PrintStream(new java.io.OutputStream() {
				public void write(int b) {
					out.write(b);
					synchronized (log) {
						log.write(b);
					}
				}
			}, true));
			controller = new ControllerStandIn();
			controller.start();
		}
		return PageHost.open("http://127.0.0.1/" + page);
	}

	/** The folder the stand-in serves: a copy of web/, made once, so that a test can serve files of its own beside the pages. */
	private static File web() throws Exception {
		if (System.getProperty("controller.web") == null) {
			File web = Files.createTempDirectory("web").toFile();
			web.deleteOnExit();
			for (File f : new File("web").listFiles()) {
				Files.copy(f.toPath(), new File(web, f.getName()).toPath());
				new File(web, f.getName()).deleteOnExit();
			}
			System.setProperty("controller.web", web.getPath());
		}
		return new File(System.getProperty("controller.web"));
	}

	/** Serves a file of the test's: a page in UTF-8, any other text in UTF-16 with a byte-order mark, as the controller's files are. */
	public static void serve(String name, String text) throws Exception {
		File file = new File(web(), name);
		file.deleteOnExit();
		Files.write(file.toPath(), text.getBytes(name.endsWith(".html") ? "UTF-8" : "UTF-16"));
	}

	/** The page's document, its cookies kept in a new file unless a test chose one: cookies set here are there at load. */
	public static JSObject document() throws Exception {
		if (System.getProperty("exoweb.cookies") == null) {
			File cookies = File.createTempFile("cookies", ".txt");
			cookies.deleteOnExit();
			System.setProperty("exoweb.cookies", cookies.getPath());
		}
		return (JSObject)JSObject.getWindow(null).getMember("document");
	}

	/** Waits until the chart's table shows this last value of the signal. */
	public static void waitForLastValue(LineChart chart, Signal sig, String value, int seconds) throws Exception {
		// Ten polls of 100 ms per second.
		for (int i = 0; i < seconds * 10 && !lastValue(chart, sig).equals(value); i++) {
			Thread.sleep(100);
		}
		assertEquals(value, lastValue(chart, sig));
	}

	private static String lastValue(LineChart chart, Signal sig) {
		// TimerCycles - 1 is the index of the newest value.
		return sig.BuildStringFromValueAtIndex(chart.timerTaskSetTimeStamps.TimerCycles - 1, true);
	}

	public static String logged() {
		synchronized (log) {
			return log.toString();
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T applet(List<Applet> applets, Class<T> type) {
		for (Applet a : applets) {
			if (type.isInstance(a)) {
				return (T)a;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Component> T find(Container in, Class<T> type, Predicate<T> which) {
		// Searches depth first in component order, and the first match wins. The container passed
		// in is not itself tested.
		for (Component c : in.getComponents()) {
			if (type.isInstance(c) && which.test((T)c)) {
				return (T)c;
			}
			if (c instanceof Container) {
				T found = find((Container)c, type, which);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Runs the action on the event thread and returns the message of the box it shows, which is then closed. */
	public static String messageBox(Runnable action) throws Exception {
		return messageBox(action, null);
	}

	/** The same, the box answered with the given option (JOptionPane.YES_OPTION ...) unless it is null. */
	public static String messageBox(Runnable action, Object answer) throws Exception {
		// invokeLater, not invokeAndWait, because a modal box would keep invokeAndWait from
		// returning until the box is closed.
		SwingUtilities.invokeLater(action);
		// 200 rounds of 50 ms, so this gives null after about 10 seconds with no box.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					JOptionPane pane = find((JDialog)w, JOptionPane.class, p -> true);
					if (pane != null) {
						String msg = String.valueOf(pane.getMessage());
						SwingUtilities.invokeAndWait(answer == null ? w::dispose : () -> pane.setValue(answer));
						return msg;
					}
				}
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** Waits until the event thread has done what is queued. */
	public static void settle() throws Exception {
		// An empty task runs only after everything queued before it.
		SwingUtilities.invokeAndWait(() -> { });
	}
}
