/*
 * Draws a live line chart applet of up to eight polled signals, with a signal table, a toolbar and
 * scroll controls, all rendered into one off-screen image. init reads the applet parameters,
 * connects and logs in through EXOWebSys, reads the configuration file and then starts three
 * timers: one advances the timestamp task, one polls the signal variables, and TimerTaskDrawGraph
 * copies stored samples and stamps into valuesInGraph and timeStampsInGraph before calling
 * redrawChart. redrawChart recomputes axis limits, layout, ruler values and ruler crossings, and
 * the following paint draws toolbar, grid, lines, ruler and table from that shared state. Signals
 * live in MySignals keyed by slot 0 to 7. Adding and removing them waits on the bIsUpdatingDisplay
 * and bHoldUpdateDisplay flags so the draw task does not refill while a slot changes, and per-slot
 * cookies mirror the slots so signals are restored at the next start.
 */
import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * This class handles showing a Real-Time Chart. It can show up to MAX_SIGNALS_AND_TABLEROWS signals and
 * MAX_SIGNAL_VALUES (17280) stored values per signal.
 * 
 * @category User Interface
 */

public class LineChart extends JApplet implements MouseListener, MouseMotionListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * The maximum of signals that can be added
	 */
	public final int MAX_SIGNALS_AND_TABLEROWS = 8;
	/**
	 * The maximum of values that can be stored per signal.
	 * This means that in 24 hours values are stored every 5 seconds (12 values / minute (60 min)).
	 * 12 values * 60 (min) * 24 (hours) =  17280 values / 24 hours / signal.
	 */
	public final int MAX_SIGNAL_VALUES = 17280;


	/**
	 * Set from the SampleMarks parameter through setSampleMarksOnOff and toggled by
	 * PointLineButton_Clicked; DrawLines and the toolbar icon read it on every draw.
	 */
	private int showSmallPoints = 1;		//0 = show no points, 1 = show points and lines
	/**
	 * When 1, CalcDimensions reserves 192 px under the chart for the table and paint calls
	 * paintTable; nothing shown here sets it to 0.
	 */
	private int showTable = 1;

	/**
	 * Table column widths in pixels. 0 means not yet set, and paintTable fills in 300, 90, 150,
	 * the show header width plus 50, and 22 on its first call. ScanSignal_Buttons builds its hit
	 * areas from the same sums, so both depend on paintTable having run first.
	 */
	private int		tableColTitleWidth = 0;
	private int		tableColScaleWidth = 0;
	private int		tableColValueWidth = 0;
	private int		tableColShowWidth = 0;
	private int		tableColConfigWidth = 0;
	/**
	 * Table origin and size in pixels. -1 asks CalcDimensions to fill in a default, which happens
	 * only once because later calls skip any value that is no longer -1.
	 */
	private double	table_pos_x;
	private double	table_pos_y;
	private double	table_width;
	private double	table_height;

	/**
	 * When 1, DrawGraph draws the current interval text as a title; it starts at 0, which skips
	 * the title.
	 */
	private int showTitle = 0;

	private String 	title;

	/**
	 * Left margin of 90 px set by initControls. CalcDimensions uses it as the minimum chart x and
	 * again as the right margin when sizing chart_width.
	 */
	private double chartXOffset;
	/**
	 * Estimated width of the left axis labels: characters in max_Left as text times the width of
	 * "a", plus 30. For 30.0 that is 4 characters, so 4 × width("a") + 30.
	 */
	private double verticalStringLengthLeft;

	/**
	 * Marker size passed to DrawSymbols in the chart; the table legend draws the same symbols at
	 * twice this size.
	 */
	private int spriteSize = 3;
	/**
	 * Chart area in pixels, with -1 meaning auto. Besides sizing frame, these bound the clip
	 * rectangles in DrawLines and DrawMeasureLine and the range test that hides markers above or
	 * below the chart.
	 */
	private double chart_pos_x;
	private double chart_pos_y;
	private double chart_width;
	private double chart_height;
	/**
	 * Set from the Grid parameter through setGridOnOff and toggled by GridButton_Clicked; DrawGrid
	 * draws the light grid lines only while it is 1.
	 */
	private int showGrid = 1;

	/**
	 * -1 makes DrawTitle centre the title in the 800 px logical width.
	 */
	private int title_pos_x;

	/**
	 * Title baseline; initControls sets 70 and places chart_pos_y 30 px below it.
	 */
	private int title_pos_y;

	/**
	 * Number of horizontal value bands on both axes. CalcDimensions trims frame.height to a
	 * multiple of it so every band is a whole number of pixels, e.g. 298 becomes 295 and
	 * verticalStep 59.
	 */
	private double verticalDivisionsNumber = 5;
	/**
	 * Samples shown across the chart, set by setInterval to 13, 25, 61, 121 or 241. There is one
	 * step fewer than samples, so horizontalStep is frame.width / (n - 1).
	 */
	private int numberOfValuesInGraph;
	/**
	 * Count of occupied slots in MySignals. Loops over the eight slots stop once they have met
	 * this many signals, so it has to change together with every put and remove.
	 */
	private int	currentNumberOfSignals = 0;		//the amount of signals.

	/**
	 * Indexed by slot, then by position in the visible window. Rows of unused slots stay null
	 * until AddNewSignal creates them with maxNumberOfValuesInGraph entries, enough for any
	 * interval.
	 */
	private double valuesInGraph[][];			//the variables in the graph.
	/**
	 * After each refill only positions at multiples of descriptionStep keep text; the others are
	 * blanked, and DrawGrid draws ticks and labels only where text remains.
	 */
	private String timeStampsInGraph[];			//the timestamps in the graph.
	private String dateStampsInGraph[];			//the datestamps in the graph.
	/**
	 * Copy of timeStampsInGraph taken before thinning, so every position still has a stamp;
	 * DrawLines uses it for its debug log line.
	 */
	private String AllTimeStampsInGraph[];		//all the timestamps in the graph.
	/**
	 * Last stamp DrawLines logged, so each new newest sample is logged once instead of on every
	 * repaint.
	 */
	private String LastDebugTimeStamp = "";

	/**
	 * Text and cycle index of the first and last position of the visible window, rewritten on each
	 * refill and handed to the export dialog.
	 */
	private String FirstTimeStampInGraph = "";
	private double FirstTimeStampInGraphIndex = 0;
	private String LastTimeStampInGraph = "";
	private double LastTimeStampInGraphIndex = 0;
	/**
	 * Time under the ruler computed by MeasureLineValues and appended to the table's value column
	 * title.
	 */
	private String	TimeStampAtRuler = "";

	/**
	 * Capacity of each valuesInGraph row, equal to the largest numberOfValuesInGraph any
	 * setInterval row uses.
	 */
	public final int maxNumberOfValuesInGraph = 241;

	/**
	 * Palette of eight default colours with used flags, filled in SetInitNum and handed out by
	 * getEmptyDefaultColor.
	 */
	private ArrayList<MyDefaultColor> MyDefaultColors = null;

	/**
	 * Off-screen buffer for the whole applet, created lazily by paint at screen_width by
	 * screen_height + 20. Everything is drawn into it through g2b and then copied to the screen in
	 * one call.
	 */
	public Image lineImage;
	/**
	 * Graphics of the latest paint call, kept so destroy can dispose it.
	 */
	private Graphics2D g2;
	/**
	 * Graphics of lineImage. Every Draw method paints through it, so they can only run once paint
	 * has created it; CalcDimensions also uses it for font metrics.
	 */
	private Graphics2D g2b;
	private Font	fontNormal;
	private Font	fontBold;

	/**
	 * Pixel distance between value bands and between neighbouring samples, recomputed by
	 * CalcDimensions.
	 */
	private double verticalStep = 0.0;
	private double horizontalStep = 0.0;

	/**
	 * Current axis limits. CalcDimensions recomputes them from the signals on each call unless the
	 * matching paraLeft or paraRight value holds a number.
	 */
	public double max_Left = 0.0;
	public double min_Left = 0.0;
	public double max_Right = 0.0;
	public double min_Right = 0.0;

	/**
	 * Fixed logical size of 800 × 640 set by initControls; layout, clip reset and tooltip flipping
	 * are computed against it rather than the applet's real size.
	 */
	private double screen_height;
	private double screen_width;

	/**
	 * Rebuilt from the chart position and size by CalcDimensions; its x and width define the
	 * sample grid used for drawing, ruler maths and ruler clamping.
	 */
	public Rectangle frame;		//the frame that contains the actual graph.

	/**
	 * Timers created by StartReading and cancelled in destroy.
	 */
	private Timer timerSetTimeStamps;
	private Timer timerDrawGraph;
	private Timer timerPollVariables;
	/**
	 * Also read as seconds per sample (5000 / 1000 = 5) when MeasureLineValues offsets the time
	 * under the ruler.
	 */
	public int timerPollInterval = 5000;				//poll all variables and save values every 5 sec.

	/**
	 * Shared clock of the chart: it counts TimerCycles and produces time and date stamps for any
	 * cycle index. SetInitNum creates it before any signal is added because AddNewSignal writes
	 * its signal count.
	 */
	protected TimerTaskSetTimeStamps timerTaskSetTimeStamps = null;
	/**
	 * Created by StartReading; the button handlers call its setFullRefresh, so they rely on
	 * StartReading having run.
	 */
	protected TimerTaskDrawGraph timerTaskDrawGraph = null;
	public boolean bDoReconnect = false;

	/**
	 * Last pointer position from mouseMoved; paint places the hover tooltip relative to it.
	 */
	private int	_lastMovedX = 0;
	private int	_lastMovedY = 0;

	/**
	 * 0 until the first paint after a good start has run CalcDimensions and parked the ruler at
	 * the left edge of the frame.
	 */
	private int initRulerline = 0;
	/**
	 * 1 shows the ruler and switches the table's value column from last value to value at the
	 * ruler; set from the Ruler parameter.
	 */
	private int showRulerline = 0;

	/**
	 * Per slot: the signal value interpolated at the ruler, or NaN when a neighbouring sample is
	 * missing.
	 */
	private double measureLineCrossValueY[];
	/**
	 * Per slot: pixel y where the signal's drawn line crosses the ruler, used for the dashed
	 * marker.
	 */
	private double yCross[];

	/**
	 * Hit box rebuilt around each mouse press; a press starts dragging only if the box contains
	 * the handle centre.
	 */
	public Rectangle2D rulerHunter;
	/**
	 * Ruler handle centre; x is the ruler position and y stays on the top edge of the frame.
	 */
	public Point2D.Double rulerPointCenter;
	/**
	 * True from a press on the handle until release, or until a drag carries the ruler out of the
	 * frame.
	 */
	boolean dragging;


	/**
	 * Index 0 to 11 into intervals and the setInterval table. It is static, so every instance of
	 * this class in the same class loader shares one zoom level.
	 */
	private static int intervalFunction = 0;
	/**
	 * Samples between labelled stamps and between vertical grid lines.
	 */
	private int descriptionStep = 0;
	/**
	 * Stored cycles per displayed sample: the draw task reads every resolutionStep-th stored
	 * value.
	 */
	private int resolutionStep = 1;

	/**
	 * Title text per intervalFunction; the order must match the cases in setInterval and the two
	 * per-interval lookup methods.
	 */
	private String intervals[] = {	"Intervall=1min, Steg=10sek",
			"Intervall=2min, Steg=20sek",
			"Intervall=5min, Steg=30sek",
			"Intervall=10min, Steg=1min",
			"Intervall=20min, Steg=2min",
			"Intervall=30min, Steg=5min",
			"Intervall=1tim, Steg=10min",
			"Intervall=2tim, Steg=20min",
			"Intervall=4tim, Steg=30min",
			"Intervall=6tim, Steg=1tim",
			"Intervall=12tim, Steg=2tim",
			"Intervall=1dygn, Steg=4tim"};

	private int scrollPaneStepTimeline = 0;			//Number of description steps the paused timeline is shifted.
	/**
	 * While true, the draw task keeps the window anchored at scrollPauseTimerCycle and shifted by
	 * scrollPaneStepTimeline instead of following the newest cycles.
	 */
	private boolean	scrollPause = false;
	/**
	 * TimerCycles captured on the first refill after pausing, plus an alignment offset once the
	 * window is full; 0 means not captured yet.
	 */
	private int		scrollPauseTimerCycle = 0;

	/**
	 * Raised by code that changes slots or the interval; while true the draw task skips its refill
	 * and thinning and only redraws.
	 */
	private boolean	bHoldUpdateDisplay = false;
	/**
	 * True while TimerTaskDrawGraph.run executes; AddNewSignal and RemoveSignal sleep in 10 ms
	 * steps until it drops.
	 */
	private boolean	bIsUpdatingDisplay = false;

	//The dialog
	public JDialog dlg = (JDialog)SwingUtilities.getAncestorOfClass(JDialog.class, this);
	private AddSignals addSignalDlg = null;		//Only create add signal dialog once, then "show/hide" to reduce load.
	/**
	 * Dialog for one signal, set back to null after each use so the next click builds it for the
	 * signal clicked.
	 */
	private ConfigSignal configSignalDlg = null;
	/**
	 * Set back to null after each export, so every export builds a dialog with the current window
	 * bounds.
	 */
	private ExportDataDialog exportDataDlg = null;

	/**
	 * Log prefix and the value getName returns; replaced by the Name applet parameter.
	 */
	protected static String mName = "EXORealTimeChartApplet";	// Applet Name
	protected int myClientKey;
	/**
	 * Configuration fetched from the controller in ConnectToSysApplet and parsed in
	 * ReadConfigFile; null makes startup fail.
	 */
	public EXOAppletConf EXOAppletConfig = null;

	/**
	 * Access level from login. 0 means not logged in, which makes init run its login sequence.
	 */
	private int	loggedInAccessLevel = 0;
	private String	loggedInPassword = "";

	//Configuration
	private String	paraTextMacroFiles = "";			//Text Macro Files
	private double	paraLeftMin = Double.NaN;			//Left axis min value, NaN --> auto calculate.
	private double	paraLeftMax = Double.NaN;			//Left axis max value, NaN --> auto calculate.
	private double	paraRightMin = Double.NaN;			//Right axis min value, NaN --> auto calculate.
	private double	paraRightMax = Double.NaN;			//Right axis max value, NaN --> auto calculate.
	private String	paraTimeInterval = "10 min";		//Applet Time Interval (Default: 10 min).
	private boolean	paraRuler = false;					//Display Ruler Line (Default: No)
	private boolean	paraSampleMarks = false;			//Display Sample Marks (Default: No).
	private boolean	paraGrid = true;					//Display Grid (Default: Yes).
	private boolean	paraAddRemoveSignals = true;		//Can signals be added and removed? Yes or no - default yes.

	//  Signal(0-7)
	protected Hashtable<Object, Signal> MySignals = null;
	/**
	 * Signal lists read from Signal List sections and passed to the add-signal dialog; stays null
	 * when no such section exists.
	 */
	protected ArrayList<SignalList> MySignalLists = null;

	/**
	 * Configuration file name from the ConfigFile parameter, defaulting to test.ini; also the
	 * fallback base of the text macro file name.
	 */
	protected static String mConfigFileName;

	/**
	 * Host used in configuration URLs, chosen by getControllerIP.
	 */
	private String ControllerIP = "";
	private String inpara_DebugIP = "";
	/**
	 * Port passed to EXOWebSys.ConnectToController; replaced by the ComPort parameter.
	 */
	private int    inpara_ComPort = 26486;

	/**
	 * Scale values passed to Signal.setScale; cookies store them as Left and Right, and only Right
	 * reads back as 1.
	 */
	public final int SCALE_LEFT = 0;
	public final int SCALE_RIGHT = 1;

	/**
	 * Relative image paths loaded through Common.loadImage on every paint; the _Selected and
	 * _Disabled variants show toggle and enabled state.
	 */
	public final String	AddSignalsIcon = "images/AddSignals.png";
	public final String	AddSignalsDisabledIcon = "images/AddSignals_Disabled.png";
	public final String	ClearSignalsIcon = "images/ClearSignalsIcon.png";
	public final String	ClearSignalsDisabledIcon = "images/ClearSignalsIcon_Disabled.png";
	public final String	GridSelectedIcon = "images/GridIcon_Selected.png";
	public final String	GridIcon = "images/GridIcon.png";
	public final String	PointLineSelectedIcon = "images/PointLineIcon_Selected.png";
	public final String	PointLineIcon = "images/PointLineIcon.png";
	public final String	MeasureLineSelectedIcon = "images/MeasureLineIcon_Selected.png";
	public final String	MeasureLineIcon = "images/MeasureLineIcon.png";
	public final String	CopyIcon = "images/CopyIcon.png";
	public final String	PauseIcon = "images/PauseIcon2.png";
	public final String	PauseDisabledIcon = "images/PauseIcon_Disabled.png";
	public final String	PlayIcon = "images/PlayIcon2.png";
	public final String	PlayDisabledIcon = "images/PlayIcon_Disabled.png";
	public final String	ArrowUpIcon = "images/ArrowUpIcon.png";
	public final String	Arrow2UpIcon = "images/Arrow2UpIcon.png";
	public final String	PlusIcon = "images/PlusIcon.png";
	public final String	MinusIcon = "images/MinusIcon.png";
	public final String	MagnifyingGlasIcon = "images/MagnifyingGlasIcon.png";
	public final String	CheckBoxIcon = "images/checkBox_unchecked.png";
	public final String	CheckBoxSelectedIcon = "images/checkBox_checked.png";
	public final String	SignalConfigIcon = "images/btnConfig.png";
	public final String	SignalConfigDisabledIcon = "images/btnConfig_Disabled.png";


	/**
	 * Message ids for EXOWebSys.getLanguageMsg, passed as decimal strings; initControls resolves
	 * the ones the chart draws into the strChartText_ fields.
	 */
	public static int intChartText_AddSignalsTooltip = 2000;
	public static int intChartText_RemoveSignalsTooltip = 2001;
	public static int intChartText_GridTooltip = 2002;
	public static int intChartText_PointsTooltip = 2003;
	public static int intChartText_RulerTooltip = 2004;
	public static int intChartText_CopyTooltip = 2005;
	public static int intChartText_PauseTooltip = 2006;
	public static int intChartText_PauseTooltipLong = 2007;
	public static int intChartText_TableCol1 = 2008;
	public static int intChartText_TableCol2 = 2009;
	public static int intChartText_TableCol3_LastValue = 2010;
	public static int intChartText_TableCol3_RulerValue = 2011;
	public static int intChartText_TableCol4 = 2012;
	public static int intChartText_TableCol4Tooltip = 2013;
	public static int intChartText_TableCol5Tooltip = 2014;
	public static int intChartText_AddSignalsTitle = 2015;
	public static int intChartText_AddSignalsLblAdd = 2016;
	public static int intChartText_AddSignalsBtnAddLeft_Tooltip = 2019;
	public static int intChartText_AddSignalsBtnAddRight_Tooltip = 2020;
	public static int intChartText_AddSignalsBtnClose = 2021;
	public static int intChartText_AddSignalsRootNode = 2022;
	public static int intChartText_ConfigSignalTitle = 2025;
	public static int intChartText_ConfigSignalBtnOk = 2026;
	public static int intChartText_ConfigSignalBtnRemove = 2027;
	public static int intChartText_ConfigSignalBtnClose = 2028;
	public static int intChartText_ConfigSignalLblColor = 2029;
	public static int intChartText_ConfigSignalLblScaleLeft = 2030;
	public static int intChartText_ConfigSignalLblScaleRight = 2031;
	public static int intChartText_ScaleLeft = 2032;
	public static int intChartText_ScaleRight = 2033;
	public static int intChartText_AutoScale = 2034;
	public static int intChartText_AutoScaleTooltip = 2035;
	public static int intChartText_ExportDataTitle = 2036;
	public static int intChartText_ExportDataLblInfo = 2037;
	public static int intChartText_ExportDataLblRes = 2038;
	public static int intChartText_ExportDataCbRes1 = 2039;
	public static int intChartText_ExportDataCbRes2 = 2040;
	public static int intChartText_ExportDataCbRes3 = 2041;
	public static int intChartText_ExportDataCbRes4 = 2042;
	public static int intChartText_ConfigSignalColorDlgTitle = 2043;
	public static int intChartText_MsgBox_RemoveAllSignals = 2050;
	public static int intChartText_MsgBox_Export_OK = 2051;
	public static int intChartText_MsgBox_Export_ERROR = 2052;
	public static int intChartText_MsgBox_AddSignal_EXIST = 2053;
	public static int intChartText_MsgBox_AddSignal_MAX = 2054;


	/**
	 * Resolved UI texts. They are static and so shared by all instances, and initControls fills
	 * them only after a good configuration read.
	 */
	public static String strChartText_AddSignalTooltip = "";
	public static String strChartText_RemoveSignalsTooltip = "";
	public static String strChartText_GridTooltip = "";
	public static String strChartText_PointsTooltip = "";
	public static String strChartText_RulerTooltip = "";
	public static String strChartText_CopyTooltip = "";
	public static String strChartText_PauseTooltip = "";
	public static String strChartText_PauseTooltipLong = "";
	public static String strChartText_TableCol1 = "";
	public static String strChartText_TableCol2 = "";
	public static String strChartText_TableCol3_LastValue = "";
	public static String strChartText_TableCol3_RulerValue = "";
	public static String strChartText_TableCol4 = "";
	public static String strChartText_TableCol4Tooltip = "";
	public static String strChartText_TableCol5Tooltip = "";
	public static String strChartText_ScaleLeft = "";
	public static String strChartText_ScaleRight = "";
	public static String strChartText_AutoScaleTooltip = "";
	public static String strChartText_AutoScale = "";




	/**
	 * When true, initControls adds two fixed signals after any restored from cookies.
	 */
	public boolean bAddDebugSignal = false;
	public boolean bAddDebugValues = false;
	/**
	 * Result of the configuration read; while false, paint draws only the blank chart area and
	 * returns.
	 */
	public boolean bStartUpOK = false;
	/**
	 * Long pause hint: paint shows it while ShowLongPauseTooltipCycles, decremented once per
	 * paint, is above 0.
	 */
	public boolean	bShowLongPauseTooltip = false;
	public int		ShowLongPauseTooltipCycles = 0;


	//Constructor
	public LineChart()
	{
		// Listeners are attached at construction; init removes them again when the configuration
		// cannot be read.
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	/**
	 * Startup order matters: parameters first (controller host, port, config file name), then the
	 * connection and configuration fetch, then slot storage via SetInitNum before ReadConfigFile
	 * can add signals, and only after a good read the controls, timers and visibility.
	 */
	@Override
	public void init()
	{
		boolean loggedIn = false;

		String cookie_Password = EXOWebSys.cookiePara_Password;

		//Attention: ReadInParameters() must be called before ConnectToSysApplet().
		ReadInParameters();
		myClientKey = this.hashCode();			//The client Key is this applet's HashCode.

		ConnectToSysApplet();
		// Creates MySignals, the timestamp task and 241-entry arrays. It has to come before
		// ReadConfigFile, because fixed Signal sections are added through AddNewSignal, which uses
		// all three.
		SetInitNum(maxNumberOfValuesInGraph);

		// ConnectToSysApplet already copied the access level, so a nonzero level skips every login
		// attempt.
		if( loggedInAccessLevel == 0 )
		{
			//Not already logged in to controller.
			//Try to log on:
			//1. Check if was logged in to server and has a good session.
			//2. Check if has password (cookie): re-use it: login with password
			//3. Try login with temp password
			//4. Get password from user and login; if success, get and save logged in level/password.

			//1. Was logged in before we started?
			loggedIn = Common.checkSessionLogin(this, mName);
			if( loggedIn ) EXOWebSys.LogMessage(mName, "Logged in with session password!");

			//2. Had already logged in with real password before we started?
			if( !loggedIn )
			{
				loggedIn = Common.checkAutoLogin(this, mName, cookie_Password);
				if( loggedIn ) EXOWebSys.LogMessage(mName, "Logged in with real password!");
			}

			//3. Try login with temp password
			if( !loggedIn )
			{
				loggedIn = Common.checkTempPassLogin(this, mName);
				if( loggedIn && EXOWebSys.bTempPassUsed ) EXOWebSys.LogMessage(mName, "Logged with temp password!");
			}

			if( !loggedIn ) EXOWebSys.LogMessage(mName, "Applet could not log on to controller!");
			else
			{
				// On success the level and password are copied from EXOWebSys for later use.
				loggedInAccessLevel = EXOWebSys.getLoggedIn_Level();
				loggedInPassword = EXOWebSys.getLoggedIn_Password();
			}

			//4. Get password from user, then try login
			if( !loggedIn && (loggedInAccessLevel == 0) )
			{
				// Last resort: ask the user for a password; DoLogin returning more than 0 counts
				// as success.
				String pass = Common.getPassword(this, mName);
				if( Common.DoLogin(mName, pass) > 0 )
				{
					loggedInAccessLevel = EXOWebSys.getLoggedIn_Level();
					loggedInPassword = EXOWebSys.getLoggedIn_Password();
				}
			}
		}
		else
		{
			//Already logged in to controller
			loggedInPassword = EXOWebSys.getLoggedIn_Password();
			EXOWebSys.LogMessage(mName, "Applet already logged on to controller (password: ***, level: " + loggedInAccessLevel + ")");
		}

		// A failed read leaves a blank chart: mouse listeners are removed so clicks do nothing,
		// and initControls still runs because paint needs frame even for the blank background.
		if (ReadConfigFile())	//Read configuration file.
		{
			bStartUpOK = true;
			initControls();
			// StartReading comes after initControls because the draw timer calls redrawChart,
			// which uses frame and the ruler arrays created there.
			StartReading();
			setVisible(true);
		}
		else
		{
			bStartUpOK = false;
			removeMouseListener(this);
			removeMouseMotionListener(this);
			initControls();
			setVisible(false);

			String msg = "Can not open the Chart!\nThere was an error reading the configuration file!";
			EXOWebSys.ShowErrorMsgBox(msg, "RealTimeChart", EXOWebSys.MsgBox_OK);
			EXOWebSys.LogMessage(mName, "ERROR: Could not read Signals in configuration file!");

		}
	}


	/**
	 * Init the controls and variables in the chart.
	 * 
	 * @see	java.awt.Graphics
	 * @see	java.awt.Graphics2D
	 * @see	java.awt.Font
	 * @see	java.awt.Rectangle
	 */
	public void initControls()
	{
		// Sets the fixed layout values and the 800 × 640 logical screen, creates fonts, ruler
		// arrays and a provisional frame and, only after a good start, restores signals and loads
		// UI texts. Auto fields are set to -1 here so CalcDimensions fills them on the first
		// paint.
		int frame_h, frame_w;
		int frame_x, frame_y;

		//Offset measured from left frame border to left of chart screen
		chartXOffset = 90;

		verticalStringLengthLeft = 0;
 
		// default positioning
		title_pos_y = 70;

		// auto positioning
		title_pos_x = -1;
		chart_pos_x = -1;
		// Chart top sits 30 px below the title baseline, 100 with these defaults, so
		// CalcDimensions keeps 100 rather than its -1 default of 50.
		chart_pos_y = title_pos_y+30;
		chart_width = -1;
		chart_height = -1;

		table_pos_x = -1;
		table_pos_y = -1;
		table_width = -1;
		table_height = -1;

		screen_width = 800;
		screen_height = 640;
		// Provisional frame of 66, 53, 666 × 320 with these defaults; CalcDimensions replaces its
		// values on the first paint.
		frame_x = (int) (screen_width / 12);
		frame_y = (int) (screen_height / 12);
		frame_w = (int) (screen_width - (screen_width / 6));
		frame_h = (int) (screen_height - (screen_height / 2));

		//Create the fonts
		fontNormal = new Font("Verdana", Font.PLAIN, 11);
		fontBold   = new Font("Verdana", Font.BOLD, 14);

		// One entry per slot, indexed by slot number like valuesInGraph.
		measureLineCrossValueY = new double[MAX_SIGNALS_AND_TABLEROWS];
		yCross = new double[MAX_SIGNALS_AND_TABLEROWS];


		frame = new Rectangle(frame_x, frame_y, frame_w, frame_h);

		rulerPointCenter = new Point2D.Double();
		// 8 × 8 box; mousePressed re-centres it on the pointer at every press.
		rulerHunter = new Rectangle2D.Double(0, 0, 8, 8);

		if( this.bStartUpOK )
		{
			// Cookie signals are restored only while adding and removing is allowed; otherwise
			// ReadConfigFile has already added the fixed Signal sections.
			if( paraAddRemoveSignals == true )
			{
				//Get signals from cookie
				GetSignalCookieParameters();
			}

			// Added with index -1, so they take the lowest free slots after any restored from
			// cookies.
			if( this.bAddDebugSignal )
			{
				//Add signals for testing
				Signal sig = new Signal(this);
				sig.setTitle("Rumstemperatur");
				sig.setFormat(2);
				sig.setUnit("\u00B0C");
				sig.setScale(SCALE_LEFT);
				sig.setVariableStr("V,58,579,R");
				AddNewSignal(sig, -1);

				sig = new Signal(this);
				sig.setTitle("DI1");
				sig.setScale(SCALE_RIGHT);
				sig.setVariableStr("V,58,3,L");
				AddNewSignal(sig, -1);
			}

			// Logs every occupied slot after restoring.
			PrintSignals();


			// Each text is looked up by its id in the system text files; the table, tooltips and
			// scroll panes read these on the first paint.
			strChartText_AddSignalTooltip = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(this.intChartText_AddSignalsTooltip));
			strChartText_RemoveSignalsTooltip =  EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(this.intChartText_RemoveSignalsTooltip));
			strChartText_GridTooltip =  EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(this.intChartText_GridTooltip));
			strChartText_PointsTooltip =  EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(this.intChartText_PointsTooltip));
			strChartText_RulerTooltip =  EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(this.intChartText_RulerTooltip));
			strChartText_CopyTooltip =  EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(this.intChartText_CopyTooltip));
			strChartText_PauseTooltip =  EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(this.intChartText_PauseTooltip));
			strChartText_PauseTooltipLong =  EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(this.intChartText_PauseTooltipLong));
			strChartText_TableCol1 =  EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(this.intChartText_TableCol1));
			strChartText_TableCol2 =  EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(this.intChartText_TableCol2));
			strChartText_TableCol3_LastValue =  EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(this.intChartText_TableCol3_LastValue));
			strChartText_TableCol3_RulerValue =  EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(this.intChartText_TableCol3_RulerValue));
			strChartText_TableCol4 =  EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(this.intChartText_TableCol4));
			strChartText_TableCol4Tooltip =  EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(this.intChartText_TableCol4Tooltip));
			strChartText_TableCol5Tooltip =  EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(this.intChartText_TableCol5Tooltip));
			strChartText_ScaleLeft =  EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(this.intChartText_ScaleLeft));
			strChartText_ScaleRight =  EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(this.intChartText_ScaleRight));
			strChartText_AutoScale =  EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(this.intChartText_AutoScale));
			strChartText_AutoScaleTooltip =  EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(this.intChartText_AutoScaleTooltip));
		}

	}

	/**
	 * Replaces the signal table and the timestamp task, so calling it again drops every signal.
	 * NumberOfValues sizes the stamp arrays and the outer valuesInGraph array; the palette gets
	 * one entry for each index 1 to 8.
	 */
	public void SetInitNum(int NumberOfValues)
	{
		MySignals = new Hashtable<Object, Signal>();
		timerTaskSetTimeStamps = new TimerTaskSetTimeStamps(this);

		numberOfValuesInGraph = NumberOfValues;
		valuesInGraph = new double[NumberOfValues][];
		timeStampsInGraph = new String[NumberOfValues];
		AllTimeStampsInGraph = new String[NumberOfValues];
		// Stamps start as empty strings so DrawGrid can measure them before the first refill.
		Arrays.fill(timeStampsInGraph, "");

		dateStampsInGraph = new String[NumberOfValues];
		Arrays.fill(dateStampsInGraph, "");

		//Create collection for default colors.
		MyDefaultColors = new ArrayList<MyDefaultColor>(MAX_SIGNALS_AND_TABLEROWS);
		MyDefaultColors.add(new MyDefaultColor(1));
		MyDefaultColors.add(new MyDefaultColor(2));
		MyDefaultColors.add(new MyDefaultColor(3));
		MyDefaultColors.add(new MyDefaultColor(4));
		MyDefaultColors.add(new MyDefaultColor(5));
		MyDefaultColors.add(new MyDefaultColor(6));
		MyDefaultColors.add(new MyDefaultColor(7));
		MyDefaultColors.add(new MyDefaultColor(8));
	}


	public int getIntervalfunction()
	{
		return intervalFunction;
	}


	/**
	 * Applies one row of the zoom table. A row spans (n - 1) × resolutionStep poll cycles: with
	 * 5-second polling, case 3 covers 120 × 1 × 5 s = 10 min with labels every 12 × 5 s = 1 min,
	 * and case 11 covers 240 × 72 × 5 s = 24 h with labels every 40 × 72 × 5 s = 4 h. An index
	 * outside 0 to 11 changes intervalFunction and leaves the other values as they were.
	 */
	public void setInterval(int newIntervalFunction)
	{
		intervalFunction = newIntervalFunction;
		switch(intervalFunction)
		{
		case 0:
			numberOfValuesInGraph = 13;
			descriptionStep = 2;
			resolutionStep = 1;
			break;
		case 1:
			numberOfValuesInGraph = 25;
			descriptionStep = 4;
			resolutionStep = 1;
			break;
		case 2:
			numberOfValuesInGraph = 61;
			descriptionStep = 6;
			resolutionStep = 1;
			break;
		case 3:
			numberOfValuesInGraph = 121;
			descriptionStep = 12;
			resolutionStep = 1;
			break;
		case 4:
			numberOfValuesInGraph = 121;
			descriptionStep = 12;
			resolutionStep = 2;
			break;
		case 5:
			numberOfValuesInGraph = 121;
			descriptionStep = 20;
			resolutionStep = 3;
			break;
		case 6:
			numberOfValuesInGraph = 121;
			descriptionStep = 20;
			resolutionStep = 6;
			break;
		case 7:
			numberOfValuesInGraph = 121;
			descriptionStep = 20;
			resolutionStep = 12;
			break;
		case 8:
			numberOfValuesInGraph = 121;
			descriptionStep = 15;
			resolutionStep = 24;
			break;
		case 9:
			numberOfValuesInGraph = 121;
			descriptionStep = 20;
			resolutionStep = 36;
			break;
		case 10:
			numberOfValuesInGraph = 241;
			descriptionStep = 40;
			resolutionStep = 36;
			break;
		case 11:
			numberOfValuesInGraph = 241;
			descriptionStep = 40;
			resolutionStep = 72;
			break;
		}
	}


	/**
	 * The 'MAIN' drawing method.
	 * 
	 * @see	java.awt.Graphics
	 * @see	java.awt.Graphics2D
	 * 
	 */
	public void paint(Graphics g)
	{
		// Rebuilds the whole picture in lineImage on each call, so nothing from an earlier paint
		// survives; the buffer is created once at the fixed logical size.
		g2 = (Graphics2D) g;

		if (lineImage == null)
		{
			lineImage = createImage((int)screen_width, (int)screen_height + 20);
		}

		g2b = (Graphics2D) lineImage.getGraphics();
		g2b.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2b.setPaint(Color.white);

		// Clears the full buffer white before anything is drawn.
		g2b.fillRect(0, 0, (int)screen_width, (int)screen_height + 20);


		// Before a valid configuration only the empty chart area is shown.
		if( !bStartUpOK )
		{
			DrawGridBackground();
			g2.drawImage(lineImage, 0, 0, (int) screen_width, (int) screen_height + 25, null);
			return;
		}


		// First real paint: lay out the chart and park the ruler just inside the left frame edge;
		// later layout updates come from redrawChart.
		if(initRulerline == 0)
		{
			CalcDimensions();

			rulerPointCenter.x = (double)frame.x + 1;
			rulerPointCenter.y = frame.y;

			initRulerline = 1;
		}

		/*********** Toolbar ***********/
		if( paraAddRemoveSignals == true )
		{
			// Toolbar images are drawn at x positions held in Toolbar; the disabled variants show
			// that adding and clearing signals are off.
			g2b.drawImage(Common.loadImage(this, AddSignalsIcon), Toolbar.AddSignalsButton_x, 0, this);
			g2b.drawImage(Common.loadImage(this, ClearSignalsIcon), Toolbar.ClearSignalsButton_x, 0, this);
		}
		else
		{
			g2b.drawImage(Common.loadImage(this, AddSignalsDisabledIcon), Toolbar.AddSignalsButton_x, 0, this);
			g2b.drawImage(Common.loadImage(this, ClearSignalsDisabledIcon), Toolbar.ClearSignalsButton_x, 0, this);
		}

		//Grid
		if(showGrid == 1)
		{
			g2b.drawImage(Common.loadImage(this, GridSelectedIcon), Toolbar.GridOnButton_x, 0, this);
		}
		else
		{
			g2b.drawImage(Common.loadImage(this, GridIcon), Toolbar.GridOnButton_x, 0, this);
		}

		//Show points
		if(showSmallPoints == 1)
		{
			g2b.drawImage(Common.loadImage(this, PointLineSelectedIcon), Toolbar.PointLineButton_x, 0, this);
		}
		else
		{
			g2b.drawImage(Common.loadImage(this, PointLineIcon), Toolbar.PointLineButton_x, 0, this);
		}

		//Ruler
		if(showRulerline == 1)
		{
			g2b.drawImage(Common.loadImage(this, MeasureLineSelectedIcon), Toolbar.RulerButton_x, 0, this);
		}
		else
		{
			g2b.drawImage(Common.loadImage(this, MeasureLineIcon), Toolbar.RulerButton_x, 0, this);
		}

		//Copy
		g2b.drawImage(Common.loadImage(this, CopyIcon), Toolbar.CopyButton_x, 0, this);

		//Pause/Play
		if(!scrollPause)
		{
			g2b.drawImage(Common.loadImage(this, PauseIcon), Toolbar.PauseButton_x, 0, this);
			g2b.drawImage(Common.loadImage(this, PlayDisabledIcon), Toolbar.PlayButton_x, 0, this);
		}
		else
		{
			g2b.drawImage(Common.loadImage(this, PauseDisabledIcon), Toolbar.PauseButton_x, 0, this);
			g2b.drawImage(Common.loadImage(this, PlayIcon), Toolbar.PlayButton_x, 0, this);
		}

		g2b.setColor(Common.ColorRegin_RTC_Line_Light);
		// Divider under the toolbar at y = 50.
		g2b.drawLine(0, 50, (int)screen_width, 50); 				//Add frame after toolbar.


		// Lines are drawn before DrawMeasureLine so the ruler and its markers sit on top of them.
		DrawGraph();


		if( showRulerline == 1 )
		{
			DrawMeasureLine();
		}

		//Add frame after chart/graph.
		g2b.setColor(Common.ColorRegin_RTC_Line_Light);
		// Divider 20 px below the table origin, drawn before paintTable so the table header covers
		// it.
		g2b.drawLine(0, (int)table_pos_y + 20, (int)screen_width, (int)table_pos_y + 20);

		if(showTable == 1)
		{
			paintTable();
		}


		int box_x = 0, text_x = 0, tooltipDescriptionLength = 0;
		int box_y = 0, text_y = 0;

		//Show long Pause tooltip
		if( bShowLongPauseTooltip == true )
		{
			// The long pause hint counts down once per paint call; ShowLongPauseMsg sets 30, so it
			// stays for 30 repaints.
			ShowLongPauseTooltipCycles--;
			if( ShowLongPauseTooltipCycles > 0 )
			{
				tooltipDescriptionLength = g2b.getFontMetrics().stringWidth(strChartText_PauseTooltipLong);
				g2b.setColor(Common.ColorRegin_RTC_Line_Light);
				g2b.fill3DRect(Toolbar.PauseButton_x + 30, 27, tooltipDescriptionLength + 10, 25, true);
				g2b.setColor(Color.BLACK);
				g2b.drawString(strChartText_PauseTooltipLong, Toolbar.PauseButton_x + 35, 44);
			}
			else
			{
				bShowLongPauseTooltip = false;
				ShowLongPauseTooltipCycles = 0;
			}
		}

		//Draw tooltips near the mouse position
		if( ( Toolbar.tooltipDescription != "" ) && ( !(bShowLongPauseTooltip == true && Toolbar.tooltipDescription.equalsIgnoreCase(strChartText_PauseTooltipLong)) ) )
		{
			// The hover tooltip is skipped when it has the same text as a long pause hint already
			// on screen.
			tooltipDescriptionLength = g2b.getFontMetrics().stringWidth(Toolbar.tooltipDescription);
			g2b.setColor(Common.ColorRegin_RTC_Line_Light);
			box_x = _lastMovedX;
			box_y = _lastMovedY + 22;
			text_x = _lastMovedX + 5;
			text_y = _lastMovedY + 37;

			// Near the right or bottom edge of the 800 × 640 area the box moves left of or above
			// the pointer so it stays on screen.
			if( _lastMovedX > 700 ) { box_x = _lastMovedX - 15; text_x = _lastMovedX - 10; }
			if( _lastMovedY > 620 ) { box_y = _lastMovedY - 20; text_y = _lastMovedY - 5; }

			g2b.fill3DRect(box_x, box_y, tooltipDescriptionLength + 10, 20, true);
			g2b.setColor(Color.BLACK);
			g2b.drawString(Toolbar.tooltipDescription, text_x, text_y);
		}

		// The finished buffer is copied in one drawImage, so the screen never shows a half-drawn
		// frame.
		g2.drawImage(lineImage, 0, 0, (int) screen_width, (int) screen_height + 25, null);

		// Toolbar.showHandCursor is set by the mouse hit tests; the cursor follows it here at the
		// next paint.
		if( Toolbar.showHandCursor )
			setCursor(Common.Cursor_Hand);
		else
			setCursor(Common.Cursor_Default);
	}

	/**
	 * Routes update to the inherited paint instead of this class's paint override.
	 */
	public void update(Graphics g)
	{
		super.paint(g);
	}


	/**
	 * Calculate the maximum and minimum values for the scales depending on the added signals,
	 * and the positions and sizes of the chart and the table.
	 * 
	 */
	public void CalcDimensions()
	{
		// Recomputes the axis limits on every call but fills layout values only while they are
		// still -1, so positions and sizes are fixed by the first call. horizontalStep depends on
		// numberOfValuesInGraph, so it follows every zoom change.
		int i, curSig;

		// Any exception, such as g2b still being null before the first paint, ends the method and
		// leaves the earlier layout in place.
		try
		{
			g2b.setFont(fontNormal);

			// Limits start at 0.0 and are only replaced when a signal passes them, so a left
			// signal between 20 and 25 leaves min_Left at 0.0 while max_Left comes from
			// Common.CalcChartAutoMaxValue(25).
			min_Left = 0.0;
			min_Right = 0.0;
			max_Left = 0.0;
			max_Right = 0.0;

			//Calculate axes
			Object oKey;
			Signal sig;
			curSig = 0;
			// Slots can have gaps, e.g. signals in slots 0 and 5, so all eight keys are tried and
			// the loop stops once currentNumberOfSignals signals have been seen.
			for( i = 0; i < MAX_SIGNALS_AND_TABLEROWS; i++ )
			{
				if( curSig > (currentNumberOfSignals - 1) )
					break;

				oKey = Common.GenerateKey(i, 0);
				sig = MySignals.get(oKey);
				if( sig != null )
				{
					curSig++;

					if( sig.getScaleIsLeft() )
					{
						//left scale
						if( (sig.getCurrentMaxVal() > max_Left) || (sig.getCurrentMaxVal() == 0.0 && max_Left == 0.0) )
							max_Left = Common.CalcChartAutoMaxValue(sig.getCurrentMaxVal(), false);

						if( (sig.getCurrentMinVal() < min_Left) || (sig.getCurrentMinVal() == 0.0 && min_Left == 0.0) )
							min_Left = Common.CalcChartAutoMinValue(sig.getCurrentMinVal(), false);

					}
					else
					{
						//right scale
						if( (sig.getCurrentMaxVal() > max_Right) || (sig.getCurrentMaxVal() == 0.0 && max_Right == 0.0) )
							max_Right = Common.CalcChartAutoMaxValue(sig.getCurrentMaxVal(), false);

						if( (sig.getCurrentMinVal() < min_Right) || (sig.getCurrentMinVal() == 0.0 && min_Right == 0.0) )
							min_Right = Common.CalcChartAutoMinValue(sig.getCurrentMinVal(), false);
					}
				}
			}

			//Fixed values override the auto calculated ones.
			if( !Double.isNaN(paraLeftMax) ) max_Left = paraLeftMax;
			if( !Double.isNaN(paraRightMax) ) max_Right = paraRightMax;
			if( !Double.isNaN(paraLeftMin) ) min_Left = paraLeftMin;
			if( !Double.isNaN(paraRightMin) ) min_Right = paraRightMin;

			//Calculate the width of the two vertical axes (left and right).
			String sMax = String.valueOf(max_Left);
			int letters = sMax.length();
			// For max_Left 100.0 the text "100.0" has 5 characters, giving 5 × width("a") + 30
			// pixels.
			int le = (letters * g2b.getFontMetrics().stringWidth("a")) + 30;
			verticalStringLengthLeft = le;

			sMax = String.valueOf(max_Right);
			letters = sMax.length();
			le = (letters * g2b.getFontMetrics().stringWidth("a")) + 30;


			//Calculate the screen positions.
			if(chart_pos_y == -1)
				chart_pos_y = 50;

			if(chart_pos_x == -1)
			{
				chart_pos_x = chartXOffset;
				// The chart moves right of 90 px only when the left labels need it, e.g. an
				// estimate of 95 gives chart_pos_x 105.
				if(chart_pos_x < (verticalStringLengthLeft + 10))
					chart_pos_x = verticalStringLengthLeft + 10;
			}

			// Without the table the chart takes the height below the title and its width is
			// trimmed to a whole number of pixels per sample; with the table only the height is
			// trimmed.
			if(showTable == 0)
			{
				if(chart_width == -1)
					chart_width = screen_width - chart_pos_x - (chartXOffset);
				if(chart_height == -1)
					chart_height = screen_height - chart_pos_y - title_pos_y - 20;

				frame.height = (int) chart_height;
				frame.width = (int) chart_width;
				frame.x = (int) chart_pos_x;
				frame.y = (int) chart_pos_y;

				if(frame.height % verticalDivisionsNumber != 0)
					frame.height = (int) (frame.height - (frame.height % verticalDivisionsNumber));

				// Example: width 620 with 121 samples gives 620 % 120 = 20, so the frame narrows
				// to 600 and each step is 5 px.
				if(frame.width % (numberOfValuesInGraph-1) != 0)
					frame.width = frame.width - (frame.width % (numberOfValuesInGraph-1));

				horizontalStep = (double) frame.width / (numberOfValuesInGraph - 1);
				verticalStep = frame.height / verticalDivisionsNumber;

			}
			else
			{
				// With defaults: width 800 - 90 - 90 = 620, chart height 640 - 100 - 192 - 50 =
				// 298 trimmed to 295, table top 640 - 192 - 10 = 438 and table width 620.
				if(chart_width == -1)
					chart_width = screen_width - chart_pos_x - (chartXOffset);

				if(table_height == -1)
				{
					table_height = 192;		//Default table height
				}

				if(chart_height == -1)
				{
					chart_height = screen_height - chart_pos_y - table_height - 50;
				}

				if(table_pos_x == -1)
					table_pos_x = 5;					//Default: 5

				if(table_pos_y == -1)
					table_pos_y = screen_height - table_height - 10;

				if(table_width == -1)
					table_width = chart_width;

				frame.height = (int) chart_height;
				frame.width = (int) chart_width;
				frame.x = (int) chart_pos_x;
				frame.y = (int) chart_pos_y;

				if(frame.height % verticalDivisionsNumber != 0)
					frame.height = (int) (frame.height - (frame.height % verticalDivisionsNumber));

				// Width is not trimmed here, so with 121 samples the step is 620 / 120 ≈ 5.17 px
				// and DrawLines truncates each sample's x.
				horizontalStep = (double) frame.width / (numberOfValuesInGraph - 1);
				verticalStep = frame.height / verticalDivisionsNumber;

			}

		}
		catch(Exception e)
		{
			//Do nothing on this, just catch exception here if it happens
		}
	}

	/**
	 * Blanks the frame area; the extra pixel of width also covers the right border column.
	 */
	public void DrawGridBackground()
	{
		g2b.setColor(Color.white);
		g2b.fillRect(frame.x, frame.y, frame.width+1, frame.height);
	}


	/**
	 * Draws the back ground of the actual graph.
	 * First with the interval lines and the time.
	 * Last draws the scales for the vertical axes.
	 * 
	 */
	public void DrawGrid()
	{
		// Draws background, vertical grid and time labels along the bottom, then horizontal grid
		// and labels for both axes, then the border, all from the current frame, steps and thinned
		// timeStampsInGraph.
		int k, i, d_height, l2, m, c;
		int DescriptionStepGridCounter = 0;
		double d_width = 0;
		double gr,gr2;
		String s;

		
		DrawGridBackground();


		i = (int)verticalDivisionsNumber;
		g2b.setFont(fontNormal);

		//Length of the first time string
		m = 0;
		c = 0;

		for(; i < numberOfValuesInGraph; i++)
		{
			if(timeStampsInGraph[c].length() > m)
				m = timeStampsInGraph[c].length();
		}

		//Horizontal axis ----------------------
		g2b.setFont(fontNormal);

		d_width = g2b.getFontMetrics().stringWidth( timerTaskSetTimeStamps.getTimeStamp(0, false) );

		for(k = 0; k < numberOfValuesInGraph; k++)
		{
			//Draw vertical grid for each description step
			if(showGrid == 1)
			{
				g2b.setColor(Common.ColorRegin_RTC_Line_Light);
				
				// The counter starts at 0 and rises after each sample, so lines fall at samples
				// descriptionStep, 2 × descriptionStep and so on, never at sample 0 where the
				// border already is.
				if( DescriptionStepGridCounter >= descriptionStep)
				{
					g2b.drawLine((int) (k * horizontalStep + frame.x), frame.y, (int) (frame.x
							+ (k * horizontalStep)), frame.height + frame.y);
					DescriptionStepGridCounter = 0;
				}
			}
			
			// Half of this width centres each label under its tick; it is measured on the raw
			// stamp, while the drawn text is the formatted one.
			d_width = g2b.getFontMetrics().stringWidth( timeStampsInGraph[k] );
			
			g2b.setColor(Common.ColorRegin_RTC_Line);

			//draw the timestamp strings (horizontally)
			if(timeStampsInGraph[k] != "")
			{
				//draw grid line before time text
				g2b.drawLine((int) ((k * horizontalStep + frame.x)), frame.height
				+ frame.y + 20, (int) ((k * horizontalStep + frame.x)), frame.height
				+ frame.y + 25);

				//draw time strings
				g2b.setColor(Common.ColorRegin_RTC_TitleText);

				g2b.setFont(fontNormal);
				String time = Common.FormatTimeString(timeStampsInGraph[k], getIntervalfunction());
				// For interval indices above 2 the label moves 10 px right of the centred
				// position.
				int x = (int)((k * horizontalStep + frame.x) - (d_width / 2));
				if( getIntervalfunction() > 2 ) x = x + 10;
				g2b.drawString(time, x, frame.height + frame.y + 38);

				//draw date strings only on first and last stamp
				if ( (k == 0) || ( (k+1) == numberOfValuesInGraph) )
				{
					// Dates are drawn only under the first and last sample, and only when that
					// sample kept a stamp.
					g2b.drawString(dateStampsInGraph[k], x, frame.height + frame.y + 57);
				}


			}

			DescriptionStepGridCounter++;
			i++;
		}

		//Vertical axes ---------------------
		for(k = 0; k <= verticalDivisionsNumber; k++)
		{
			//grid
			if(showGrid == 1)
			{
				g2b.setColor(Common.ColorRegin_RTC_Line_Light);
				g2b.drawLine(frame.x, (int) ((k * verticalStep) + frame.y),
						frame.x + frame.width, (int) ((k * verticalStep) + frame.y));
			}

			/********** Left axis ************/
			if(max_Left != 0.0 && max_Left != min_Left)
			{
				//draw strings horizontally describing the left axis of the line-chart
				gr = max_Left - (k * ((max_Left - min_Left) / verticalDivisionsNumber));
				// Label rounded to one decimal: for max 30, min 0 and 5 bands, k = 1 gives 30 - 6
				// = 24.0, and 12.34 would show 12.3. An axis gets no labels while its max is 0.0
				// or equals its min.
				gr *= 10;
				gr = (Math.rint(gr));
				gr = gr / 10;

				g2b.setColor(Common.ColorRegin_RTC_Line);
				d_height = g2b.getFontMetrics().getHeight();
				g2b.drawLine(frame.x - 25, (int) ((k * verticalStep) + frame.y) , frame.x - 20 , (int) ((k * verticalStep) + frame.y));

				g2b.setColor(Common.ColorRegin_RTC_TitleText);

				s = String.valueOf(gr);
				l2 = g2b.getFontMetrics().stringWidth(s);
				// Right-aligned 30 px left of the frame; the tick runs from frame.x - 25 to
				// frame.x - 20.
				g2b.drawString(s , (frame.x - 30 - l2), (int) ((k * verticalStep) + frame.y + (d_height / 4)));
			}

			/*********** Right axis ************/
			if(max_Right != 0.0 && max_Right != min_Right)
			{
				// Same rounding as the left axis; right labels start 31 px right of the frame
				// after a tick from 20 to 25 px.
				gr2 = max_Right - (k * ((max_Right - min_Right) / verticalDivisionsNumber));
				gr2 *= 10;
				gr2 = (Math.rint(gr2));
				gr2 = gr2 / 10;

				g2b.setColor(Common.ColorRegin_RTC_Line);
				d_height = g2b.getFontMetrics().getHeight();
				g2b.drawLine(frame.x + frame.width + 20, (int) ((k * verticalStep) + frame.y) , frame.x +
						frame.width + 25, (int) ((k * verticalStep) + frame.y));

				g2b.setColor(Common.ColorRegin_RTC_TitleText);
				g2b.drawString(gr2 + "" , frame.x + frame.width + 31, (int) ((k * verticalStep) + frame.y + (d_height / 4)));
			}
		}

		//Border around the chart
		g2b.setColor(Common.ColorRegin_RTC_Line);
		g2b.drawRect(frame.x, frame.y, frame.width, frame.height);
	}

	/**
	 * Takes its text from intervals by the current zoom index and centres it in the 800 px logical
	 * width unless title_pos_x is set.
	 */
	public void DrawTitle()
	{
		g2b.setFont(fontBold);

		g2b.setColor(Common.ColorRegin_RTC_TitleText);

		//draw the title of the line graph
		title = intervals[intervalFunction];

		double l;
		double start_at;

		if(title_pos_x == -1)
		{
			l = g2b.getFontMetrics().stringWidth(title);
			start_at = (screen_width / 2) - (l / 2);
		}
		else
		{
			start_at = title_pos_x;
		}

		g2b.drawString(title, (int) start_at, title_pos_y);
	}


	/**
	 * Whole creation process for showing the graph.
	 * 
	 */
	public void DrawGraph()
	{
		// Order matters: grid first so the lines cover it, then the lines, then the three scroll
		// panes for the left axis, the right axis and the time axis.
		if(showTitle == 1)
		{
			DrawTitle();
		}

		DrawGrid();

		DrawLines();

		// Vertical panes get frame.height - 32 because the 16 px up and down arrows sit at each
		// end, making the whole pane as tall as the frame.
		DrawScrollPane(frame.x - 20, frame.y, 16, frame.height - 32, true);
		DrawScrollPane(frame.x + frame.width + 4, frame.y, 16, frame.height - 32, true);
		DrawScrollPane(frame.x, frame.y + frame.height + 4, frame.width - 32, 16, false);

	}

	/**
	 * Draws images only and keeps no state; every position is relative to the insert point and to
	 * frame, so the panes follow the layout.
	 */
	public void DrawScrollPane(int InsertPoint_x, int InsertPoint_y, int Width, int Height, boolean VerticalOrientation)
	{
		if(VerticalOrientation)
		{
			//the vertical line scrollpane

			//Text above buttons
			if( InsertPoint_x < 300 )
			{
				//Left scrollpane, position on left side of text
				g2b.setColor(Common.ColorRegin_RTC_TitleText);
				// x below 300 tells the left pane (about frame.x - 20) from the right one beyond
				// the chart; the auto scale label goes left of the left pane and right of the
				// right pane, and its check box shows checked while either limit of that axis is
				// still NaN.
				int font_metrics = g2b.getFontMetrics().stringWidth(strChartText_AutoScale);
				g2b.drawString(strChartText_AutoScale, InsertPoint_x - font_metrics - 2, InsertPoint_y - 20);

				//Draw if Auto Scale is checked
				if( Double.isNaN(paraLeftMax) || Double.isNaN(paraLeftMin) )
					g2b.drawImage(Common.loadImage(this, CheckBoxSelectedIcon), InsertPoint_x + 2, InsertPoint_y - 30, this);
				else
					g2b.drawImage(Common.loadImage(this, CheckBoxIcon), InsertPoint_x + 2, InsertPoint_y - 30, this);
			}
			else
			{
				//Right scrollpane, position on right side of text
				g2b.setColor(Common.ColorRegin_RTC_TitleText);
				g2b.getFontMetrics().stringWidth(strChartText_AutoScale);
				g2b.drawString(strChartText_AutoScale, InsertPoint_x + 18, InsertPoint_y - 20);

				//Draw if Auto Scale is checked
				if( Double.isNaN(paraRightMax) || Double.isNaN(paraRightMin) )
					g2b.drawImage(Common.loadImage(this, CheckBoxSelectedIcon), InsertPoint_x + 2, InsertPoint_y - 30, this);
				else
					g2b.drawImage(Common.loadImage(this, CheckBoxIcon), InsertPoint_x + 2, InsertPoint_y - 30, this);
			}

			/*********** Up arrow ***********/
			g2b.drawImage(Common.loadImage(this, ArrowUpIcon), InsertPoint_x, InsertPoint_y, this);

			g2b.setColor(Common.ColorReginLine_Scrollbar);
			g2b.drawRect(InsertPoint_x, InsertPoint_y + 16, Width, Height);

			/*********** Plus ***********/
			g2b.drawImage(Common.loadImage(this, PlusIcon), InsertPoint_x, InsertPoint_y + (frame.height / 2) - 24, this);

			/*********** Minus ***********/
			g2b.drawImage(Common.loadImage(this, MinusIcon), InsertPoint_x - 1, InsertPoint_y + (frame.height / 2) + 6, this);

			/*********** Magnifying Glass ***********/
			g2b.drawImage(Common.loadImage(this, MagnifyingGlasIcon), InsertPoint_x + 1, InsertPoint_y + (frame.height / 2) - 6, this);

			/*********** Down arrow ***********/
			AffineTransform affineTransform = new AffineTransform();
			// Rotating 180° about the translated point draws the up arrow upside down, with its
			// far corner at y + 16 + Height + 17, just below the track.
			affineTransform.setToTranslation(InsertPoint_x + 17,  InsertPoint_y + 16 + 17 + Height);
			affineTransform.rotate(Math.toRadians(180));
			g2b.drawImage(Common.loadImage(this, ArrowUpIcon), affineTransform, this);
		}
		else
		{
			AffineTransform affineTransform;

			/*********** Double Left Arrow ***********/
			affineTransform = new AffineTransform();
			// These arrows are the up icons turned -90° to point left or 90° to point right; the
			// translation chooses the corner the image swings around, so left arrows anchor 17 px
			// down and right arrows at the top.
			affineTransform.setToTranslation(InsertPoint_x, InsertPoint_y + 17);
			affineTransform.rotate(Math.toRadians(-90));
			g2b.drawImage(Common.loadImage(this, Arrow2UpIcon), affineTransform, this);

			/*********** Left Arrow ***********/
			affineTransform = new AffineTransform();
			affineTransform.setToTranslation(InsertPoint_x + 16, InsertPoint_y + 17);
			affineTransform.rotate(Math.toRadians(-90));
			g2b.drawImage(Common.loadImage(this, ArrowUpIcon), affineTransform, this);

			/*********** Horizontal line scrollpane ***********/
			g2b.setColor(Common.ColorReginLine_Scrollbar);
			// Track starts after the two 16 px left arrows.
			g2b.drawRect(InsertPoint_x + 16 + 16, InsertPoint_y, Width, Height);

			/*********** Minus ***********/
			g2b.drawImage(Common.loadImage(this, MinusIcon), InsertPoint_x + (frame.width / 2) - 30, InsertPoint_y, this);

			/*********** Magnifying Glass ***********/
			g2b.drawImage(Common.loadImage(this, MagnifyingGlasIcon), InsertPoint_x + (frame.width / 2) - 8, InsertPoint_y + 2, this);

			/*********** Plus ***********/
			g2b.drawImage(Common.loadImage(this, PlusIcon), InsertPoint_x + (frame.width / 2) + 8, InsertPoint_y, this);

			/*********** Right arrow ***********/
			affineTransform = new AffineTransform();
			affineTransform.setToTranslation(InsertPoint_x + Width + 33 - 16, InsertPoint_y);
			affineTransform.rotate(Math.toRadians(90));
			g2b.drawImage(Common.loadImage(this, ArrowUpIcon), affineTransform, this);

			/*********** Double Right Arrow ***********/
			affineTransform = new AffineTransform();
			affineTransform.setToTranslation(InsertPoint_x + Width + 33, InsertPoint_y);
			affineTransform.rotate(Math.toRadians(90));
			g2b.drawImage(Common.loadImage(this, Arrow2UpIcon), affineTransform, this);
		}
	}


	/**
	 * Draws the ruler line.
	 * 
	 */
	public void DrawMeasureLine()
	{
		//the line
		g2b.setColor(Common.ColorRegin_RTC_Line_Dark);
		// Ruler runs from frame top to bottom at the handle x, with an 8 × 8 handle centred on its
		// top end.
		g2b.drawLine((int) rulerPointCenter.x, frame.y, (int) rulerPointCenter.x, frame.y + frame.height);

		//the button
		g2b.fillRect((int) (rulerPointCenter.x - 4), frame.y - 4, 8, 8);
		g2b.setColor (Color.gray);
		g2b.draw3DRect((int) (rulerPointCenter.x - 4), frame.y - 4, 8, 8, true);

		int a;
		Double dd;
		Signal sig;
		int curSig = 0;
		for(a = 0; a < MAX_SIGNALS_AND_TABLEROWS; a++)
		{
			if( curSig > (currentNumberOfSignals -1) )
				break;

			Object oKey = Common.GenerateKey(a, 0);
			sig = MySignals.get(oKey);
			if( sig != null )
			{
				curSig++;
				if( sig.getShowInGraph() )
				{
					// NaN means the ruler is beside a missing sample, so this signal gets no
					// marker.
					dd = Double.valueOf(this.measureLineCrossValueY[a]);
					if( !dd.isNaN() )
					{
						g2b.setColor(sig.getColor());

						//Avoid drawing outside chart area
						g2b.setClip((int) chart_pos_x - 20, (int) chart_pos_y, (int) chart_width + 40, (int) chart_height);

						//add thinner and/or dashed line
						float dash1[] = {3.0f};

						// Dashed 0.5 px stroke, 3 px on and 3 px off.
						BasicStroke dashed =
							new BasicStroke(0.5f,
									BasicStroke.CAP_BUTT,
									BasicStroke.JOIN_MITER,
									10.0f,
									dash1,
									0.0f);

						Stroke s = g2b.getStroke();
						g2b.setStroke(dashed);

						// The marker reaches 20 px out toward the signal's own axis, pointing at
						// that axis' labels.
						if(sig.getScaleIsLeft())
						{
							g2b.drawLine(frame.x - 20, (int) this.yCross[a], frame.x + frame.width , (int) this.yCross[a]);
						}
						else
						{
							g2b.drawLine(frame.x , (int) this.yCross[a], frame.x + frame.width + 20, (int) this.yCross[a]);
						}


						//Done with "Avoid drawing outside chart area".
						g2b.setClip(0, 0, (int)screen_width, (int)screen_height + 50);
						// Restoring clip and stroke matters because g2b is shared by everything
						// drawn afterwards.
						g2b.setStroke(s);
					}
				}
			}
		}
	}


	/**
	 * Draw the "points" in the graph and connect them with a line.
	 * 
	 */
	public void DrawLines()
	{
		// Maps each sample to pixels: x = frame.x + (int)(k × step) and y = bottom - (int)(stepy ×
		// value) + (int)(stepy × axis min). Example: frame from 100 to 395, axis 0 to 30, value 15
		// gives stepy 9.83 and y = 395 - 147 = 248.
		int a, b, k;
		double stepx = (double)frame.width / (numberOfValuesInGraph - 1);
		double x1, y1, x2, y2, stepy = 0, local_min = 0;

		//Iterate through all placed signals.
		int curSig = 0;
		Object oKey;
		Signal sig;
		for( a = 0; a < MAX_SIGNALS_AND_TABLEROWS; a++ )
		{
			if( curSig > (currentNumberOfSignals -1) )
				break;

			oKey = Common.GenerateKey(a, 0);
			sig = MySignals.get(oKey);
			if( sig != null )
			{
				curSig++;
				if( sig.getShowInGraph() )
				{
					if(sig.getScaleIsLeft())
					{
						// Each signal uses the limits of its own axis, so left and right signals
						// share the frame with different scales.
						stepy = frame.height / (max_Left - min_Left);
						local_min =  min_Left;
					}
					else
					{
						stepy = frame.height / (max_Right - min_Right);
						local_min =  min_Right;
					}

					int lastIndex = 0;
					for(k = 0; k < numberOfValuesInGraph; k++)
					{
						//set line color to the color of the signal
						g2b.setColor(sig.getColor());
						x1 = frame.x + (int)(stepx * k);
						y1 = (frame.y + frame.height) - (int)(stepy * valuesInGraph[a][k]) + (int)(stepy * local_min);

						if( !Double.isNaN(valuesInGraph[a][k]) )
						{
							// lastIndex ends at the newest non-NaN sample, which the debug log
							// below reports.
							lastIndex = k;
							// Markers outside the vertical chart range are skipped rather than
							// clipped.
							if(showSmallPoints == 1)
							{
								if( (y1 > chart_pos_y) && (y1 < (chart_pos_y + chart_height)) )
									DrawSymbols.LineSymbols(g2b, (int) x1, (int) y1, spriteSize, a);
							}
						}

						//Draw lines
						if( k < (numberOfValuesInGraph - 1) )
						{
							// A segment needs both ends present, so a NaN sample leaves a gap
							// instead of a drop to zero.
							b = k + 1;
							x2 = frame.x + (int)(stepx * (k+1));
							y2 = (frame.y + frame.height) - (int)(stepy * valuesInGraph[a][b]) + (int)(stepy * local_min);

							if( !Double.isNaN(valuesInGraph[a][b]) && !Double.isNaN(valuesInGraph[a][k]))
							{
								//Avoid drawing outside chart area
								g2b.setClip((int) chart_pos_x, (int) chart_pos_y, (int) chart_width, (int) chart_height);

								//the actual line being drawn here
								g2b.drawLine((int) x1, (int) y1, (int) x2, (int) y2);


								//Done with "Avoid drawing outside chart area".
								g2b.setClip(0, 0, (int)screen_width, (int)screen_height + 50);
							}
						}
					}


					// Logged only when the stamp of the newest shown sample changes and fewer than
					// two signals exist.
					if( LastDebugTimeStamp != AllTimeStampsInGraph[lastIndex] )
					{
						if( currentNumberOfSignals < 2 )
							EXOWebSys.LogMessage(mName, "Show point for value: " + valuesInGraph[a][lastIndex] + ", timestamp: " + AllTimeStampsInGraph[lastIndex]);
						LastDebugTimeStamp = AllTimeStampsInGraph[lastIndex];
					}
				}
			}
		}

		// Leaves g2b fully opaque for whatever is drawn next.
		g2b.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
	}


	/**
	 * Draw the table below the graph.
	 * 
	 */
	public void paintTable()
	{
		// Layout: a header row at table_pos_y + 50 and one 20 px row per signal below it, with
		// columns for title, scale, value, show and config side by side. Row number a counts drawn
		// rows, so gaps between slots leave no empty rows, while the legend symbol still follows
		// the slot number.
		int verticalDistance = 20;
		int verticalExtraOffset = 50;


		g2b.getFontMetrics().stringWidth("a");


		//Set default column width if not set
		if( tableColTitleWidth == 0 ) tableColTitleWidth = 300;
		if( tableColScaleWidth == 0 ) tableColScaleWidth = 90;
		if( tableColValueWidth == 0 ) tableColValueWidth = 150;
		// The show column is as wide as its header text plus 50 px.
		if( tableColShowWidth == 0 ) tableColShowWidth = g2b.getFontMetrics().stringWidth(strChartText_TableCol4) + 50;
		if( tableColConfigWidth == 0 ) tableColConfigWidth = 22;

		int a = 0;
		g2b.setFont(fontNormal);



		/* COL1 - SIGNAL NAME ******************************/
		//the title - draw background first
		g2b.setColor(Common.ColorRegin_RTC_BG);
		// Each header cell is drawn as background, then a border one pixel larger, then text on
		// the row baseline.
		g2b.fillRect((int)(table_pos_x - 3), (int)(table_pos_y + verticalExtraOffset - 16), tableColTitleWidth, 20);

		g2b.setColor(Common.ColorRegin_RTC_Line_Light);
		g2b.drawRect((int)(table_pos_x - 4), (int)(table_pos_y + verticalExtraOffset - 17), tableColTitleWidth+1, 21);

		g2b.setColor(Color.black);
		g2b.drawString(strChartText_TableCol1, (int) table_pos_x, (int)(table_pos_y + verticalExtraOffset) );


		/* COL2 - SIGNAL SCALE ****************************/
		g2b.setColor(Common.ColorRegin_RTC_BG);
		g2b.fillRect((int)table_pos_x + tableColTitleWidth - 2, (int)(table_pos_y + verticalExtraOffset - 16), tableColScaleWidth - 1, 20);

		g2b.setColor(Common.ColorRegin_RTC_Line_Light);
		g2b.drawRect((int)(table_pos_x + tableColTitleWidth - 3), (int)(table_pos_y + verticalExtraOffset - 17), tableColScaleWidth, 21);

		g2b.setColor(Color.black);
		g2b.drawString(strChartText_TableCol2, (int)(table_pos_x + tableColTitleWidth + 1), (int)(table_pos_y + verticalExtraOffset) );


		/* COL3 - LAST VALUE **************************/
		g2b.setColor(Common.ColorRegin_RTC_BG);
		g2b.fillRect((int)table_pos_x + tableColTitleWidth + tableColScaleWidth - 2, (int)(table_pos_y + verticalExtraOffset - 16), tableColValueWidth - 1, 20);

		g2b.setColor(Common.ColorRegin_RTC_Line_Light);
		g2b.drawRect((int)(table_pos_x + tableColTitleWidth + tableColScaleWidth - 3), (int)(table_pos_y + verticalExtraOffset - 17), tableColValueWidth, 21);

		g2b.setColor(Color.black);
		// With the ruler on, this plain title is drawn over below with the ruler time added.
		if( showRulerline == 0 )
		{
			//Ruler off: show last value
			g2b.drawString(strChartText_TableCol3_LastValue, (int)(table_pos_x + tableColTitleWidth + tableColScaleWidth + 3), (int)(table_pos_y + verticalExtraOffset) );
		}
		else
		{
			//Ruler on: show value at ruler position
			g2b.drawString(strChartText_TableCol3_RulerValue, (int)(table_pos_x + tableColTitleWidth + tableColScaleWidth + 3), (int)(table_pos_y + verticalExtraOffset) );
		}


		/* COL4 - SHOW SIGNAL IN GRAPH *********************/
		//draw grid header background
		g2b.setColor(Common.ColorRegin_RTC_BG);
		g2b.fillRect((int)table_pos_x + tableColTitleWidth + tableColScaleWidth + tableColValueWidth - 2, (int)(table_pos_y + verticalExtraOffset - 16), tableColShowWidth - 1, 20);

		//draw grid header border
		g2b.setColor(Common.ColorRegin_RTC_Line_Light);
		g2b.drawRect((int)(table_pos_x + tableColTitleWidth + tableColScaleWidth + tableColValueWidth - 3), (int)(table_pos_y + verticalExtraOffset - 17), tableColShowWidth, 21);

		//draw grid header text
		g2b.setColor(Color.black);
		// Header text is centred in the show column, then nudged 4 px left.
		g2b.drawString(strChartText_TableCol4, (int)(table_pos_x + tableColTitleWidth + tableColScaleWidth + tableColValueWidth + (tableColShowWidth/2) - (g2b.getFontMetrics().stringWidth(strChartText_TableCol4)/2) - 4), (int)(table_pos_y + verticalExtraOffset) );


		/* COL5 - CONFIGURE SIGNAL *********************/
		//draw grid header background
		g2b.setColor(Common.ColorRegin_RTC_BG);
		g2b.fillRect((int)table_pos_x + tableColTitleWidth + tableColScaleWidth + tableColValueWidth + tableColShowWidth - 2, (int)(table_pos_y + verticalExtraOffset - 16), tableColConfigWidth - 1, 20);

		//draw grid header border
		g2b.setColor(Common.ColorRegin_RTC_Line_Light);
		g2b.drawRect((int)(table_pos_x + tableColTitleWidth + tableColScaleWidth + tableColValueWidth + tableColShowWidth - 3), (int)(table_pos_y + verticalExtraOffset - 17), tableColConfigWidth, 21);

		g2b.setColor(Color.black);



		Object oKey;
		Signal sig;
		int curSig = 0;
		boolean colValRulerTitleIsSet = false;
		for(int i = 0; i < MAX_SIGNALS_AND_TABLEROWS; i++)
		{
			if( curSig > (currentNumberOfSignals -1) )
				break;

			oKey = Common.GenerateKey(i, 0);
			sig = MySignals.get(oKey);
			if( sig != null )
			{
				curSig++;

				String str = sig.getTitle();
				// Only signals passing this check get a row, and only they advance a.
				if( (timeStampsInGraph[i] != null) && (sig.getTitle() != "") )
				{
					//draw signal picture
					g2b.setColor(sig.getColor());
					// Legend symbol at twice the chart marker size, shaped by slot i like the
					// chart markers.
					DrawSymbols.LineSymbols(g2b, (int)(table_pos_x + 5), (int)(table_pos_y + verticalExtraOffset + (a * verticalDistance) + 14), spriteSize * 2, i);


					//draw signal title in grid
					g2b.setColor(Color.black);
					g2b.drawString(str, (int)(table_pos_x + 20), (int)(table_pos_y + verticalExtraOffset + (a * verticalDistance) + 18));

					//draw column border
					g2b.setColor(Common.ColorRegin_RTC_Line_Light);
					g2b.drawRect((int)(table_pos_x - 4), (int)(table_pos_y + verticalExtraOffset + (a * verticalDistance) + 4), tableColTitleWidth + 1, 20);
					g2b.drawRect((int)(table_pos_x + tableColTitleWidth - 3), (int)(table_pos_y + verticalExtraOffset + (a * verticalDistance) + 4), tableColScaleWidth, 20);
					g2b.drawRect((int)(table_pos_x + tableColTitleWidth + tableColScaleWidth - 3), (int)(table_pos_y + verticalExtraOffset + (a * verticalDistance) + 4), tableColValueWidth, 20);
					g2b.drawRect((int)(table_pos_x + tableColTitleWidth + tableColScaleWidth + tableColValueWidth - 3), (int)(table_pos_y + verticalExtraOffset + (a * verticalDistance)+ 4), tableColShowWidth, 20);
					g2b.drawRect((int)(table_pos_x + tableColTitleWidth + tableColScaleWidth + tableColValueWidth + tableColShowWidth - 3), (int)(table_pos_y + verticalExtraOffset + (a * verticalDistance)+ 4), tableColConfigWidth, 20);

					//draw scale string
					g2b.setColor(Color.black);
					if( sig.getScaleIsLeft() )
					{
						g2b.drawString(strChartText_ScaleLeft, (int)(table_pos_x + tableColTitleWidth + 1), (int)(table_pos_y + verticalExtraOffset + (a * verticalDistance) + 18));
					}
					else
					{
						g2b.drawString(strChartText_ScaleRight, (int)(table_pos_x + tableColTitleWidth + 1), (int)(table_pos_y + verticalExtraOffset + (a * verticalDistance) + 18));
					}

					//draw last value string
					if( showRulerline == 0 )
					{
						//Ruler off: show the last value.
						String strVal;
						// The newest stored value sits at TimerCycles - 1; before two cycles index
						// 0 is used, and a NaN result shows as an empty cell.
						if( timerTaskSetTimeStamps.TimerCycles > 1 )
							strVal = sig.BuildStringFromValueAtIndex(timerTaskSetTimeStamps.TimerCycles - 1, true);
						else strVal = sig.BuildStringFromValueAtIndex(0, true);
						if( strVal.equalsIgnoreCase("NaN") ) strVal = "";
						g2b.drawString(strVal, (int)(table_pos_x + tableColTitleWidth + tableColScaleWidth + 1), (int)(table_pos_y + verticalExtraOffset + (a * verticalDistance) + 18));
					}
					else
					{
						//Ruler on: show value at ruler position
						String strVal = sig.FormatValue(this.measureLineCrossValueY[i]);
						// The value column title with the ruler time is drawn once, by the first
						// row that has a ruler value.
						if( strVal != "" )
						{
							if( colValRulerTitleIsSet == false )
							{
								//draw column 3 title
								String strValTitle = strChartText_TableCol3_RulerValue;
								if( !this.TimeStampAtRuler.equalsIgnoreCase("") )
									strValTitle += " (" + this.TimeStampAtRuler + ")";
								g2b.drawString(strValTitle, (int)(table_pos_x + tableColTitleWidth + tableColScaleWidth + 3), (int)(table_pos_y + verticalExtraOffset));
								colValRulerTitleIsSet = true;
							}

							//draw value
							g2b.drawString(strVal, (int)(table_pos_x + tableColTitleWidth + tableColScaleWidth + 1), (int)(table_pos_y + verticalExtraOffset + (a * verticalDistance) + 18));
						}
					}

					//draw if show in graph
					if( sig.getShowInGraph() )
						g2b.drawImage(Common.loadImage(this, CheckBoxSelectedIcon), (int)(table_pos_x + tableColTitleWidth + tableColScaleWidth + tableColValueWidth + ((tableColShowWidth/2)-8)), (int)(table_pos_y + verticalExtraOffset + (a * verticalDistance) + 8) , this);
					else
						g2b.drawImage(Common.loadImage(this, CheckBoxIcon), (int)(table_pos_x + tableColTitleWidth + tableColScaleWidth + tableColValueWidth + ((tableColShowWidth/2)-8)), (int)(table_pos_y + verticalExtraOffset + (a * verticalDistance) + 8) , this);


					//draw config button (disabled if adding and removing signals is not allowed)
					if( paraAddRemoveSignals == true )
						g2b.drawImage(Common.loadImage(this, SignalConfigIcon), (int)(table_pos_x + tableColTitleWidth + tableColScaleWidth + tableColValueWidth + tableColShowWidth - 1), (int)(table_pos_y + verticalExtraOffset + (a * verticalDistance) + 5), this);
					else
						g2b.drawImage(Common.loadImage(this, SignalConfigDisabledIcon), (int)(table_pos_x + tableColTitleWidth + tableColScaleWidth + tableColValueWidth + tableColShowWidth - 1), (int)(table_pos_y + verticalExtraOffset + (a * verticalDistance) + 5), this);

					//next row
					a++;
				}
			}
		}
	}
	

	/**
	 * Add a new signal to an empty position in the MySignals Hashtable.
	 * Note: Both adding a new signal from the dialog and when re-adding a signal from the cookies use this method!
	 * 
	 * @param		sig The new Signal to add to MySignals
	 * @return		Returns -1 if the maximum number of signals is reached. Returns -2 if signal already exists. Otherwise returns 0.
	 */
	public int AddNewSignal(Signal sig, int sigIndex)
	{
		// Returns -1 when all eight slots are taken and -2 when this same Signal object is already
		// stored (Hashtable.contains compares values). Otherwise it returns 0, also in the case
		// where no slot could be used and only a log line is written.
		if( this.currentNumberOfSignals >= this.MAX_SIGNALS_AND_TABLEROWS )
		{
			EXOWebSys.LogMessage(mName, "Could not add any more signals! Only " + String.valueOf(this.MAX_SIGNALS_AND_TABLEROWS) + " signals are allowed!");
			return -1;
		}
		else if( this.MySignals.contains(sig) )
		{
			EXOWebSys.LogMessage(mName, "The signal '" + sig.getTitle() + "' is already added to the chart!");
			return -2;
		}

		// Waits for a running draw task to finish, then raises bHoldUpdateDisplay so a refill
		// cannot start while the slot changes.
		while( bIsUpdatingDisplay )
		{
			try
			{
				Thread.sleep(10);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}

		bHoldUpdateDisplay = true;
		int index = -1;
		// -1 picks the lowest free slot; cookie restore passes the saved slot so signals return to
		// the same rows and cookie names.
		if( sigIndex == -1 )
		{
			for(int i = 0; i < this.MAX_SIGNALS_AND_TABLEROWS; i++)
			{
				Object oKey = Common.GenerateKey(i, 0);
				if( !this.MySignals.containsKey(oKey) )
				{
					index = i;
					break;		//the new list position found, so leave the loop.
				}
			}
		}
		else index = sigIndex;



		if( index == -1 )
		{
			//Could not add signal/find an empty position - should not happen
			EXOWebSys.LogMessage(mName, "Could not add signal! No empty position found!!??");
		}
		else
		{
			Object oKey = Common.GenerateKey(index, 0);

			// The existing-key check applies only to automatic placement.
			if( this.MySignals.containsKey(oKey) && (sigIndex == -1) )
			{
				//Critical error!! Can not add signal because has key.
				EXOWebSys.LogMessage(mName, "Could not add signal, key: " + oKey.toString() + " already exists?!");
			}
			else
			{
				//Clear the signal's values
				this.valuesInGraph[index] = new double[maxNumberOfValuesInGraph];

				Arrays.fill(this.valuesInGraph[index], Double.NaN);								//Set init value of graph to not a number (NaN), else it will be drawn from 0.


				//Add signal
				sig.initSignal(this, index);
				// The signal learns its slot before the put, so getIndex matches the key used
				// here, in RemoveSignal and in the cookie names.
				this.MySignals.put(oKey, sig);

				this.currentNumberOfSignals++;
				// The timestamp task keeps its own copy of the count, updated on every add and
				// remove.
				timerTaskSetTimeStamps.numberOfSignals = this.currentNumberOfSignals;
			}
		}

		bHoldUpdateDisplay = false;

		return 0;
	}


	/**
	 * Remove a signal from the MySignals Hashtable.
	 * 
	 */
	public void RemoveSignal(Signal sig)
	{
		// Finds the slot from sig.getIndex, so the signal must still carry the index it was added
		// with. It blanks that row, deletes the slot's four cookies, returns its colour to the
		// palette and frees the key for reuse.
		if( sig != null )
		{
			// Here the hold flag is raised before waiting for a running draw task.
			bHoldUpdateDisplay = true;
			while( bIsUpdatingDisplay )
			{
				try
				{
					Thread.sleep(10);
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
			}


			//Remove the signal from the MySignals Hashtable
			int index = sig.getIndex();
			Object oKey = Common.GenerateKey(index, 0);
			if( !this.MySignals.containsKey(oKey) )
			{
				//Critical error!! This signal does not exist?
				EXOWebSys.LogMessage(mName, "Could not remove signal, key: " + oKey.toString() + " does not exist!?");
			}
			else
			{
				//Clear the signals values
				Arrays.fill(this.valuesInGraph[index], Double.NaN);

				//Remove cookie
				String cookiePara_sigName = "Signal" + index + ".name";
				String cookiePara_sigColorScaleShow = "Signal" + index + ".color.scale.show";
				String cookiePara_sigUnitFormat = "Signal" + index + ".unit.format";
				String cookiePara_sigVariable = "Signal" + index + ".variable";
				EXOWebSys.deleteCookie(this, cookiePara_sigName);
				EXOWebSys.deleteCookie(this, cookiePara_sigColorScaleShow);
				EXOWebSys.deleteCookie(this, cookiePara_sigUnitFormat);
				EXOWebSys.deleteCookie(this, cookiePara_sigVariable);


				//Remove the signal
				SetDefaultColorAsNotUsed(sig.getColorString());
				this.MySignals.remove(oKey);
				this.currentNumberOfSignals--;
				timerTaskSetTimeStamps.numberOfSignals = this.currentNumberOfSignals;
			}
		}

		bHoldUpdateDisplay = false;
	}


	/**
	 * Logs all the signals with their settings.
	 * 
	 */
	public void PrintSignals()
	{
		// Colour is logged as 0x plus the last six hex digits of the ARGB value, e.g. FFC04040
		// becomes 0xC04040.
		String msg = "";
		int i;

		for( i = 0; i < this.MAX_SIGNALS_AND_TABLEROWS; i++ )
		{
			msg = "";

			Object oKey = Common.GenerateKey(i, 0);
			Signal sig = this.MySignals.get(oKey);
			if( sig != null )
			{
				msg = "Signal(" + i + "): " + sig.getTitle() + ", ";

				String strColor = Integer.toHexString(sig.getColor().getRGB()).toUpperCase();		//ARGB
				strColor = "0x" + strColor.substring(2, strColor.length());							//RGB
				strColor = "Color: " + strColor + ", ";

				String strScale = (sig.getScaleIsLeft() == true) ? "Left, " : "Right, ";
				strScale = "Scale: " + strScale;

				String strShow = (sig.getShowInGraph() == true) ? "Yes, " : "No, ";
				strShow = "Show: " + strShow;

				String strUnit =  sig.getUnit();
				strUnit =  "Unit: " + strUnit + ", ";

				String strFormat =  String.valueOf(sig.getFormat());
				strFormat =  "Format: " + strFormat + ", ";

				String strIndex =  String.valueOf(sig.getIndex());
				strIndex =  "Index: " + strIndex + ", ";

				msg += strColor + strScale + strShow + strUnit + strFormat + strIndex;
				EXOWebSys.LogMessage(getName()+"::PrintSignals()",msg);
			}
		}
	}


	/**
	 * The dialog is built once and shown again later; after the dialog call returns the chart
	 * requests a refill and every slot's cookies are rewritten.
	 */
	public void AddSignalButton_Clicked()
	{
		if( paraAddRemoveSignals == true )
		{
			if(addSignalDlg == null)
			{
				//First time opened, then we create a new addSignalDlg object.
				addSignalDlg = new AddSignals(this, dlg, true);
				addSignalDlg.InitDialog(MySignalLists);
			}
			else
			{
				//Not first time opened, then we just re-display it.
				addSignalDlg.setVisible(true);
			}

			timerTaskDrawGraph.setFullRefresh();
			WriteAllSignalsToCookie();
		}
	}


	/**
	 * Toggles between 0 and 1; the change shows at the next paint.
	 */
	public void GridButton_Clicked()
	{
		if(showGrid == 0)
			showGrid = 1;
		else
			showGrid = 0;
	}

	/**
	 * Used when reading the Grid parameter, so the configured state becomes the button's starting
	 * state.
	 */
	public void setGridOnOff(boolean on)
	{
		if(on)
			showGrid = 1;
		else
			showGrid = 0;
	}


	/**
	 * Toggles markers between on and off; DrawLines reads the flag on the next paint.
	 */
	public void PointLineButton_Clicked()
	{
		if(showSmallPoints == 1)
			showSmallPoints = 0;
		else
			showSmallPoints = 1;
	}

	public void setSampleMarksOnOff(boolean on)
	{
		if(on)
			showSmallPoints = 1;
		else
			showSmallPoints = 0;
	}


	/**
	 * Asks for confirmation, and only a result of 0 removes all signals, deletes their cookies and
	 * recomputes the limits.
	 */
	public void ClearSignalsButton_Clicked()
	{
		if( paraAddRemoveSignals == true )
		{
			String s = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(this.intChartText_MsgBox_RemoveAllSignals));
			int i = EXOWebSys.ShowInformationMsgBox(s, this.getName(), EXOWebSys.MsgBox_Yes_No);
			if( i == 0 )
			{
				clearValues();
				CalcDimensions();
			}
		}
	}


	/**
	 * Toggles the ruler; the table's value column switches with it at the next paint.
	 */
	public void RulerButton_Clicked()
	{
		if(showRulerline == 1)
			showRulerline = 0;
		else
			showRulerline = 1;
	}

	public void setRulerOnOff(boolean on)
	{
		if(on)
			showRulerline = 1;
		else
			showRulerline = 0;
	}


	/**
	 * Setting both limits of one axis to NaN hands that axis back to automatic limits at the next
	 * CalcDimensions; any other value only requests a refill.
	 */
	public void AutoScaleButton_Clicked(int scale)
	{
		if( scale == SCALE_LEFT )
		{
			paraLeftMax = Double.NaN;
			paraLeftMin = Double.NaN;
		}
		else if( scale == SCALE_RIGHT )
		{
			paraRightMax = Double.NaN;
			paraRightMin = Double.NaN;
		}

		timerTaskDrawGraph.setFullRefresh();
	}


	//This method is called by the Toolbar class when the Export button is clicked.
	public void SaveButton_Clicked()
	{
		// Exports only when signals exist. The timeline is paused for the export so the window
		// bounds given to the dialog stay still, and resumed afterwards only if it was running
		// before.
		if( currentNumberOfSignals != 0 )
		{
			//Save current scroll status (pause or not) and disable scrolling.
			boolean wasPaused = false;
			if( !scrollPause )
			{
				DoPaus();
			}
			else wasPaused = true;

			if(exportDataDlg == null)
			{
				//First time opened, then we create a new dialog object.
				exportDataDlg = new ExportDataDialog(this, dlg, true);
				// Gives the dialog the current window's first and last stamp and their cycle
				// indices.
				exportDataDlg.InitDialog(FirstTimeStampInGraph, FirstTimeStampInGraphIndex, LastTimeStampInGraph, LastTimeStampInGraphIndex);
			}
			else
			{
				//Not first time opened, then we just re-display it.
				exportDataDlg.setVisible(true);
			}


			//Release the dialog when done.
			exportDataDlg = null;

			//Restore current scroll status.
			if( wasPaused == false )
			{
				ResumePaus();
			}
		}
	}

	/**
	 * Either action requests a refill, so the window re-anchors at the next draw tick.
	 */
	public void PausePlayButton_Clicked()
	{
		if(!scrollPause)
			DoPaus();
		else
			ResumePaus();

		timerTaskDrawGraph.setFullRefresh();
	}


	/**
	 * Sets long tooltip: Do pause/play to browse archive.
	 * 
	 */
	public void ShowLongPauseMsg()
	{
		// Counted in paint calls; paint decrements it and clears the hint at 0.
		bShowLongPauseTooltip = true;
		ShowLongPauseTooltipCycles = 30;
	}


	/*********** Timeline scrolling ***********/
	public void HorizontalTimelineLeft_Clicked()
	{
		// One click shifts the paused window by one description step, i.e. descriptionStep ×
		// resolutionStep cycles; from live view it first pauses at shift 0 and shows the long
		// hint.
		if( !scrollPause )
		{
			DoPaus();
			ShowLongPauseMsg();
		}

		scrollPaneStepTimeline--;
		timerTaskDrawGraph.setFullRefresh();
	}

	/**
	 * Mirror of the left click, moving the paused window one description step later.
	 */
	public void HorizontalTimelineRight_Clicked()
	{
		if( !scrollPause )
		{
			DoPaus();
			ShowLongPauseMsg();
		}

		scrollPaneStepTimeline++;
		timerTaskDrawGraph.setFullRefresh();
	}

	public void HorizontalTimeline2Left_Clicked()
	{
		if( !scrollPause )
		{
			DoPaus();
			ShowLongPauseMsg();
		}

		// Shifts by n / descriptionStep steps, one full window: with 121 samples and step 12 that
		// is 10 steps of 12 samples, 120 samples.
		int temp = getNumberOfValuesInGraph() / getDescriptionStepInGraph();

		scrollPaneStepTimeline -= temp;
		timerTaskDrawGraph.setFullRefresh();
	}

	public void HorizontalTimeline2Right_Clicked()
	{
		if( !scrollPause )
		{
			DoPaus();
			ShowLongPauseMsg();
		}

		int temp = getNumberOfValuesInGraph() / getDescriptionStepInGraph();

		scrollPaneStepTimeline += temp;
		timerTaskDrawGraph.setFullRefresh();
	}

	/**
	 * Pausing starts at no shift; the draw task captures scrollPauseTimerCycle at its next refill.
	 */
	public void DoPaus()
	{
		scrollPause = true;
		scrollPaneStepTimeline = 0;
	}

	/**
	 * Clears the captured cycle so the next pause anchors again. The shift of -1 has no effect
	 * while live, because only the paused branches of the draw task read it.
	 */
	public void ResumePaus()
	{
		scrollPause = false;
		scrollPaneStepTimeline = -1;
		scrollPauseTimerCycle = 0;
		bShowLongPauseTooltip = false;
		ShowLongPauseTooltipCycles = 0;
	}



	/********** vertical arrows and magnifying glass click ************/
	public void LeftArrowUp_Clicked()
	{
		// Moves both left limits up by Common.VerticalSpace(min, max, 5) and stores them as fixed
		// values, which turns left auto scale off until AutoScaleButton_Clicked.
		if(max_Left != min_Left)
		{
			paraLeftMax = max_Left + Common.VerticalSpace(min_Left, max_Left, 5);
			paraLeftMin = min_Left + Common.VerticalSpace(min_Left, max_Left, 5);
			redrawChart();
		}
	}

	/**
	 * Mirror of LeftArrowUp, moving both left limits down by the same amount.
	 */
	public void LeftArrowDown_Clicked()
	{
		if(max_Left != min_Left)
		{
			paraLeftMax = max_Left - Common.VerticalSpace(min_Left, max_Left, 5);
			paraLeftMin = min_Left - Common.VerticalSpace(min_Left, max_Left, 5);
			redrawChart();
		}
	}

	/**
	 * Zoom in: divides the span from Common.VerticalSpace(min, max, 1) by 2, or by 2.5 when its
	 * text starts with 2, so 10 goes to 5, 5 to 2.5, 2.5 to 1 and 1 to 0.5; at 0.5 or less nothing
	 * changes. The new span keeps the old middle, and its min is snapped to a multiple of a fifth
	 * of the new span.
	 */
	public void LeftMagnifyingPlus_Clicked()
	{
		if(max_Left != min_Left)
		{
			double oldInterval = Common.VerticalSpace(min_Left, max_Left, 1);
			if( oldInterval <= 0.5 ) return;	//minimum interval for +

			double factor = 2;
			String s = String.valueOf(Math.abs(oldInterval));
			if( s.startsWith("2") || s.startsWith("-2") ) factor = 2.5;
			double newInterval = oldInterval / factor;

			// Example: min 0, old 10, new 5 gives 0 + 5 - 2.5 = 2.5; in fifths of 5 (1) Math.rint
			// rounds the half to even, 2, so the limits become 2 and 7.
			paraLeftMin = min_Left + (oldInterval / 2) - (newInterval / 2);
			double d = (1 * Math.rint(paraLeftMin / (newInterval / 5)));
			paraLeftMin = (d * (newInterval / 5));
			paraLeftMax = paraLeftMin + newInterval;
			redrawChart();
		}
	}

	/**
	 * Zoom out: multiplies the span by 2, or by 2.5 when its text starts with 1, so 10 becomes 25
	 * and 25 becomes 50; spans of 10000 or more stay as they are.
	 */
	public void LeftMagnifyingMinus_Clicked()
	{
		if(max_Left != min_Left)
		{
			double oldInterval = Common.VerticalSpace(min_Left, max_Left, 1);
			if( oldInterval >= 10000.0 ) return;	//maximum interval for -

			double factor = 2;
			String s = String.valueOf(Math.abs(oldInterval));
			if( s.startsWith("1") || s.startsWith("-1") ) factor = 2.5;
			double newInterval = oldInterval * factor;

			// Example: min 0, old 10, new 25 gives 5 - 12.5 = -7.5; in fifths of 5 that is -1.5,
			// rint gives -2, so the limits become -10 and 15.
			paraLeftMin = min_Left + (oldInterval / 2) - (newInterval / 2);
			double d = (1 * Math.rint(paraLeftMin / (newInterval / 5)));
			paraLeftMin = d * (newInterval / 5);
			paraLeftMax = paraLeftMin + newInterval;
			redrawChart();
		}
	}

	/**
	 * Same as LeftArrowUp, applied to the right limits and turning right auto scale off.
	 */
	public void RightArrowUp_Clicked()
	{
		if(max_Right != min_Right)
		{
			paraRightMax = max_Right + Common.VerticalSpace(min_Right, max_Right, 5);
			paraRightMin = min_Right + Common.VerticalSpace(min_Right, max_Right, 5);
			redrawChart();
		}
	}

	/**
	 * Same as LeftArrowDown, applied to the right limits.
	 */
	public void RightArrowDown_Clicked()
	{
		if(max_Right != min_Right)
		{
			paraRightMax = max_Right - Common.VerticalSpace(min_Right, max_Right, 5);
			paraRightMin = min_Right - Common.VerticalSpace(min_Right, max_Right, 5);
			redrawChart();
		}
	}

	/**
	 * Same rules and rounding as LeftMagnifyingPlus_Clicked, applied to the right axis.
	 */
	public void RightMagnifyingPlus_Clicked()
	{
		if( max_Right != min_Right )
		{
			double oldInterval = Common.VerticalSpace(min_Right, max_Right, 1);
			if( oldInterval <= 0.5 ) return;	//minimum interval for +

			double factor = 2;
			String s = String.valueOf(Math.abs(oldInterval));
			if( s.startsWith("2") || s.startsWith("-2") ) factor = 2.5;
			double newInterval = oldInterval / factor;

			paraRightMin = min_Right + (oldInterval / 2) - (newInterval / 2);
			double d = (1 * Math.rint(paraRightMin / (newInterval / 5)));
			paraRightMin = d * (newInterval / 5);
			paraRightMax = paraRightMin + newInterval;
			redrawChart();
		}
	}

	/**
	 * Same rules and rounding as LeftMagnifyingMinus_Clicked, applied to the right axis.
	 */
	public void RightMagnifyingMinus_Clicked()
	{
		if(max_Right != min_Right)
		{
			double oldInterval = Common.VerticalSpace(min_Right, max_Right, 1);
			if( oldInterval >= 10000.0 ) return;	//maximum interval for -

			double factor = 2;
			String s = String.valueOf(Math.abs(oldInterval));
			if( s.startsWith("1") || s.startsWith("-1") ) factor = 2.5;
			double newInterval = oldInterval * factor;

			paraRightMin = min_Right + (oldInterval / 2) - (newInterval / 2);
			double d = (1 * Math.rint(paraRightMin / (newInterval / 5)));
			paraRightMin = d * (newInterval / 5);
			paraRightMax = paraRightMin + newInterval;
			redrawChart();
		}
	}




	/*********** Set interval of horizontal timeline ***********/
	public void HorizontalMagnifyingPlus_Clicked()
	{
		//Zoom in: shorter interval

		if(intervalFunction > 0)
		{
			// A lower index means a shorter window; the new index takes effect when the draw task
			// next calls setInterval. While live, the timestamp task's position inside the new
			// description step is recalculated from the current time so the labels stay aligned.
			bHoldUpdateDisplay = true;
			intervalFunction--;
			Calendar cal1 = Calendar.getInstance();
			// Clearing the captured cycle makes a paused view re-anchor at the next refill.
			if( scrollPause == true) scrollPauseTimerCycle = 0;
			else
			{
				timerTaskSetTimeStamps.setTicksInDescriptionStep(timerTaskSetTimeStamps.calcElapsedTicksInDescriptionStep(cal1, false, false));
				scrollPauseTimerCycle = 0;
			}
			timerTaskDrawGraph.setFullRefresh();
			bHoldUpdateDisplay = false;
		}
	}

	public void HorizontalMagnifyingMinus_Clicked()
	{
		//Zoom out: longer interval

		if(intervalFunction < 11)
		{
			// Same as zoom in, moving to a longer window with the index capped at 11.
			bHoldUpdateDisplay = true;
			intervalFunction++;
			Calendar cal1 = Calendar.getInstance();
			if( scrollPause == true) scrollPauseTimerCycle = 0;
			else
			{
				timerTaskSetTimeStamps.setTicksInDescriptionStep(timerTaskSetTimeStamps.calcElapsedTicksInDescriptionStep(cal1, false, false));
				scrollPauseTimerCycle = 0;
			}
			timerTaskDrawGraph.setFullRefresh();
			bHoldUpdateDisplay = false;
		}
	}


	/**
	 * Order matters: ruler values and crossing pixels use the limits and frame that CalcDimensions
	 * has just updated.
	 */
	public void redrawChart()
	{
		CalcDimensions();
		MeasureLineValues();
		measureLineCrossY();
		repaint();
	}


	/**
	 * All three tasks start after 100 ms. The timestamp and poll tasks run every
	 * timerPollInterval, the draw task every 500 ms, and the final setFullRefresh makes the first
	 * draw tick refill the window.
	 */
	public void StartReading()
	{
		//Timer task for setting time stamps.
		if( timerTaskSetTimeStamps != null )
		{
			timerSetTimeStamps = new Timer();
			timerSetTimeStamps.schedule(timerTaskSetTimeStamps, 100, timerPollInterval);
		}

		//Create timer task for drawing graph and filling in values in graph.
		if( timerTaskDrawGraph == null )
		{
			timerTaskDrawGraph = new TimerTaskDrawGraph();
			timerDrawGraph = new Timer();
			timerDrawGraph.schedule(timerTaskDrawGraph, 100, 500);			//Draw at least every 500 ms.
		}


		//Poll signal variables
		if( timerPollVariables == null )
		{
			timerPollVariables = new Timer();
			timerPollVariables.schedule( new TimerTaskPollVariables(this), 100, timerPollInterval );
		}

		timerTaskDrawGraph.setFullRefresh();
	}



	/***** Connects to the controller and fetches the applet configuration *****/
	public synchronized void ConnectToSysApplet()
	{
		String strFile = "http://" + this.ControllerIP + "/" + mConfigFileName;
		if( inpara_DebugIP != "" )
		{
			strFile = Common.strDebugHostIP + mConfigFileName;
			EXOWebSys.setDebugIP(inpara_DebugIP);
		}

		String LangExtension = this.getLocale().getLanguage();

		boolean test = false;
		int i = 0;

		try
		{
			EXOWebSys.ConnectToController(this, this.ControllerIP, this.inpara_ComPort, LangExtension, false, false);

			//Wait for the startup process to finish before we ask EXOWebSys for the config file.
			while( test == false )
			{
				// Polls every 10 ms; after 2000 polls, about 20 s of sleeping, it logs a time-out
				// and fetches the configuration anyway.
				test = EXOWebSys.getStartupDone();

				Thread.sleep(10);
				i++;
				if( i > 2000 )
				{
					EXOWebSys.LogMessage(mName, "ERROR connecting to controller! Time-out fired!");
					break;
				}
			}

			// A null result is only logged here; ReadConfigFile then reports the failure to the
			// user.
			this.EXOAppletConfig = EXOWebSys.getConfig(strFile);
			if( this.EXOAppletConfig == null )
				EXOWebSys.LogMessageDebug(mName, "ERROR receiving EXOAppletConfig from EXOWebSys");
			

			//Get "logged in access level"
			this.loggedInAccessLevel = EXOWebSys.getLoggedIn_Level();
		}
		catch(Exception e)
		{
			EXOWebSys.LogMessage(mName, e.getMessage());
		}
	}


	/**
	 * Reads all the fixed parameters and the signal parameters from the controller configuration file.
	 * 
	 * @see	EXOWebSys
	 */
	public boolean ReadConfigFile()
	{
		// The RealTime Chart Applet section is read first because its AddRemoveSignals value
		// decides which later sections count: Signal List sections for the add dialog while adding
		// is allowed, otherwise Signal sections that become fixed signals. Returns false only when
		// no configuration was fetched or its read fails.
		Signal sig;

		if( EXOAppletConfig == null )
		{
			EXOWebSys.LogMessage(mName, "ReadConfigFile() Can not read configuration file: " + mConfigFileName);
			EXOWebSys.ShowErrorMsgBox("Can not read configuration file:\r\n" + mConfigFileName, "", EXOWebSys.MsgBox_OK);
			return false;
		}

		if( !EXOAppletConfig.ReadConfigFile() )
		{
			// Dropping the configuration after a failed read keeps a half-read state from being
			// used.
			EXOAppletConfig = null;
			return false;
		}

		if ( EXOAppletConfig.getSectionByName("RealTime Chart Applet") )
		{
			//Read values
			ReadRealTimeChartSection();
		}


		//Read the Signal List or Signal sections.
		int currentSignal = -1;
		String section = EXOAppletConfig.getNextSection();
		while(section != null)
		{
			if( paraAddRemoveSignals == true )
			{
				if( section.equalsIgnoreCase("Signal List") )
				{
					if( MySignalLists == null )
						MySignalLists = new ArrayList<SignalList>();

					ReadSignalListSection(paraTextMacroFiles, EXOAppletConfig);
				}
			}
			else
			{
				if( section.equalsIgnoreCase("Signal") )
				{
					currentSignal++;

					//Add new signal
					sig = new Signal(this);
					sig.ReadSignalConfig(paraTextMacroFiles, EXOAppletConfig);
					AddNewSignal(sig, -1);
				}
			}
			section = EXOAppletConfig.getNextSection();
		}

		//Reset read config file position
		EXOAppletConfig.reset();
		return true;
	}


	/**
	 * Read the signal config file section RealTime Chart
	 * 
	 */
	public void ReadRealTimeChartSection()
	{
		// Reads the parameters in order. A parse error, e.g. LeftMin = abc, jumps to the catch, so
		// that parameter and every later one keep their earlier values and the language file is
		// not read.
		try
		{
			// Find the TextMacro parameter. If Textmacro is not found, use the basic of the file name (file without ext).
			String para = EXOAppletConfig.getParaByName("TextMacroFiles");
			// Without TextMacroFiles the config file name up to its first dot is used: a.b.ini
			// becomes a.b, then a.
			if( para == null )
			{
				String str = mConfigFileName;

				int pos = mConfigFileName.lastIndexOf(".");
				while( pos != -1 )
				{
					str = mConfigFileName.substring(0, pos);
					pos = str.lastIndexOf(".");
				}

				paraTextMacroFiles = str;
			}
			else paraTextMacroFiles = para;



			para = EXOAppletConfig.getParaByName("LeftMin");
			if( para != null ) paraLeftMin = Double.parseDouble(para);
			else paraLeftMin = Double.NaN;

			para = EXOAppletConfig.getParaByName("LeftMax");
			if( para != null ) paraLeftMax = Double.parseDouble(para);
			else paraLeftMax = Double.NaN;

			para = EXOAppletConfig.getParaByName("RightMin");
			if( para != null ) paraRightMin = Double.parseDouble(para);
			else paraRightMin = Double.NaN;

			para = EXOAppletConfig.getParaByName("RightMax");
			if( para != null ) paraRightMax = Double.parseDouble(para);
			else paraRightMax = Double.NaN;

			para = EXOAppletConfig.getParaByName("Ruler");
			if( para != null ) paraRuler = Common.StringToBoolean(para);
			else paraRuler = false;
			// Applying ruler, sample marks and grid through the toolbar setters makes the
			// configured state the buttons' starting state.
			setRulerOnOff(paraRuler);			//A toolbar function

			para = EXOAppletConfig.getParaByName("SampleMarks");
			if( para != null ) paraSampleMarks = Common.StringToBoolean(para);
			else paraSampleMarks = false;
			setSampleMarksOnOff(paraSampleMarks);		//A toolbar function

			para = EXOAppletConfig.getParaByName("Grid");
			if( para != null ) paraGrid = Common.StringToBoolean(para);
			else paraGrid = true;
			setGridOnOff(paraGrid);				//A toolbar function

			para = EXOAppletConfig.getParaByName("TimeInterval");
			if( para != null ) paraTimeInterval = para;
			else paraTimeInterval = "10 min";

			// 3 is passed along with the text; row 3 of the zoom table is the 10 min row.
			int interval = Common.EXOTimeParaToChartInterval(paraTimeInterval, 3);
			setInterval(interval);

			para = EXOAppletConfig.getParaByName("AddRemoveSignals");
			if( para != null ) paraAddRemoveSignals = Common.StringToBoolean(para);
			else paraAddRemoveSignals = true;




			// Language texts are read from the text macro base name worked out above.
			EXOWebSys.ReadLanguageFile(paraTextMacroFiles);
		}
		catch( Exception e)
		{
			EXOWebSys.LogMessage(mName,"ReadConfig exception: " + e.getMessage());
		}
	}



	/**
	 * Builds a SignalList only when the section has both a Title and a File; the file is fetched
	 * from the controller host or debug host and skipped with a log line if it cannot be read.
	 * MySignalLists must exist before this is called.
	 */
	public void ReadSignalListSection(String TextMacroFile, EXOAppletConf myConf)
	{
		String title = "";
		String fileName = "", strFile = "";
		String para;
		String tooltip = "";
		int SigValueCol = 1;
		String SigTitleCol = "1";

		para = myConf.getParaByName("File");
		if(para != null)
			fileName = para;

		para = myConf.getParaByName("Title");
		if(para != null)
		{
			// Title and tooltip may hold text macros, replaced using TextMacroFile.
			String newPara = EXOWebSys.ReplaceTextMacro(TextMacroFile, para);
			title = newPara;
		}

		para = myConf.getParaByName("ToolTipText");
		if(para != null)
		{
			String newPara = EXOWebSys.ReplaceTextMacro(TextMacroFile, para);
			tooltip = newPara;
		}


		//Column which contains signals data
		para = myConf.getParaByName("SigValueCol");
		// A non-numeric SigValueCol throws NumberFormatException out of this method.
		if(para != null)
			SigValueCol = Integer.parseInt(para);
		else
			SigValueCol = 1;		//Default column to get value from


		//Column which contains signals description
		para = myConf.getParaByName("SigTitleCol");
		if(para != null)
			SigTitleCol = para;
		else
			SigTitleCol = "1";		//Default column to get title from


		//Should the list be shown as a folder
		boolean showAsFolder;
		para = myConf.getParaByName("ShowListAsFolder");
		if(para != null)
			showAsFolder = Common.StringToBoolean(para);
		else
			showAsFolder = true;




		if( ((title != "") && (fileName != "")) )
		{
			strFile = "http://" + this.ControllerIP + "/" + fileName;
			if( inpara_DebugIP != "" )
			{
				strFile = Common.strDebugHostIP + fileName;
				EXOWebSys.setDebugIP(inpara_DebugIP);
			}
			EXOAppletConf appConf = new EXOAppletConf(strFile);

			if( appConf.ReadConfigFile() )
			{
				SignalList sl = new SignalList(title, appConf, showAsFolder, TextMacroFile, tooltip);
				sl.setSigValueCol(SigValueCol);

				MySignalLists.add(sl);
			}
			else
			{
				EXOWebSys.LogMessage(mName, "Could not open config file: " + fileName);
			}
		}
	}


	/***** Reads input parameters to the Applet *****/
	public void ReadInParameters()
	{
		//Applet name
		String name = getParameter("Name");
		// Has to run before ConnectToSysApplet: it sets mConfigFileName, the debug host, the port
		// and, through getControllerIP, the controller host. A non-numeric ComPort throws
		// NumberFormatException.
		if( name != null ) mName = name;

		//Config file
		mConfigFileName = getParameter("ConfigFile");
		if( ( mConfigFileName == null ) || mConfigFileName.isEmpty() )
			mConfigFileName = "test.ini";		//Default configuration file to use.


		// Only the word yes, in any letter case, turns on debug messages.
		String s = getParameter("DebugMode");
		if( s != null )
			if( s.equalsIgnoreCase("yes") )
			{
				EXOWebSys.setDebugMsgON(true);
			}

		s = getParameter("DebugIP");
		if( s != null ) inpara_DebugIP = s;

		s = getParameter("ComPort");
		if( s != null ) inpara_ComPort = Integer.parseInt(s);

		
		this.getControllerIP();
	}
	
	/**
	 * Determines the controller IP address.
	 * 
	 */
	public synchronized void getControllerIP()
	{
		// Prefers the host of the page the applet was loaded from and falls back to the local
		// address; a DebugIP parameter overrides both.
		String localHostAddr, localHostName, hostURL;

		//Get the host of the page that this applet is loaded from
		URL url1 = getDocumentBase();
		hostURL = url1.getHost();
		EXOWebSys.LogMessageDebug(mName, "getIP() Host in URL: " + hostURL);

		localHostAddr = "";
		try
		{
			//Using InetAddress.getLocalHost() you either get the localhost
			//(LoopbackAddress) or an InetAddress. However you can't get the LAN
			//address using this method. Eg. 192.168.x.x

			InetAddress inetAddress;
			// A lookup failure is logged and leaves the fallback address as the empty string it
			// started with.
			inetAddress = InetAddress.getLocalHost();
			localHostName = inetAddress.getHostName();
			EXOWebSys.LogMessageDebug(mName, "getIP() localHostName in InetAddr: " + localHostName);


			localHostAddr = inetAddress.getHostAddress();
			EXOWebSys.LogMessageDebug(mName, "getIP() localHostAddress: " + localHostAddr);


		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
			EXOWebSys.LogMessage(mName, "Error getting ControllerIP, error: " + e.getMessage() );
		}


		//Save controller IP
		if( ( hostURL != "" ) && ( hostURL != null ) ) this.ControllerIP = hostURL;
		else this.ControllerIP = localHostAddr;

		//If Debug
		if( inpara_DebugIP != "" ) this.ControllerIP = inpara_DebugIP;

		EXOWebSys.LogMessageDebug(mName, "getControllerIP() returns: " + this.ControllerIP );
	}

	/**
	 * Returns the applet name used in logs and message boxes, in place of the component name.
	 */
	public String getName()
	{
		return mName;
	}
	
	/**
	 * True while the timeline is paused; read by the toolbar and dialogs to show the play and
	 * pause state.
	 */
	public boolean getScrollPaused()
	{
		return scrollPause;
	}

	public boolean getAddRemoveSignals()
	{
		return this.paraAddRemoveSignals;
	}

	public int getClientKey()
	{
		return this.myClientKey;
	}

	/**
	 * Reflects the zoom row applied by the last setInterval call, which the draw task repeats
	 * every tick.
	 */
	public int getNumberOfValuesInGraph()
	{
		return this.numberOfValuesInGraph;
	}

	public int getDescriptionStepInGraph()
	{
		return this.descriptionStep;
	}

	/**
	 * Same description steps as setInterval, looked up for any index without changing state;
	 * indices outside 0 to 11 give 0.
	 */
	public int getDescriptionStepForInterval(int intervalFunction)
	{
		int retVal = 0;
		switch(intervalFunction)
		{
		case 0:
			retVal = 2;
			break;
		case 1:
			retVal = 4;
			break;
		case 2:
			retVal = 6;
			break;
		case 3:
			retVal = 12;
			break;
		case 4:
			retVal = 12;
			break;
		case 5:
			retVal = 20;
			break;
		case 6:
			retVal = 20;
			break;
		case 7:
			retVal = 20;
			break;
		case 8:
			retVal = 15;
			break;
		case 9:
			retVal = 20;
			break;
		case 10:
			retVal = 40;
			break;
		case 11:
			retVal = 40;
			break;
		}
		return retVal;
	}

	public int getLoggedInAccessLevel()
	{
		return this.loggedInAccessLevel;
	}

	public int getResolutionStep()
	{
		return this.resolutionStep;
	}

	/**
	 * Same resolution steps as setInterval, looked up without changing state; indices outside 0 to
	 * 11 give 0.
	 */
	public int getResolutionStepForInterval(int intervalFunction)
	{
		int retVal = 0;
		switch(intervalFunction)
		{
		case 0:
			retVal = 1;
			break;
		case 1:
			retVal = 1;
			break;
		case 2:
			retVal = 1;
			break;
		case 3:
			retVal = 1;
			break;
		case 4:
			retVal = 2;
			break;
		case 5:
			retVal = 3;
			break;
		case 6:
			retVal = 6;
			break;
		case 7:
			retVal = 12;
			break;
		case 8:
			retVal = 24;
			break;
		case 9:
			retVal = 36;
			break;
		case 10:
			retVal = 36;
			break;
		case 11:
			retVal = 72;
			break;
		}
		return retVal;
	}


	public int getCurrentNumberOfSignals()
	{
		return currentNumberOfSignals;
	}


	public int getScrollPaneStepTimeline()
	{
		return scrollPaneStepTimeline;
	}


	/**
	 * Runs every 500 ms on the draw timer's thread and shares all chart fields with the UI thread;
	 * the flags bIsUpdatingDisplay and bHoldUpdateDisplay are the only coordination between them.
	 */
	class TimerTaskDrawGraph extends TimerTask
	{
		//This timer task is scheduled at a fixed time interval.

		public int		fullRefresh = 0;

		/**
		 * 10 makes the next run's increment reach 11, passing the >= 10 check at once; without it
		 * a refill happens every tenth run, about every 5 s.
		 */
		public void setFullRefresh()
		{
			fullRefresh = 10;			//Forces a full refresh on the next run.
		}

		/**
		 * Each run re-applies setInterval, so a zoom change only has to set intervalFunction. A
		 * refill copies, for every window position, each signal's stored value and the time and
		 * date stamp of the matching cycle index, then thins the labels and redraws; other runs
		 * only redraw.
		 */
		public void run()
		{
			{
				bIsUpdatingDisplay = true;

				setInterval(intervalFunction);

				fullRefresh ++;
				// A refill also waits until the timestamp task reports its first stamps.
				if( (timerTaskSetTimeStamps.getInitTimeStampsDone()) && (!bHoldUpdateDisplay) && (fullRefresh >= 10) )
				{
					fullRefresh = 0;

					Signal sig;
					int i, j, k, index;
					int TotalTimerCycles = timerTaskSetTimeStamps.TimerCycles;


					//As long as not enough cycles have passed to fill the graph, values are read from the start.
					int maxCycles = ((numberOfValuesInGraph * resolutionStep) + 1) - resolutionStep;
					// maxCycles = (n - 1) × resolutionStep + 1 cycles fill the window, e.g. 121
					// for case 3 and 241 for case 4. Until then the window starts at cycle 0, so
					// new data grows from the left.
					if( TotalTimerCycles < maxCycles )
					{
						// Without signals only the time axis is filled.
						if( currentNumberOfSignals == 0 )
						{
							//Fill the timestamps without any signals added
							for (k = 0; k < numberOfValuesInGraph; k++)
							{
								if( !scrollPause )
								{
									timeStampsInGraph[k] = timerTaskSetTimeStamps.getTimeStamp(k * resolutionStep, true);
									dateStampsInGraph[k] = timerTaskSetTimeStamps.getDateStamp(k * resolutionStep, true, true);

									if( k == 0 )
									{
										FirstTimeStampInGraph = timeStampsInGraph[k];
										FirstTimeStampInGraphIndex = k * resolutionStep;
									}
									else
									{
										LastTimeStampInGraph = timeStampsInGraph[k];
										LastTimeStampInGraphIndex = k * resolutionStep;
									}
								}
								else
								{
									// The first paused refill captures the current cycle and later
									// ones reuse it, so the paused view stays still.
									if( scrollPauseTimerCycle == 0 ) scrollPauseTimerCycle = TotalTimerCycles;

									// Each scroll step moves descriptionStep × resolutionStep
									// cycles; with case 3 a shift of -2 gives -24, so position k
									// reads cycle k - 24.
									int timeShift = scrollPaneStepTimeline * (descriptionStep * resolutionStep);
									index = (k * resolutionStep) + timeShift;
									String s = timerTaskSetTimeStamps.getTimeStamp(index, true);
									timeStampsInGraph[k] = s;

									dateStampsInGraph[k] = timerTaskSetTimeStamps.getDateStamp(index, true, true);

									if( k == 0 )
									{
										FirstTimeStampInGraph = timeStampsInGraph[k];
										FirstTimeStampInGraphIndex = index;
									}
									else
									{
										LastTimeStampInGraph = timeStampsInGraph[k];
										LastTimeStampInGraphIndex = index;
									}
								}
							}
						}
						else
						{
							Object oKey;
							for (j = 0; j < MAX_SIGNALS_AND_TABLEROWS; j++)
							{
								oKey = Common.GenerateKey(j, 0);
								sig = MySignals.get(oKey);
								if( sig != null )
								{
									//Fill the graph
									for (k = 0; k < numberOfValuesInGraph; k++)
									{
										// Value and stamps come from the same cycle index, so each
										// point and its label line up.
										if( !scrollPause )
										{
											valuesInGraph[j][k] = sig.getStoredValueAt(k * resolutionStep);
											timeStampsInGraph[k] = timerTaskSetTimeStamps.getTimeStamp(k * resolutionStep, true);
											dateStampsInGraph[k] = timerTaskSetTimeStamps.getDateStamp(k * resolutionStep, true, true);

											if( k == 0 )
											{
												FirstTimeStampInGraph = timeStampsInGraph[k];
												FirstTimeStampInGraphIndex = k * resolutionStep;
											}
											else
											{
												LastTimeStampInGraph = timeStampsInGraph[k];
												LastTimeStampInGraphIndex = k * resolutionStep;
											}
										}
										else
										{
											if( scrollPauseTimerCycle == 0 ) scrollPauseTimerCycle = TotalTimerCycles;
											
											int timeShift = scrollPaneStepTimeline * (descriptionStep * resolutionStep);
											index = (k * resolutionStep) + timeShift;
											String s = timerTaskSetTimeStamps.getTimeStamp(index, true);

											valuesInGraph[j][k] = sig.getStoredValueAt(index);
											timeStampsInGraph[k] = s;
											dateStampsInGraph[k] = timerTaskSetTimeStamps.getDateStamp(index, true, true);

											if( k == 0 )
											{
												FirstTimeStampInGraph = timeStampsInGraph[k];
												FirstTimeStampInGraphIndex = index;
											}
											else
											{
												LastTimeStampInGraph = timeStampsInGraph[k];
												LastTimeStampInGraphIndex = index;
											}
										}
									}
								}
							}
						}
					}
					else
					{
						if( currentNumberOfSignals == 0 )
						{
							String s = "";
							//No signals added
							for (i = 0; i < numberOfValuesInGraph; i++)
							{
								int temp = 0;
								// temp aligns the window's end with the description step grid:
								// when the timestamp task reports a full step of ticks it is one
								// whole step, otherwise the ticks still missing. Case 3 (12 × 1)
								// with 5 ticks gives temp 7.
								int TotalSteps = descriptionStep * resolutionStep;
								if( timerTaskSetTimeStamps.getTicksInDescriptionStep() == TotalSteps)
									temp = descriptionStep * resolutionStep;
								else temp = (descriptionStep * resolutionStep) - timerTaskSetTimeStamps.getTicksInDescriptionStep();


								if( !scrollPause )
								{
									// Live index: TotalTimerCycles - maxCycles + i ×
									// resolutionStep + temp. With 200 cycles, maxCycles 121 and
									// temp 7, position 0 reads cycle 86 and position 120 reads
									// cycle 206.
									index = TotalTimerCycles - maxCycles + (i * resolutionStep) + temp;
									timeStampsInGraph[i] = timerTaskSetTimeStamps.getTimeStamp(index, true);
									dateStampsInGraph[i] = timerTaskSetTimeStamps.getDateStamp(index, true, true);

									if( i == 0 )
									{
										FirstTimeStampInGraph = timeStampsInGraph[i];
										FirstTimeStampInGraphIndex = index;
									}
									else
									{
										LastTimeStampInGraph = timeStampsInGraph[i];
										LastTimeStampInGraphIndex = index;
									}
								}
								else
								{
									// The paused anchor includes temp, so a paused full window
									// keeps the alignment the live view had when pausing.
									if( scrollPauseTimerCycle == 0 ) scrollPauseTimerCycle = TotalTimerCycles + temp;

									int timeShift = scrollPaneStepTimeline * (descriptionStep * resolutionStep);
									// Paused index: anchor - maxCycles + i × resolutionStep +
									// shift.
									index = (scrollPauseTimerCycle - maxCycles) + (i * resolutionStep) + timeShift;
									s = timerTaskSetTimeStamps.getTimeStamp(index, true);
									timeStampsInGraph[i] = s;
									dateStampsInGraph[i] = timerTaskSetTimeStamps.getDateStamp(index, true, true);

									if( i == 0 )
									{
										FirstTimeStampInGraph = s;
										FirstTimeStampInGraphIndex = index;
									}
									else
									{
										LastTimeStampInGraph = s;
										LastTimeStampInGraphIndex = index;
									}
								}
							}
						}
						else
						{
							Object oKey;
							//Signals added
							for (i = 0; i < MAX_SIGNALS_AND_TABLEROWS; i++)
							{
								oKey = Common.GenerateKey(i, 0);
								sig = MySignals.get(oKey);
								if( sig != null )
								{
									for (j = 0; j < numberOfValuesInGraph; j++)
									{
										// Same alignment offset as the no-signal case, recomputed
										// for every position.
										int temp = 0;
										int TotalSteps = descriptionStep * resolutionStep;
										if( timerTaskSetTimeStamps.getTicksInDescriptionStep() == TotalSteps)
										{
											temp = descriptionStep * resolutionStep;
										}
										else
										{
											temp = (descriptionStep * resolutionStep) - timerTaskSetTimeStamps.getTicksInDescriptionStep();
										}


										if( !scrollPause )
										{
											index = TotalTimerCycles - maxCycles + (j * resolutionStep) + temp;
											valuesInGraph[i][j] = sig.getStoredValueAt(index);
											timeStampsInGraph[j] = timerTaskSetTimeStamps.getTimeStamp(index, true);
											dateStampsInGraph[j] = timerTaskSetTimeStamps.getDateStamp(index, true, true);

											if( j == 0 )
											{
												FirstTimeStampInGraph = timeStampsInGraph[j];
												FirstTimeStampInGraphIndex = index;
											}
											else
											{
												LastTimeStampInGraph = timeStampsInGraph[j];
												LastTimeStampInGraphIndex = index;
											}
										}
										else
										{
											if( scrollPauseTimerCycle == 0 ) scrollPauseTimerCycle = TotalTimerCycles + temp;

											int timeShift = scrollPaneStepTimeline * (descriptionStep * resolutionStep);
											index = scrollPauseTimerCycle - maxCycles + (j * resolutionStep) + timeShift;

											valuesInGraph[i][j] = sig.getStoredValueAt(index);
											String s = timerTaskSetTimeStamps.getTimeStamp(index, true);
											timeStampsInGraph[j] = s;
											dateStampsInGraph[j] = timerTaskSetTimeStamps.getDateStamp(index, true, true);

											if( j == 0 )
											{
												FirstTimeStampInGraph = s;
												FirstTimeStampInGraphIndex = index;
											}
											else
											{
												LastTimeStampInGraph = s;
												LastTimeStampInGraphIndex = index;
											}
										}
									}
								}
							}
						}
					}

					// Copy taken before thinning, so AllTimeStampsInGraph keeps a stamp for every
					// position.
					AllTimeStampsInGraph = timeStampsInGraph.clone();


					//Remove all timestamps except those at each description step
					if (!bHoldUpdateDisplay)
					{
						// Blanks the positions between kept labels: with n = 13 and step 2 the odd
						// positions go; with n = 121 and step 12 positions 1–11, 13–23 up to
						// 109–119 go, keeping 0, 12 … 120. In every setInterval row n - 1 is a
						// multiple of descriptionStep, so i + j stays below n.
						for (i = 1; i < numberOfValuesInGraph; i = i + descriptionStep)
						{
							for( j = 0; j < (descriptionStep - 1); j++ )
							{
								timeStampsInGraph[i + j] = "";
							}
						}
					}
					// Both branches redraw, so ruler and labels follow mouse actions between
					// refills too.
					redrawChart();
				}
				else
				{
					redrawChart();
				}

				// Dropped last, so a waiting AddNewSignal or RemoveSignal resumes only after the
				// arrays are consistent.
				bIsUpdatingDisplay = false;
			}
		}
	}

	/**
	 * Remove all signals and clear the timestamps.
	 * 
	 * @see	EXOWebSys
	 */
	public void clearValues()
	{
		// Removes signals through RemoveSignal so colours and cookies are released, then deletes
		// all signal cookies, blanks the time labels and empties MySignals.
		for (int j = 0; j < this.MAX_SIGNALS_AND_TABLEROWS; j++)
		{
			Object oKey = Common.GenerateKey(j, 0);
			Signal sig = MySignals.get(oKey);
			if( sig != null )
			{
				RemoveSignal(sig);
			}
		}
		DeleteAllCookies();
		Arrays.fill(timeStampsInGraph, "");
		MySignals.clear();
	}

	/**
	 * Table buttons get the click first; only when none was hit does the toolbar handle it, after
	 * its tooltip and hand cursor are reset. The chart is then recomputed and repainted.
	 */
	public void mouseClicked(MouseEvent e)
	{
		if( !this.ScanSignal_Buttons(e, 1) )
		{
			/*********** Toolbar: mouse clicked ************/
			Toolbar.showHandCursor = false;
			Toolbar.tooltipDescription = "";
			Toolbar.ButtonToolBar(this, e, 1);
			redrawChart();
		}
	}

	/**
	 * The hit box is 12 × 12 around the pointer and the handle centre sits on the frame's top
	 * edge, so a drag starts only on a press within 6 px of the handle.
	 */
	public void mousePressed(MouseEvent e)
	{
		Point p = e.getPoint();
		rulerHunter.setFrameFromCenter(p.x, p.y, p.x + 6, p.y + 6);

		if( rulerHunter.contains(rulerPointCenter) )
		{
			dragging = true;
		}
	}

	/**
	 * Clamps the ruler back into the frame after a drag that left it outside.
	 */
	public void mouseReleased(MouseEvent e)
	{
		dragging = false;

		int CenterX = (int)rulerPointCenter.x;

		if(CenterX > (frame.x + frame.width))
		{
			rulerPointCenter.x = frame.x + frame.width;
		}
		else if(CenterX < (frame.x))
		{
			rulerPointCenter.x = frame.x;
		}
	}

	/**
	 * Hovering over a table button sets its tooltip and hand cursor; otherwise the toolbar hover
	 * test runs. The position is kept for tooltip placement.
	 */
	public void mouseMoved(MouseEvent e)
	{
		if( !ScanSignal_Buttons(e, 2) )
		{
			Toolbar.tooltipDescription = "";
			Toolbar.showHandCursor = false;

			//Check toolbar buttons
			Toolbar.ButtonToolBar(this, e, 2);
		}
		_lastMovedX = e.getX();
		_lastMovedY = e.getY();
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{

	}

	/**
	 * Moves the ruler to the pointer's x and recomputes ruler values. The bounds test looks at the
	 * position before this move, so a drag past the edge first places the ruler outside; the next
	 * drag event clamps it and ends the drag.
	 */
	public void mouseDragged(MouseEvent e)
	{
		if(dragging == true )
		{
			int CenterX = (int)rulerPointCenter.x;

			if( (CenterX >= frame.x) && (CenterX <= (frame.x + frame.width)) )
			{
				// Equivalent to setting x to e.getX().
				rulerPointCenter.x = rulerPointCenter.x - (rulerPointCenter.x - e.getX());
				MeasureLineValues();		//calculate the values of the measure line
				measureLineCrossY();
				repaint();
			}
			else
			{
				if(CenterX > (frame.x + frame.width))
				{
					rulerPointCenter.x = frame.x + frame.width;
				}
				else if(CenterX < (frame.x))
				{
					rulerPointCenter.x = frame.x;
				}

				repaint();
				dragging = false;
			}

		}
	}

	/*
	 * Handles the "show in graph" and "configure" buttons in the signal table.
	 * type: 1 = mouse clicked, 2 = mouse moved.
	 * Returns true if the mouse is over one of these buttons.
	 */
	private boolean ScanSignal_Buttons(MouseEvent e, int type)
	{
		// Hit areas are rebuilt from the table column widths on each event, one row per signal in
		// slot order. A click on the show box toggles visibility and, when editing is allowed,
		// saves that slot's cookies; a click on the config box opens the configuration dialog.
		// Returns true whenever the pointer is over either box, even with editing off, which keeps
		// the toolbar from handling the event.
		final int verticalDistance = 20;
		final int verticalExtraOffset = 50;
		Signal sig;
		Point p;

		Object oKey;
		Rectangle2D AreaShowSignal_Clicked;
		Rectangle2D AreaConfigSignal_Clicked;

		int i;
		int curSig = 0;
		for( i = 0; i < MAX_SIGNALS_AND_TABLEROWS; i++ )
		{
			if( curSig > (currentNumberOfSignals -1) ) break;

			oKey = Common.GenerateKey(i, 0);
			sig = MySignals.get(oKey);
			if( sig != null )
			{
				//Show in graph button area
				AreaShowSignal_Clicked = new Rectangle2D.Double(
						(int)(table_pos_x + tableColTitleWidth + tableColScaleWidth + tableColValueWidth + ((tableColShowWidth/2)-8)),
						(int)(table_pos_y + verticalExtraOffset + (curSig * verticalDistance) + 12),
						12, 12);

				//Configure signal button area
				AreaConfigSignal_Clicked = new Rectangle2D.Double(
						(int)(table_pos_x + tableColTitleWidth + tableColScaleWidth + tableColValueWidth + tableColShowWidth - 1),
						(int)(table_pos_y + verticalExtraOffset + (curSig * verticalDistance) + 10),
						16, 16);


				p = e.getPoint();
				if( AreaShowSignal_Clicked.contains(p) && (type == 1) )
				{
					if( sig.getShowInGraph() )
						sig.setShowInGraph(false);
					else
						sig.setShowInGraph(true);

					timerTaskDrawGraph.setFullRefresh();

					if( paraAddRemoveSignals == true )
						WriteSignalCookieParameters(sig, true);

					return true;
				}
				else if( AreaShowSignal_Clicked.contains(p) && (type == 2) )
				{
					//Add tooltip when the mouse moves over the button
					Toolbar.showHandCursor = true;
					Toolbar.tooltipDescription = this.strChartText_TableCol4Tooltip;
					return true;
				}


				else if( AreaConfigSignal_Clicked.contains(p) && (type == 1) )
				{
					if( paraAddRemoveSignals == true )
					{
						Toolbar.tooltipDescription = "";

						if(configSignalDlg == null)
						{
							//First time opened, then we create a new configSignalDlg object.
							configSignalDlg = new ConfigSignal(this, this.dlg, true);
							configSignalDlg.InitDialog(sig);
						}
						else
						{
							//Not first time opened, then we just re-display it.
							configSignalDlg.setVisible(true);
						}

						// Result 1 applies the new scale and colour, moving the used flag from the
						// old to the new default colour; -1 removes the signal.
						if( configSignalDlg.getSignalChanged() != 0 )
						{
							if( configSignalDlg.getSignalChanged() == 1 )
							{
								sig.setScale(configSignalDlg.getNewScale());
								SetDefaultColorAsNotUsed(sig.getColorString());
								sig.setColor(configSignalDlg.getNewColor());

								MySignals.put(oKey, sig);
								CheckIfColorIsDefaultColor(sig.getColorString(), true);

								timerTaskDrawGraph.setFullRefresh();

								WriteSignalCookieParameters(sig, true);
							}
							else if( configSignalDlg.getSignalChanged() == -1 )
							{
								//Remove signal
								this.RemoveSignal(sig);
							}
						}

						//Release the dialog when done.
						configSignalDlg = null;
					}
					return true;
				}
				else if( AreaConfigSignal_Clicked.contains(p) && (type == 2) )
				{
					//Add tooltip when the mouse moves over the button
					if( paraAddRemoveSignals == true )
					{
						Toolbar.showHandCursor = true;
						Toolbar.tooltipDescription = this.strChartText_TableCol5Tooltip;
					}
					return true;
				}


				// Counts only signals whose areas did not match, to place the next row.
				curSig++;
			}
		}

		return false;
	}


	//-------------------------------------------------------------------------
	//Calculates the value of each signal where the ruler line crosses it, and the time stamp at the ruler.
	public void MeasureLineValues()
	{
		// For each signal finds the segment under the ruler and interpolates value = v[b+1] +
		// (v[b] - v[b+1]) × (1 - t), with t the ruler's fraction across the segment. Example: v[b]
		// 10, v[b+1] 20, t 0.25 gives 20 - 10 × 0.75 = 12.5. It also derives the time text under
		// the ruler.
		int a, b;
		double stepx = (double)frame.width / (numberOfValuesInGraph - 1);
		double x1;
		double x2;

		//go through all signals
		int curSig = 0;
		Object oKey;
		Signal sig;
		for( a = 0; a < MAX_SIGNALS_AND_TABLEROWS; a++ )
		{
			if( curSig > (currentNumberOfSignals -1) ) break;

			oKey = Common.GenerateKey(a, 0);
			sig = MySignals.get(oKey);
			if( sig != null )
			{
				curSig++;

				//go through all values of this signal, and check if the measure line is between this value and the next
				for(b = 0; b < numberOfValuesInGraph; b++)
				{
					x1 = frame.x + (int)(stepx * b);
					if(b < (numberOfValuesInGraph - 1))
						x2 = frame.x + (int)(stepx * (b+1));
					else
						x2 = frame.x + frame.width;

					//is this where the ruling line is?
					if((rulerPointCenter.x >= x1) && (rulerPointCenter.x < x2))
					{
						if( !Double.isNaN(valuesInGraph[a][b]) && !Double.isNaN(valuesInGraph[a][b+1]) )
						{
							//interpolate between the current point and the next point
							this.measureLineCrossValueY[a] = valuesInGraph[a][b+1] + ((valuesInGraph[a][b] - valuesInGraph[a][b+1]) * (1.0 - ((((rulerPointCenter.x) - x1)/(x2-x1))) ));


							//Find the time stamp at the ruler. This value is used in the RulerValue title " (TimeStampAtRuler)".
							String lastTime = this.TimeStampAtRuler;
							String newTime = "";
							double offset = (((rulerPointCenter.x) - x1) / (x2 - x1));
							// Seconds to add: poll seconds × resolutionStep × t. With 5 s,
							// resolutionStep 2 and t 0.5, 5 s are added to the segment's start
							// time.
							int timOff = (int)((timerPollInterval / 1000) * this.getResolutionStep() * offset);		//Poll interval in seconds, times the samples a step holds.
							newTime = timeStampsInGraph[b];
							if( !newTime.equalsIgnoreCase("") )
							{
								newTime = Common.AddOffsetToStringTime(newTime, timOff, this.getIntervalfunction());
							}
							else
							{
								// When the segment start has no label after thinning, the next
								// labelled stamp is taken and stepped back. Example step 12, b 15:
								// 12 - 3 = 9 positions ahead, minus 9 × 5 × resolutionStep
								// seconds.
								int stepsToNext = this.getDescriptionStepInGraph() - (b % this.getDescriptionStepInGraph());
								newTime = timeStampsInGraph[b + stepsToNext];
								newTime = Common.AddOffsetToStringTime(newTime, -((timerPollInterval / 1000) * stepsToNext * this.getResolutionStep()), this.getIntervalfunction());
								newTime = Common.AddOffsetToStringTime(newTime, timOff, this.getIntervalfunction());
							}

							// TimeStampAtRuler changes only when the new text differs from the
							// previous one.
							if( newTime != "" )
								if( !newTime.equalsIgnoreCase(lastTime) )
									this.TimeStampAtRuler = newTime;
						}
						else
						{
							// A missing neighbour sample blanks this signal's ruler value and
							// hides its marker.
							this.measureLineCrossValueY[a] = Double.NaN;
						}
					}
				}
			}
		}
	}


	//-------------------------------------------------------------------------
	//Calculates the y coordinate where each signal's line crosses the ruler line,
	//using the straight line (y = k * x + m) between two neighbouring points.
	public void measureLineCrossY()
	{
		//go through all signals
		int a;
		int b;

		// Works in the same truncated pixel grid as DrawLines, so the marker meets the drawn
		// segment. It runs only while the ruler is shown; otherwise yCross keeps older values.
		double stepx = 0;
		double stepy = 0;

		double local_min = 0;

		if(showRulerline == 1)
		{
			int curSig = 0;
			Object oKey;
			Signal sig;
			for( a = 0; a < MAX_SIGNALS_AND_TABLEROWS; a++ )
			{
				if( curSig > (currentNumberOfSignals -1) ) break;

				oKey = Common.GenerateKey(a, 0);
				sig = MySignals.get(oKey);
				if( sig != null )
				{
					curSig++;

					if(sig.getScaleIsLeft())
					{
						stepx = (double)frame.width / (double)(numberOfValuesInGraph - 1);
						stepy = (frame.height / (max_Left - min_Left));
						local_min =  min_Left;
					}
					else
					{
						stepx = (double)frame.width / (double)(numberOfValuesInGraph - 1);
						stepy = (frame.height / (max_Right - min_Right));
						local_min =  min_Right;
					}

					double k = 0;
					double m = 0;
					for(b = 0; b < numberOfValuesInGraph; b++)
					{
						double x1, y1, x2, y2 = 0;
						x1 = frame.x + (int)(stepx*b);
						y1 = (frame.y + frame.height) - (int)(stepy*valuesInGraph[a][b]) + (int)(stepy * local_min);

						if(b < (numberOfValuesInGraph - 1) )
						{
							x2 = frame.x + (int)(stepx*(b+1));
							y2 = (frame.y + frame.height) - (int)(stepy*valuesInGraph[a][b+1]) + (int)(stepy * local_min);

							//calculate the line through the two points
							k = (y1 - y2) / (x1 - x2); 	// If x1 = x2 (same point) k will be = infinity!
							// Line y = k × x + m through the segment's two pixel points; yCross is
							// this line evaluated at the ruler x.
							m = y1 - (k * x1);
						}
						else
						{
							k = 0;
							x2 = frame.x + frame.width;
						}


						// Segment test is x1 < x ≤ x2, so a ruler exactly on a sample uses the
						// earlier segment.
						if( (rulerPointCenter.x > x1) && (rulerPointCenter.x <= x2) )
							yCross[a] = ((k * rulerPointCenter.x) + m);

					}
				}
			}
		}
	}

	/**
	 * Deletes the cookies of all eight slots, then writes those of every occupied slot, so removed
	 * slots leave no stale entries. Returns true.
	 */
	public boolean WriteAllSignalsToCookie()
	{
		boolean retVal = true;
		MySignals.size();

		//Remove all cookies that has "Signal" in them.
		DeleteAllCookies();

		//Iterate all signals and add cookie if a signal is found. The index in cookies is signal list position, so we always overwrite cookies with same index.
		for (int j = 0; j < this.MAX_SIGNALS_AND_TABLEROWS; j++)
		{
			Object oKey = Common.GenerateKey(j, 0);
			Signal sig = MySignals.get(oKey);
			if( sig != null )
			{
				WriteSignalCookieParameters(sig, false);
			}
		}

		return retVal;
	}


	/**
	 * Write signal values to cookie.
	 * 
	 * @param sig The signal to add.
	 * @param deleteOldFirst Should the old cookie be deleted first?
	 */
	public boolean WriteSignalCookieParameters(Signal sig, boolean deleteOldFirst)
	{
		// Writes four cookies named after the signal's slot, e.g. Signal2.name,
		// Signal2.color.scale.show holding 0xRRGGBB,Left|Right,Yes|No, Signal2.unit.format holding
		// unit,format, and Signal2.variable. GetSignalCookieParameters reads them back in this
		// layout.
		boolean retVal = true;
		String s = "";

		int sigNr = sig.getIndex();

		//Create cookie names
		String cookiePara_sigName = "Signal" + sigNr + ".name";
		String cookiePara_sigColorScaleShow = "Signal" + sigNr + ".color.scale.show";
		String cookiePara_sigUnitFormat = "Signal" + sigNr + ".unit.format";
		String cookiePara_sigVariable = "Signal" + sigNr + ".variable";

		//Remove cookie
		if( deleteOldFirst )
		{
			EXOWebSys.deleteCookie(this, cookiePara_sigName);											//Name

			EXOWebSys.deleteCookie(this, cookiePara_sigColorScaleShow);									//Color/Scale/Show
			EXOWebSys.deleteCookie(this, cookiePara_sigUnitFormat);										//Unit/Format

			EXOWebSys.deleteCookie(this, cookiePara_sigVariable);										//Variable
		}


		//Name
		String strName = sig.getTitle();
		EXOWebSys.setCookie(this, cookiePara_sigName, strName);

		//Color
		String strColor = Integer.toHexString(sig.getColor().getRGB()).toUpperCase();		//ARGB
		// Drops the two alpha digits of the ARGB hex, e.g. FF4040C0 becomes 4040C0.
		strColor = strColor.substring(2, strColor.length());									//RGB
		strColor = "0x" + strColor;

		//Scale
		String strScale = (sig.getScaleIsLeft() == true) ? "Left" : "Right";

		//Show
		String strShow = (sig.getShowInGraph() == true) ? "Yes" : "No";

		s = strColor + "," + strScale + "," + strShow;
		EXOWebSys.setCookie(this, cookiePara_sigColorScaleShow, s);

		//Unit
		String strUnit =  sig.getUnit();

		//Format
		String strFormat =  String.valueOf(sig.getFormat());

		s = strUnit + "," + strFormat;
		EXOWebSys.setCookie(this, cookiePara_sigUnitFormat, s);

		//Variable
		String strVariable =  sig.getVariableStr();
		EXOWebSys.setCookie(this, cookiePara_sigVariable, strVariable);

		String msg = "Cookie '" + cookiePara_sigName + "' saved. Signal:" + strName + ", color: " + strColor + ", scale: " + strScale + ", show: " + strShow + ", unit: " + strUnit +  ", format: " +  strFormat + ", variable: " + strVariable;
		EXOWebSys.LogMessage(this.getName(), msg);


		return retVal;
	}


	/**
	 * Remove all signal cookies for all signal positions.
	 */
	public void DeleteAllCookies()
	{
		// Deletes the four cookie names of every slot 0 to 7, whether occupied or not.
		int sigNr = 0;

		//Create cookie names
		String cookiePara_sigName = "";
		String cookiePara_sigColorScaleShow = "";
		String cookiePara_sigUnitFormat = "";
		String cookiePara_sigVariable = "";

		for( sigNr = 0; sigNr < this.MAX_SIGNALS_AND_TABLEROWS; sigNr++ )
		{
			//Create cookie names
			cookiePara_sigName = "Signal" + sigNr + ".name";
			cookiePara_sigColorScaleShow = "Signal" + sigNr + ".color.scale.show";
			cookiePara_sigUnitFormat = "Signal" + sigNr + ".unit.format";
			cookiePara_sigVariable = "Signal" + sigNr + ".variable";

			//Remove cookie
			EXOWebSys.deleteCookie(this, cookiePara_sigName);											//Name
			EXOWebSys.deleteCookie(this, cookiePara_sigColorScaleShow);									//Color/Scale/Show
			EXOWebSys.deleteCookie(this, cookiePara_sigUnitFormat);										//Unit/Format
			EXOWebSys.deleteCookie(this, cookiePara_sigVariable);										//Variable
		}
	}




	/**
	 * Read signal values from cookie.
	 */
	public void GetSignalCookieParameters()
	{
		// Rebuilds signals from the cookies of each slot whose name cookie is set and adds them at
		// that same slot. A colour matching the palette is marked used, so getEmptyDefaultColor
		// does not hand it out again.
		int sigNr = 0;

		//Create cookie names
		String cookiePara_sigName = "";
		String cookiePara_sigColorScaleShow = "";
		String cookiePara_sigUnitFormat = "";
		String cookiePara_sigVariable = "";


		//Read cookie
		for( sigNr = 0; sigNr < this.MAX_SIGNALS_AND_TABLEROWS; sigNr++ )
		{
			//Create cookie names
			cookiePara_sigName = "Signal" + sigNr + ".name";
			cookiePara_sigColorScaleShow = "Signal" + sigNr + ".color.scale.show";
			cookiePara_sigUnitFormat = "Signal" + sigNr + ".unit.format";
			cookiePara_sigVariable = "Signal" + sigNr + ".variable";


			/*Name*/
			String strName = EXOWebSys.getCookieVal(this, cookiePara_sigName);
			if( strName != "" )
			{
				String strColor = "";
				String strScale = "";
				String strShow = "";
				String strUnit = "";
				String strFormat = "";

				try
				{
					Signal sig = new Signal(this);
					sig.setTitle(strName);


					/*Color/Scale/Show*/
					String s = EXOWebSys.getCookieVal(this, cookiePara_sigColorScaleShow);

					// A short or missing list throws on the index and the catch skips this slot.
					// Scale reads Right as 1 and anything else as 0; show is false only for No.
					String[] list = s.split(",");

					strColor = list[0];
					if( strColor != "")
					{
						sig.setColor(Color.decode(strColor));
						CheckIfColorIsDefaultColor(strColor, true);
					}

					strScale = list[1];
					int intScale = (strScale.equalsIgnoreCase("Right")) ? 1 : 0;
					sig.setScale(intScale);

					strShow = list[2];
					boolean show = (!strShow.equalsIgnoreCase("No")) ? true : false;
					sig.setShowInGraph(show);


					/*Unit/Format*/
					String s1 = EXOWebSys.getCookieVal(this, cookiePara_sigUnitFormat);

					String[] list1 = s1.split(",");
					strUnit = list1[0];
					// Unit and format are applied only when present; a format of 0 keeps the
					// Signal default.
					if( !((strUnit.equalsIgnoreCase("")) || (strUnit == "") || (strUnit == " ")) )
					{
						sig.setUnit(strUnit);
					}

					strFormat = list1[1];
					if( !((strFormat == "") || (strFormat == "0")) )
					{
						sig.setFormat(Integer.parseInt(strFormat));
					}


					/*Variable*/
					String strVariable = EXOWebSys.getCookieVal(this, cookiePara_sigVariable);
					sig.setVariableStr(strVariable);

					String msg = "Cookie read. Signal:" + strName + ", color: " +  strColor + ", scale: " + strScale + ", show: " + strShow + ", unit: " + strUnit + ", format: " + strFormat + ", variable: " + strVariable;
					EXOWebSys.LogMessage(this.getName(), msg);


					//Add signal to chart
					AddNewSignal(sig, sigNr);
				}
				catch(Exception e)
				{
					EXOWebSys.LogMessage("GetCookie Exception",e.getMessage());
				}
			}
		}
	}



	/**
	 * One entry of the default palette: index 1 to 8 picks a colour and its 0xRRGGBB text, which
	 * is what the matching methods compare; any other index leaves the colour null and the text
	 * empty.
	 */
	public class MyDefaultColor {
		private Color myColor;
		private boolean used = false;
		String myColorStr = "";

		public MyDefaultColor(int index)
		{
			switch(index)
			{
			case 1:
				myColor = new Color(0xC04040);		//RGB(C0, 40, 40)
				myColorStr = "0xC04040";
				break;
			case 2:
				myColor = new Color(0x4040C0);		//RGB(40, 40, C0)
				myColorStr = "0x4040C0";
				break;
			case 3:
				myColor = new Color(0x408040);		//RGB(40, 80, 40)
				myColorStr = "0x408040";
				break;
			case 4:
				myColor = new Color(0x8060C0);		//RGB(80, 60, C0)
				myColorStr = "0x8060C0";
				break;
			case 5:
				myColor = new Color(0xC08020);		//RGB(C0, 80, 20)
				myColorStr = "0xC08020";
				break;
			case 6:
				myColor = new Color(0x8080FF);		//RGB(80, 80, FF)
				myColorStr = "0x8080FF";
				break;
			case 7:
				myColor = new Color(0x80C080);		//RGB(80, C0, 80)
				myColorStr = "0x80C080";
				break;
			case 8:
				myColor = new Color(0xC0A0FF);		//RGB(C0, A0, FF)
				myColorStr = "0xC0A0FF";
				break;
			}
		}

		public String getColorString()
		{
			return(myColorStr);
		}

		public void setUsed(boolean b)
		{
			used = b;
		}

		public boolean getUsed()
		{
			return(used);
		}

		public Color getColor()
		{
			return myColor;
		}
	}



	/**
	 * Returns one unused default color from the list. If no unused colors has been found, black is returned.
	 * The first unused default color is selected.
	 * 
	 */
	public Color getEmptyDefaultColor()
	{
		// A colour handed out here stays marked used until SetDefaultColorAsNotUsed is called with
		// its text, e.g. by RemoveSignal.
		MyDefaultColor dc;
		boolean used;
		Color c;

		int i, nr = MyDefaultColors.size();
		for( i = 0; i < nr; i++ )
		{
			dc = MyDefaultColors.get(i);
			c = dc.getColor();
			used = dc.getUsed();

			if( used == false )
			{
				//This default color is not used. Set that it is used and then return this color.
				dc.setUsed(true);
				return(c);
			}
		}

		//No default color unused found, then return black.
		return(Color.black);
	}


	/**
	 * Checks if the supplied color is in default color list.
	 * If found and use flag is supplied then default color is set as used.
	 * 
	 */
	public boolean CheckIfColorIsDefaultColor(String strColor, boolean setAsUsed)
	{
		// Matching ignores case, so 0xc04040 matches 0xC04040.
		MyDefaultColor dc;
		String str;

		int i, nr = MyDefaultColors.size();
		for( i = 0; i < nr; i++ )
		{
			dc = MyDefaultColors.get(i);
			str = dc.getColorString();

			if( strColor.equalsIgnoreCase(str) )
			{
				//This is a default color. Set that it is used and then return TRUE.
				if( setAsUsed ) dc.setUsed(true);
				return(true);
			}
		}

		return(false);
	}


	/**
	 * Frees the first matching palette entry; a colour not in the palette matches nothing and
	 * changes nothing.
	 */
	public void SetDefaultColorAsNotUsed(String strColor)
	{
		MyDefaultColor dc;
		String str;

		int i, nr = MyDefaultColors.size();
		for( i = 0; i < nr; i++ )
		{
			dc = MyDefaultColors.get(i);
			str = dc.getColorString();

			if( strColor.equalsIgnoreCase(str) )
			{
				//This is default color. Set that it is NOT used.
				dc.setUsed(false);
				break;
			}
		}
	}


	/**
	 * Cancels the poll timer, the timestamp task and its timer and the draw timer, waits 5 ms,
	 * then releases the graphics and the buffer. Any exception, such as a timer never created
	 * after a failed start, skips the rest and only prints a message; super.destroy still runs.
	 */
	@Override
	public void destroy()
	{
		try
		{

			EXOAppletConfig = null;
			timerPollVariables.cancel();
			timerTaskSetTimeStamps.cancel();
			timerSetTimeStamps.cancel();
			timerDrawGraph.cancel();

			Thread.sleep(5);

			g2.dispose();
			g2b.dispose();
			lineImage.flush();

			EXOWebSys.LogMessage(mName, "-- Destroyed applet/objects. --");
		}
		catch(Exception e)
		{
			System.out.println("Exception in RTC destroy!");
		}

		super.destroy();
	}

}
