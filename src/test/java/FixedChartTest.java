import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;

import netscape.javascript.JSObject;

import org.junit.Test;

/** The chart of chart.html: its log in, the fixed signals of FixedChart.ini, and what it does when the controller stops answering. */
public class FixedChartTest {

	private static String lastValue(LineChart chart, int index) {
		Signal sig = chart.MySignals.get(Common.GenerateKey(index, 0));
		return sig.BuildStringFromValueAtIndex(chart.timerTaskSetTimeStamps.TimerCycles - 1, true);
	}

	private static void waitForLastValue(LineChart chart, int index, String value, int seconds) throws Exception {
		for (int i = 0; i < seconds * 10 && !lastValue(chart, index).equals(value); i++) {
			Thread.sleep(100);
		}
		assertEquals(value, lastValue(chart, index));
	}

	@Test
	public void fixedSignalsThenNaNWhileTheControllerIsAway() throws Exception {
		//no session yet: the chart logs in with the remembered password
		File cookies = File.createTempFile("cookies", ".txt");
		cookies.deleteOnExit();
		System.setProperty("exoweb.cookies", cookies.getPath());
		((JSObject)JSObject.getWindow(null).getMember("document")).setMember("cookie", "password=operator");
		LineChart chart = WebPage.applet(WebPage.open("chart.html"), LineChart.class);
		assertEquals(2, chart.getLoggedInAccessLevel());
		assertEquals(2, chart.getCurrentNumberOfSignals());
		Signal outdoor = chart.MySignals.get(Common.GenerateKey(0, 0));
		assertEquals("Outdoor temperature", outdoor.getTitle());
		assertEquals(0xFF0000, outdoor.getColor().getRGB() & 0xFFFFFF);
		assertTrue(outdoor.getScaleIsLeft());
		waitForLastValue(chart, 0, "5 °C", 10);
		waitForLastValue(chart, 1, "22 °C", 10);
		//signals can not be added or removed here
		chart.AddSignalButton_Clicked();
		Thread.sleep(500);
		for (Window w : Window.getWindows()) {
			assertTrue(!(w instanceof JDialog) || !w.isShowing());
		}
		assertEquals("", EXOWebSys.getCookieVal(chart, "Signal0.name"));

		WebPage.controller.stop();
		waitForLastValue(chart, 0, "NaN", 15);
		WebPage.controller.start();
		waitForLastValue(chart, 0, "5 °C", 60);
		assertTrue(WebPage.logged().contains("FixedChart: Successfully reconnected to 127.0.0.1!"));
	}
}
