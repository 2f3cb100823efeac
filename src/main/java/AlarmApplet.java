/*
 * Swing applet that lists alarm points from a configuration file in a table. It shows each point's
 * type and status, filters the rows by type and status checkboxes, and sends acknowledge, block
 * and unblock commands for the selected row to the controller. init runs on the event thread: it
 * reads the applet parameters, connects through the shared EXOWebSys layer, reads the config rows
 * and two rounds of one-shot variables, builds the panels and table, then registers advises and
 * restarts the poll thread. Later controller values arrive through OnDataChange, which updates the
 * row objects in MyRows_ALL. buildVisibleTableData copies the rows that pass the filter into
 * MyRows_VISIBLE, which the model, renderer and buttons all read by displayed row index.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * The applet registers itself as the data callback and as the listener for every checkbox and
 * command button. Controller data therefore comes in through OnDataChange and user actions through
 * actionPerformed, and both are synchronized on this instance.
 */
public class AlarmApplet
extends JApplet
implements EXOWebSysCallback, ActionListener
{
	private static final long serialVersionUID = 8654022198697232226L;

	/**
	 * Static, so every instance shares one name; ReadInParameters overwrites it with the Name
	 * parameter and falls back to this default when the parameter is missing.
	 */
	protected static String mName = "EXOAlarmStatusApplet";
	/**
	 * Every row from the configuration file, keyed by Common.GenerateKey(rowIndex, 0) with indices
	 * 0..size-1 in file order. The loops in this class walk it by index up to size(), so the keys
	 * must stay consecutive.
	 */
	protected Hashtable<Object, AlarmApplet_CellRow> MyRows_ALL = new Hashtable<Object,AlarmApplet_CellRow>();
	/**
	 * Rows currently shown, keyed by their displayed row index. It is null until
	 * ReadRowsInConfigFile creates it and is rebuilt by every buildVisibleTableData call, so a
	 * table row number leads to its row object only through this map.
	 */
	protected Hashtable<Object, AlarmApplet_CellRow> MyRows_VISIBLE = null;
	/**
	 * Set from hashCode() during init.
	 */
	protected int myClientKey;			
	/**
	 * Static; defaults to Alarms.acas when the ConfigFile parameter is missing or empty. It also
	 * provides the default base name for the text macro file.
	 */
	protected static String mConfigFileName; 
	/**
	 * Prefix that MyTableModel.BuildString adds once per heading level in front of a row title.
	 */
	private final String mIndent = "    ";
	public EXOAppletConf EXOAppletConfig = null;
	/**
	 * Created once by StartThreadManager and handed to every row's constructor; destroy stops it
	 * and removes its advises.
	 */
	protected MyAlarmAppletThreadManager threadManager = null;
	


	protected MyTableModel MyModel;
	
	/**
	 * Column titles stay hidden unless this is true, and nothing in this class sets it to true.
	 */
	private boolean paraShowColumnTitles = false;
	/**
	 * At least 3. ReadAlarmStatusTableSection raises lower values to 3 because columns 0 to 2
	 * (title, type, status) are always filled.
	 */
	private int paraNoOfColumns = 3;
	/**
	 * Compared with loggedInAccessLevel before any command button acts; it is 0 when the Access
	 * parameter is missing.
	 */
	private int paraNeededAccessLevel = 0;
	private int loggedInAccessLevel = 0;
	/**
	 * One width per column, but only indexes 0 to 2 receive values from the config.
	 */
	private int[] paraColumnWidth;
	private boolean paraAutoSizeColumns = false;
	/**
	 * Base name of the local language file; each row also receives it when it reads its config.
	 */
	private String paraTextMacroFiles = "";
	private String[] paraColumnTitle;
	/**
	 * Sum of the three column widths. initControls adds 20 to it to size the scroll pane.
	 */
	private int totalWidth = 0;
	private int totalHeight = 0;
	private static final int intPanelWidthLong = 165;
	private static final int intPanelWidthShort = 130;
	/**
	 * Width of the left-hand panels. It starts at the short value and switches to the long one as
	 * soon as any checked caption is longer than 13 characters. The field is static, so once
	 * switched it stays long for the class.
	 */
	private static int intPanelWidthToUse = intPanelWidthShort;

	//Icons and images
	public final String BtnAckIcon_24 		= "images/Ack Command (24x24).png";
	/**
	 * Resources loaded relative to this class with getClass().getResource in CreateButtons.
	 */
	public final String BtnBlockIcon_24 	= "images/Block Command (24x24).png";
	public final String BtnUnblockIcon_24 	= "images/Unblock Command (24x24).png";
	/**
	 * Status column icons chosen by getAlarmIcon. The numbers in the alarm icon names match the
	 * controller status codes 1, 2, 3, 5 and 7 below.
	 */
	public final String cellIconNormal_16 = "images/Alarm Status 1 (16x16).png";
	public final String cellIconBlocked_16 = "images/Alarm Status 2 (16x16).png";
	public final String cellIconAck_16 = "images/Alarm Status 3 (16x16).png";
	public final String cellIconReturned_16 = "images/Alarm Status 5 (16x16).png";
	public final String cellIconAlarmed_16 = "images/Alarm Status 7 (16x16).png";
	public final String cellIconStateOff_16 = "images/StateOff (16x16).png";
	public final String cellIconStateOn_16 = "images/StateOn (16x16).png";
	
	//Checkboxes 
	private int cbAlarmTypesValue;
	/**
	 * Type filter bits. cbAlarmTypesValue holds either AlarmTypes_All alone or the sum of the
	 * selected single types, e.g. Class A and Class B selected give 8 + 4 = 12.
	 */
	public static final int AlarmTypes_All   					= 16;
	public static final int AlarmTypes_ClassA 					= 8;
	public static final int AlarmTypes_ClassB 					= 4;
	public static final int AlarmTypes_ClassC 					= 2;
	public static final int AlarmTypes_Event 					= 1;
	/**
	 * Status filter mask, built the same way from the status checkboxes, e.g. Blocked and Alarmed
	 * give 8 + 1 = 9. AlarmStatus_All_Checkboxes (32) never combines with the other bits.
	 */
	private int cbAlarmStatusValue;
	public static final int AlarmStatus_All_Checkboxes 			= 32;
	public static final int AlarmStatus_Normal_Checkboxes 		= 16;
	public static final int AlarmStatus_Blocked_Checkboxes 		= 8;
	public static final int AlarmStatus_Ack_Checkboxes 			= 4;
	public static final int AlarmStatus_Returned_Checkboxes 	= 2;
	public static final int AlarmStatus_Alarmed_Checkboxes 		= 1;
	
	//Alarm status codes from controller
	public static final int AlarmStatus_Normal_Controller 		= 1;
	/**
	 * Events reuse 7 for on and 1 for off, so a status code only has meaning together with the
	 * row's type.
	 */
	public static final int AlarmStatus_Blocked_Controller 		= 2;
	public static final int AlarmStatus_Ack_Controller 			= 3;
	public static final int AlarmStatus_Returned_Controller 	= 5;
	public static final int AlarmStatus_Alarmed_Controller 		= 7;
	public static final int AlarmStatus_EventON_Controller 		= 7;
	public static final int AlarmStatus_EventOFF_Controller 	= 1;
	
	//Translation from controller status (index 0) to checkbox value (index 1)
	public static final int [][] AlarmStatus_to_CheckboxValue = {
		new int[]{0,0},
		{AlarmStatus_Normal_Controller,    AlarmStatus_Normal_Checkboxes},
		{AlarmStatus_Blocked_Controller,   AlarmStatus_Blocked_Checkboxes},
		{AlarmStatus_Ack_Controller,       AlarmStatus_Ack_Checkboxes},
		new int[]{0,0},
		{AlarmStatus_Returned_Controller, AlarmStatus_Returned_Checkboxes},
		new int[]{0,0},
		{AlarmStatus_Alarmed_Controller,   AlarmStatus_Alarmed_Checkboxes},
		{8,                                AlarmStatus_All_Checkboxes}
		};
	
	//Language texts
	public static int intTextAlarmStatusNormal				= 1001;
	/**
	 * Message numbers looked up with EXOWebSys.getLanguageMsg. Each status text number is 1000
	 * plus the controller status code, e.g. blocked 2 gives 1002.
	 */
	public static int intTextAlarmStatusBlocked				= 1002;
	public static int intTextAlarmStatusAck					= 1003;
	public static int intTextAlarmStatusReturned			= 1005;
	public static int intTextAlarmStatusAlarmed				= 1007;
	public static int intTextEventOFF						= 1008;
	public static int intTextEventON						= 1009;
	public static int intTextAlarmTypeClassA				= 1011;
	public static int intTextAlarmTypeClassB				= 1012;
	public static int intTextAlarmTypeClassC				= 1013;
	public static int intTextAlarmTypeEvent					= 1014;
	
	/**
	 * Numbers of the localized captions for the panel headings, checkboxes and command buttons.
	 */
	public static int intTitleShowTypes						= 1020;
	public static int intTitleAllTypes						= 1021;
	public static int intTitleTypeClassA					= 1022;
	public static int intTitleTypeClassB					= 1023;
	public static int intTitleTypeClassC					= 1024;
	public static int intTitleTypeEvents					= 1025;
	public static int intTitleShowStatuses					= 1030;
	public static int intTitleAllStatuses					= 1031;
	public static int intTitleStatusNormal					= 1032;
	public static int intTitleStatusBlocked					= 1033;
	public static int intTitleStatusAcknowledged			= 1034;
	public static int intTitleStatusReturned				= 1035;
	public static int intTitleStatusAlarmActive				= 1036;
	public static int intTitleBtnAck						= 1041;
	public static int intTitleBtnBlock						= 1042;
	public static int intTitleBtnUnblock					= 1043;


	//Variables
	private String AlaDataLn_VarID = "V,37,13,X";
	/**
	 * Default line numbers, kept until the system-variable one-shot in init returns values.
	 * OnDataChange stores those values by the (row -1, column 0..2) coordinates from
	 * addSystemVariablesToOneShot, and every visible row receives them when it adds its alarm data
	 * variables.
	 */
	private int AlaDataLn_int = 39;
	private String AlaListLn_VarID = "V,37,14,X";
	private int AlaListLn_int = 40;
	private String AlaTextLn_VarID = "V,37,5,X";
	private int AlaTextLn_int = 0;
	/**
	 * Command variables written by sendAlarmCommand with the point number. Each one is polled
	 * until it reads 255 before a new command is written to it.
	 */
	private String AlaAckCommand_VarID		= "V,37,1,X";
	private String AlaBlockCommand_VarID	= "V,37,2,X";
	private String AlaUnblockCommand_VarID	= "V,37,3,X";

	//GUI Components
	public JPanel mPanelTypes = null;
	public JCheckBox cbAllTypes = null;
	public JLabel lblAllTypes = null;
	public JCheckBox cbTypeClassA = null;
	public JLabel lblTypeClassA = null;
	public JCheckBox cbTypeClassB = null;
	public JLabel lblTypeClassB = null;
	public JCheckBox cbTypeClassC = null;
	public JLabel lblTypeClassC = null;
	public JCheckBox cbTypeEvents = null;
	public JLabel lblTypeEvents = null;
	public JPanel mPanelStatus = null;
	public JCheckBox cbAllStatuses = null;
	public JLabel lblAllStatuses = null;
	public JCheckBox cbStatusNormal = null;
	public JLabel lblStatusNormal = null;
	public JCheckBox cbStatusBlocked = null;
	public JLabel lblStatusBlocked = null;
	public JCheckBox cbStatusAck = null;
	public JLabel lblStatusAck = null;
	public JCheckBox cbStatusReturned = null;
	public JLabel lblStatusReturned = null;
	public JCheckBox cbStatusAlarmed = null;
	public JLabel lblStatusAlarmed = null;
	public JPanel mPanelButtons = null;
	public JButton mBtnAck = null;
	public JButton mBtnBlock = null;
	public JButton mBtnUnblock = null;
	public MyTable mTable;

	/**
	 * Resolved by getControllerIP. It is both the host of the config file URL and the address
	 * handed to ConnectToController.
	 */
	private String ControllerIP = "";
	private String inpara_DebugIP = "";
    /**
     * Port handed to ConnectToController; the ComPort parameter overrides it.
     */
    private int inpara_ComPort = 26486;
    

	/**
	 * The whole startup runs inside invokeAndWait, so component creation happens on the event
	 * dispatch thread and init returns only once it has finished. Any exception from the body,
	 * including a wrapped one, is logged instead of rethrown.
	 */
	public void init()
	{
		try
		{
			  SwingUtilities.invokeAndWait(new Runnable()
			  {
				  public void run()
				  {
					  boolean ok = false;
					    mName = "EXOAlarmStatusApplet";
					    // Must come first, because it sets ControllerIP and the config file name
					    // that ConnectToSysApplet uses.
					    ReadInParameters();
					    myClientKey = hashCode();

					ConnectToSysApplet();

					// Polling stays stopped during the blocking one-shot reads below. It is
					// restarted only at the end, after the advise commands are rebuilt.
					EXOWebSys.stopPollThread(true,false);	

					// The thread manager must exist before the rows are read, because every row
					// receives it in its constructor.
					StartThreadManager();			  

					//FIRST
					/** Read variables values **/
					Object mCollectionHandle = EXOWebSys.createOneShotCollection(hashCode());
					// While reading the rows, each row queues its own variable reads into this
					// same collection, so one fired read covers the row variables and the system
					// variables together.
					if (ReadRowsInConfigFile(mCollectionHandle))
					{				
						// Queued only when the rows were read; the values come back through
						// OnDataChange under callbackKEY_SYSTEM_VARIABLES.
						addSystemVariablesToOneShot(mCollectionHandle);
						//build the oneshot-lists (if several sections)
						EXOWebSys.buildOneShotCommands(mCollectionHandle);
						//print out the created list(s)
						EXOWebSys.PrintVariableListsOneShot(mCollectionHandle);

						// Fire the oneshot and wait for it
						if (!EXOWebSys.fireReadOneShot(mCollectionHandle, true))
							EXOWebSys.LogMessageDebug(mName, "Can not read visible/system variables!");

						// ok is set even when the fired read failed, so the GUI is still built and
						// uses the default line numbers.
						ok = true;
					}
					else
						EXOWebSys.LogMessageDebug(mName, "ERROR: Could not read rows in configuration file!");   
					// The collection is deleted whatever the outcome, and a new one is created for
					// the second read.
					EXOWebSys.deleteOneShotCollection(mCollectionHandle);

					//SECOND
					/** Read oneshot variables values, after the visible variables have been read **/
					mCollectionHandle = EXOWebSys.createOneShotCollection(hashCode());
					// This round has to follow the first one. It uses the AlaDataLn_int,
					// AlaListLn_int and AlaTextLn_int values and the row visibility set by the
					// first read, and only rows that are still visible get variables.
					addAlaDataVariablesOneShot(mCollectionHandle);
					//build the oneshot-lists (if several sections are needed)
					EXOWebSys.buildOneShotCommands(mCollectionHandle);
					//print out the created list(s)
					EXOWebSys.PrintVariableListsOneShot(mCollectionHandle);
					// Fire the oneshot and wait for it
					if (!EXOWebSys.fireReadOneShot(mCollectionHandle, true))
						EXOWebSys.LogMessageDebug(mName, "Can not read oneshot-variables!");
					EXOWebSys.deleteOneShotCollection(mCollectionHandle);	


					//THIRD
					if (ok)
					{
						/** Create GUI components **/
						CreateTypesPanel();
						CreateStatusPanel();
						// Computes the filter masks from the initial checkbox states. It must run
						// before CreateTable, whose first data comes from buildVisibleTableData
						// and its mask filtering.
						updateCheckBoxControls();
						CreateButtons();
						// All three command buttons start disabled because no row is selected yet;
						// this call needs CreateButtons to have run.
						updateButtonControls(-1, 0);
						CreateTable();

						/** Add advises to all variables **/
						addAlaDataVariables();
					}

					//without its config the applet stays empty, and the poll thread runs on for the others
					if (ok)
						initControls();
					setVisible(true);
				
					// The advise commands are rebuilt so polling includes the advises added above,
					// and then the poll thread stopped at the start resumes.
					EXOWebSys.buildAdviseCommands();
					EXOWebSys.startPollThread();
				  }
			  });		    
		}
		catch (Exception e)
		{
			EXOWebSys.LogMessage(mName, "Could not load the applet! Exception: " + e.getMessage());
		}
	}

	/**
	 * Polling is held while the thread manager stops and its advises are removed. The poll thread
	 * is then restarted and released, because it is shared through EXOWebSys rather than owned by
	 * this applet.
	 */
	public void destroy()
	{
		EXOWebSys.holdPollThread(true);
		EXOWebSys.stopPollThread(true,false);
		
		if(threadManager != null)
		{
			threadManager.StopThread();
			EXOWebSys.removeAdvises(threadManager);		
		}
		// Clearing the reference lets a later init create a fresh manager, since
		// StartThreadManager only creates one when this field is null.
		threadManager = null;
		EXOAppletConfig = null;
		
		EXOWebSys.startPollThread();
		EXOWebSys.holdPollThread(false);
		EXOWebSys.LogMessageDebug(mName, "-- Destroyed applet/objects and removed callback. --");
	}

	/** --- Start implementation of EXOApplet methods --- **/

	public String[][] getParameterInfo()
	{
		// Lists the documented parameters. DebugIP and ComPort are also read by ReadInParameters
		// but do not appear here.
		String[][] pinfo =
		{
			{"Name",							"string",	"This Applets name"},
			{"SystemAppletName",				"string",	"Name of the EXOSystemApplet"},
			{"ConfigFile",						"string",	"Name of the configuration file for this applet"},
			{"HTML Title", 						"string",	"The title of the calling HTML site, used in MessageBoxes etc."}
		};
		
		return pinfo;
	}

	/**
	 * Returns the static applet name, which every log call uses as its source.
	 */
	public String getName() 
	{
		return mName;
	}

	/**
	 * Reads the applet parameters, fills defaults for the missing ones and then resolves the
	 * controller address. The address step comes last because it depends on DebugIP having been
	 * read.
	 */
	public void ReadInParameters()
	{
		//Read inparameters
		mName = getParameter("Name");
		if (mName == null)
			mName = "EXOAlarmStatusApplet";
			
		mConfigFileName = getParameter("ConfigFile");
		if (mConfigFileName == null || mConfigFileName.isEmpty())
			mConfigFileName = "Alarms.acas";
		
		//null if not existing
		String s = getParameter("DebugIP");
		if(s != null)
			inpara_DebugIP = s;
		// A non-numeric ComPort throws NumberFormatException. It propagates out of the startup
		// runnable and init logs it.
		s = getParameter("ComPort");
		if(s != null)
			inpara_ComPort = Integer.parseInt(s);
		
		//Get IP address of controller
		getControllerIP();
	}
	
	/**
	 * Picks the controller address in order of precedence: the DebugIP parameter, then the host of
	 * the page's document base, then this machine's own address. A page opened from a local file
	 * has an empty host, so it falls back to InetAddress.getLocalHost().
	 */
	public synchronized void getControllerIP()
	{
		URL url1 = this.getDocumentBase();
		String hostURL = url1.getHost();  //Might be empty when opened locally		
		EXOWebSys.LogMessageDebug(mName, "getIP() Host in URL: " + hostURL);
		
		String inetHostAddr = "";
		try 
		{
			// If the local host lookup fails, inetHostAddr stays empty. That only matters when the
			// document base has no host either.
			InetAddress localHost = InetAddress.getLocalHost();
			String inetHostName = localHost.getHostName();
			EXOWebSys.LogMessageDebug(mName, "getIP() localHostName in InetAddr: " + inetHostName);
			inetHostAddr = localHost.getHostAddress();
			EXOWebSys.LogMessageDebug(mName, "getIP() localHostAddress: " + inetHostAddr);
		} 
		catch (UnknownHostException e) 
		{
			e.printStackTrace();
			EXOWebSys.LogMessage(mName, "Error getting ControllerIP, error: " + e.getMessage());
		}
		
		//use url host if present, else use LocalHost
		if(hostURL == null || hostURL.isEmpty())
			ControllerIP = inetHostAddr; //but will only work locally, for this applet
		else
			ControllerIP = hostURL;

		//use given inparam (debugging only)
		if(!inpara_DebugIP.isEmpty())
			ControllerIP = inpara_DebugIP;
	}
	
	/**
	 * Builds the main GroupLayout with the types, status and button panels stacked in a left
	 * column of width intPanelWidthToUse. The table's scroll pane sits to the right at totalWidth
	 * + 20 pixels wide. It must run after the panels, buttons and table exist and after
	 * ReadAlarmStatusTableSection has set totalWidth.
	 */
	public void initControls()
	{
		JScrollPane scrollPane2 = null;
		if (mTable != null)
		{
			// The custom scroll bar UIs and the empty border give the scroll pane the same flat
			// look as the rest of the applet.
			scrollPane2 = new JScrollPane(mTable);
			scrollPane2.setAutoscrolls(true);
			scrollPane2.getHorizontalScrollBar().setUI(new MyScrollBarUI(MyScrollBarUI.MyScrollbarType_Horizontal));
			scrollPane2.getVerticalScrollBar().setUI(new MyScrollBarUI(MyScrollBarUI.MyScrollbarType_Vertical));
			
			//Set line around scroll-field
			Border myBorder = BorderFactory.createLineBorder(Common.ColorReginLineOuter);
			//make flat
			myBorder = BorderFactory.createEmptyBorder();
			// The viewport background fills the space below the last row when the table is shorter
			// than the pane.
			scrollPane2.getViewport().setBackground(Common.ColorReginBG_UnusedSpace);
			//Set line around scroll-field
			scrollPane2.setBorder(myBorder);
		}
		
		 javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(this.getContentPane());
	     this.getContentPane().setLayout(mainPanelLayout);
	     
		mainPanelLayout.setHorizontalGroup(
			mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(mainPanelLayout.createSequentialGroup()
					.addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
						.addComponent(mPanelTypes, javax.swing.GroupLayout.PREFERRED_SIZE, intPanelWidthToUse, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addComponent(mPanelStatus, javax.swing.GroupLayout.PREFERRED_SIZE, intPanelWidthToUse, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addComponent(mPanelButtons, javax.swing.GroupLayout.PREFERRED_SIZE, intPanelWidthToUse, javax.swing.GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
					.addComponent(scrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, (totalWidth + 20), javax.swing.GroupLayout.PREFERRED_SIZE) //add 10 for each border
					.addGap(126, 126, 126))
		);
		// Vertically the left column has fixed heights of 160 and 180 pixels for the two panels
		// plus the buttons' preferred height. It sits beside a table pane 497 pixels high.
		mainPanelLayout.setVerticalGroup(
			mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(mainPanelLayout.createSequentialGroup()
					.addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(mainPanelLayout.createSequentialGroup()
							.addComponent(mPanelTypes, javax.swing.GroupLayout.PREFERRED_SIZE, 160, javax.swing.GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
							.addComponent(mPanelStatus, javax.swing.GroupLayout.PREFERRED_SIZE, 180, javax.swing.GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
							.addComponent(mPanelButtons, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addComponent(scrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 497, javax.swing.GroupLayout.PREFERRED_SIZE))
					.addGap(160, 160, 160))
		);
        getContentPane().setBackground(Common.ColorReginBG_UnusedSpace);
	}
	
	/**
	 * Alternative GridBagLayout arrangement. The panels go in column 0, rows 0 to 2, with 10-pixel
	 * top insets, and the scroll pane goes in column 1, spanning three rows and filling both
	 * directions. Each component is added only if it exists.
	 */
	public void initControlsOLD()
	{
		//Create new layout
		GridBagLayout lay = new GridBagLayout();
		Container contentPane = getContentPane();
		contentPane.setLayout(lay);
		
		if (mPanelTypes != null)
		{
			GridBagConstraints con = new GridBagConstraints();
			con.gridx = 0;
			con.gridy = 0;
			con.anchor = GridBagConstraints.NORTHWEST;
			con.fill = GridBagConstraints.HORIZONTAL;
			lay.setConstraints(mPanelTypes, con);
			contentPane.add(mPanelTypes);
		}
		if (mPanelStatus != null)
		{
			GridBagConstraints con = new GridBagConstraints();
			con.insets = new Insets(10, 0, 0, 0);
			con.gridx = 0;
			con.gridy = 1;
			con.anchor = GridBagConstraints.WEST;
			con.fill = GridBagConstraints.HORIZONTAL;
			lay.setConstraints(mPanelStatus, con);
			contentPane.add(mPanelStatus);
		}
		if (mPanelButtons != null)
		{
			GridBagConstraints con = new GridBagConstraints();
			con.gridx = 0;
			con.gridy = 2;
			con.gridheight = 2;
			con.anchor = GridBagConstraints.SOUTHWEST;
			con.fill = GridBagConstraints.HORIZONTAL;
			con.insets = new Insets(10, 0, 0, 0);
			lay.setConstraints(mPanelButtons, con);
			contentPane.add(mPanelButtons);
		}
		
		if (mTable != null)
		{
			GridBagConstraints con = new GridBagConstraints();
			con.gridx = 1;
			con.gridy = 0;
			con.gridheight = 3;
			con.anchor = GridBagConstraints.NORTHEAST;
			con.fill = GridBagConstraints.BOTH;
			con.insets = new Insets(0, 10, 0, 0);
			JScrollPane scrollPane2 = new JScrollPane(mTable);
			scrollPane2.setAutoscrolls(true);
			scrollPane2.getHorizontalScrollBar().setUI(new MyScrollBarUI(MyScrollBarUI.MyScrollbarType_Horizontal));
			scrollPane2.getVerticalScrollBar().setUI(new MyScrollBarUI(MyScrollBarUI.MyScrollbarType_Vertical));
			
			//Set line around scroll-field
			Border myBorder = BorderFactory.createLineBorder(Common.ColorReginLineOuter);
			//make flat
			myBorder = BorderFactory.createEmptyBorder();
			scrollPane2.getViewport().setBackground(Common.ColorReginBG_UnusedSpace);
			//Set line around scroll-field
			scrollPane2.setBorder(myBorder);
			lay.setConstraints(scrollPane2, con);
			contentPane.add(scrollPane2);
		}
		contentPane.setBackground(Common.ColorReginBG_UnusedSpace);
	}
	
	/**
	 * The null check means a repeated call keeps the existing manager.
	 */
	public void StartThreadManager()
	{
		//Start threads that do local tasks
		if(threadManager == null)
			threadManager = new MyAlarmAppletThreadManager(mName, this);		
	}

	/**
	 * Connects the shared EXOWebSys layer to the controller, waits for its startup and fetches the
	 * config file object over HTTP from the controller address. It then logs in if no session
	 * exists. Exceptions are only logged; if no config was obtained, ReadRowsInConfigFile reports
	 * it and init builds no GUI.
	 */
	public synchronized void ConnectToSysApplet()
	{
		String strFile = "http://" + ControllerIP + "/" + mConfigFileName;
		
		// With a debug address set, the config URL uses a fixed host name and the debug address is
		// handed to EXOWebSys.
		if(!inpara_DebugIP.isEmpty())
		{
			strFile = "http://" + "debug-host.example" + "/" + mConfigFileName; 
			EXOWebSys.setDebugIP(inpara_DebugIP);
		}
		// The locale's language code is passed on to select the language texts.
		String LangExtension = this.getLocale().getLanguage();

		int i = 0;
		try 
		{
			boolean EXOWebSysRunning = false;
			//Connect to controller
			EXOWebSys.ConnectToController(this, ControllerIP, inpara_ComPort, LangExtension, false, false);
			//check if poll thread running
			while (!EXOWebSysRunning)
			{
				// Polls every 10 ms. After 2000 tries, about 20 seconds, it logs a time-out and
				// goes on to read the config anyway.
				EXOWebSysRunning = EXOWebSys.getStartupDone();
				Thread.sleep(10); //loop waits here
				if (++i > 2000)//about 20 secs in total
				{
					EXOWebSys.LogMessage(mName, "ERROR connecting to controller! Time-out fired!");
					break;
				}
			}
			
			//Read configuration file
			EXOAppletConfig = EXOWebSys.getConfig(strFile);
			if (EXOAppletConfig == null)
			{
				EXOWebSys.LogMessageDebug(mName, "ERROR receiving EXOAppletConfig from EXOWebSys");
			}
			
			//Check if we need login
			loggedInAccessLevel = EXOWebSys.getLoggedIn_Level();
			// Level 0 means no one is logged in. The user is asked for a password, and the level
			// is read again only after a successful login. Otherwise it stays 0, so the command
			// buttons work only when paraNeededAccessLevel is also 0.
			if (loggedInAccessLevel == 0)
			{
				String pass = Common.getPassword(this, mName);
				
				if (Common.DoLogin(mName, pass) > 0)
    			{
    				loggedInAccessLevel = EXOWebSys.getLoggedIn_Level();
    			}
			}
		}
		catch (Exception e) 
		{
			EXOWebSys.LogMessage(mName, e.getMessage());
		}
	}

	/**
	 * Sleeps without throwing; an interrupt ends the sleep early and is only logged.
	 */
	public void Sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException ie)
		{
			EXOWebSys.LogMessageDebug(mName, "Error in Sleep: " + ie.getMessage());
		}
	}

	/**
	 * Reads one variable directly from the controller and returns it as a string. It returns an
	 * empty string when no line is open or when the read throws.
	 */
	public Object Peek(String variable)
	{
		String retVal = "";

		EXOWebSys.LogMessage(mName, "Peeking: " + variable);

		try
		{
			//Read from controller
			if (EXOWebSys.mEXOline != null)
				retVal = String.valueOf(EXOWebSys.Peek(variable));
			else
				EXOWebSys.LogMessage(mName, "Can not Peek: " + variable + "! mEXOline is null!");
		}
		catch (Exception e)
		{
			EXOWebSys.LogMessage(mName, "Can not Peek: " + variable + "! Reason: " + e.getMessage());
		}

		return retVal;
	}

	/** --- End implementation of EXOApplet methods --- **/



	
	/** --- Start Build and Setup GUI --- **/
	
	public void CreateTypesPanel()
	{
		// The empty border is replaced at once by a line border, so the panel is outlined in the
		// outer line colour.
		Border myBorder = BorderFactory.createEmptyBorder();
		myBorder = BorderFactory.createLineBorder(Common.ColorReginLineOuter);

		Font f = new Font("Verdana", Font.PLAIN, 11);
		mPanelTypes = new JPanel();
		mPanelTypes.setBackground(Common.ColorReginBG_UnusedSpace);
		mPanelTypes.setBorder( myBorder );
		mPanelTypes.setFont(f);

		JLabel lblTop = new JLabel();
		String text = " " + EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleShowTypes));
		// A caption longer than 13 characters switches the shared panel width to the long value.
		// The same check follows several of the captions below, and once switched the width never
		// goes back to short.
		if(text.length() > 13)
			intPanelWidthToUse = intPanelWidthLong;
		lblTop.setText(text);
		lblTop.setBackground(Common.ColorReginBG_Headings);
		lblTop.setOpaque(true);
		lblTop.setFont(f);
		// Insets of -1 at the top, left and right and 1 at the bottom place the heading label
		// against the panel's border.
		myBorder = BorderFactory.createEmptyBorder(-1, -1, 1, -1);
		lblTop.setBorder(myBorder );
		

		
		cbAllTypes = new JCheckBox();
		cbAllTypes.setBackground(Common.ColorReginBG_UnusedSpace);
		cbAllTypes.setCursor(Common.Cursor_Hand);
		// All types starts selected, so updateCheckBoxControls first disables the single-type
		// boxes below.
		cbAllTypes.setSelected(true);
		cbAllTypes.addActionListener(this);
		lblAllTypes = new JLabel();
		text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleAllTypes));
		if(text.length() > 13)
			intPanelWidthToUse = intPanelWidthLong;
		lblAllTypes.setText(text);
		lblAllTypes.setLabelFor(cbAllTypes);
		lblAllTypes.setFont(f);
		
		
		cbTypeClassA = new JCheckBox();
		cbTypeClassA.setBackground(Common.ColorReginBG_UnusedSpace);
		// Class A and Class B start selected while Class C and Events do not. These single
		// selections only count once All types is cleared.
		cbTypeClassA.setSelected(true);
		cbTypeClassA.addActionListener(this);
		lblTypeClassA = new JLabel();
		text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleTypeClassA));
		if(text.length() > 13)
			intPanelWidthToUse = intPanelWidthLong;
		lblTypeClassA.setText(text);
		lblTypeClassA.setLabelFor(cbTypeClassA);
		lblTypeClassA.setFont(f);
		
		
		cbTypeClassB = new JCheckBox();
		cbTypeClassB.setBackground(Common.ColorReginBG_UnusedSpace);
		cbTypeClassB.setSelected(true);
		cbTypeClassB.addActionListener(this);
		lblTypeClassB = new JLabel();
		text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleTypeClassB));
		lblTypeClassB.setText(text);
		lblTypeClassB.setLabelFor(cbTypeClassB);
		lblTypeClassB.setFont(f);
		
		
		cbTypeClassC = new JCheckBox();
		cbTypeClassC.setBackground(Common.ColorReginBG_UnusedSpace);
		cbTypeClassC.addActionListener(this);
		lblTypeClassC = new JLabel();
		text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleTypeClassC));
		lblTypeClassC.setText(text);
		lblTypeClassC.setLabelFor(cbTypeClassC);
		lblTypeClassC.setFont(f);
		
		
		cbTypeEvents = new JCheckBox();
		cbTypeEvents.setBackground(Common.ColorReginBG_UnusedSpace);
		cbTypeEvents.addActionListener(this);
		lblTypeEvents = new JLabel();
		text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleTypeEvents));
		if(text.length() > 13)
			intPanelWidthToUse = intPanelWidthLong;
		lblTypeEvents.setText(text);
		lblTypeEvents.setLabelFor(cbTypeEvents);
		lblTypeEvents.setFont(f);
		
		 // Labels sit in a leading column and checkboxes in a trailing one, with a stretchable gap
		 // between them. The boxes therefore line up at the right edge whatever the caption
		 // lengths.
		 javax.swing.GroupLayout mTypesBoxLayout = new javax.swing.GroupLayout(mPanelTypes);
	     mPanelTypes.setLayout(mTypesBoxLayout);
	        mTypesBoxLayout.setHorizontalGroup(
	            mTypesBoxLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                .addComponent(lblTop, javax.swing.GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE)
	                .addGroup(mTypesBoxLayout.createSequentialGroup()
	                    .addContainerGap()
	                    .addGroup(mTypesBoxLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                        .addComponent(lblAllTypes)
	                        .addComponent(lblTypeClassA)
	                        .addComponent(lblTypeClassB)
	                        .addComponent(lblTypeClassC)
	                        .addComponent(lblTypeEvents))
	                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                    .addGroup(mTypesBoxLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
	                        .addComponent(cbAllTypes)
	                        .addComponent(cbTypeClassA)
	                        .addComponent(cbTypeClassB)
	                        .addComponent(cbTypeClassC)
	                        .addComponent(cbTypeEvents))
	                    .addContainerGap())
	        );
	        // Each label shares a row with its checkbox, below the heading and a 10-pixel gap.
	        mTypesBoxLayout.setVerticalGroup(
	            mTypesBoxLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                .addGroup(mTypesBoxLayout.createSequentialGroup()
	                    .addComponent(lblTop, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
	                    .addGap(10, 10, 10)
	                    .addGroup(mTypesBoxLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                        .addComponent(cbAllTypes)
	                        .addComponent(lblAllTypes))
	                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                    .addGroup(mTypesBoxLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                        .addComponent(lblTypeClassA)
	                        .addComponent(cbTypeClassA))
	                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                    .addGroup(mTypesBoxLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                        .addComponent(lblTypeClassB)
	                        .addComponent(cbTypeClassB))
	                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                    .addGroup(mTypesBoxLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                        .addComponent(lblTypeClassC)
	                        .addComponent(cbTypeClassC))
	                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                    .addGroup(mTypesBoxLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                        .addComponent(lblTypeEvents)
	                        .addComponent(cbTypeEvents))
	                    .addGap(10, 10, 10))
	        );
	}
	
	/**
	 * Builds the status filter panel like the types panel, with one checkbox per alarm status plus
	 * All statuses.
	 */
	public void CreateStatusPanel()
	{
		Border myBorder = BorderFactory.createEmptyBorder();
		myBorder = BorderFactory.createLineBorder(Common.ColorReginLineOuter);
		
		Font f = new Font("Verdana", Font.PLAIN, 11);
		mPanelStatus = new JPanel();
		mPanelStatus.setBackground(Common.ColorReginBG_UnusedSpace);
		mPanelStatus.setBorder( myBorder );
		mPanelStatus.setFont(f);
		
		JLabel lblTop = new JLabel();
		String text = " " + EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleShowStatuses));
		if(text.length() > 13)
			intPanelWidthToUse = intPanelWidthLong;
		lblTop.setText(text);
		lblTop.setBackground(Common.ColorReginBG_Headings);
		lblTop.setOpaque(true);
		lblTop.setFont(f);
		myBorder = BorderFactory.createEmptyBorder(-1, -1, 1, -1);
		lblTop.setBorder(myBorder );
		
		
		cbAllStatuses = new JCheckBox();
		cbAllStatuses.setBackground(Common.ColorReginBG_UnusedSpace);
		// All statuses and every single status except Normal start selected.
		cbAllStatuses.setSelected(true);
		cbAllStatuses.setCursor(Common.Cursor_Hand);
		cbAllStatuses.addActionListener(this);
		lblAllStatuses = new JLabel();
		text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleAllStatuses));
		if(text.length() > 13)
			intPanelWidthToUse = intPanelWidthLong;
		lblAllStatuses.setText(text);
		lblAllStatuses.setLabelFor(cbAllStatuses);
		lblAllStatuses.setFont(f);
		
		
		cbStatusNormal = new JCheckBox();
		cbStatusNormal.setBackground(Common.ColorReginBG_UnusedSpace);
		cbStatusNormal.addActionListener(this);
		lblStatusNormal = new JLabel();
		text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleStatusNormal));
		lblStatusNormal.setText(text);
		lblStatusNormal.setLabelFor(cbStatusNormal);
		lblStatusNormal.setFont(f);
		
		
		cbStatusBlocked = new JCheckBox();
		cbStatusBlocked.setBackground(Common.ColorReginBG_UnusedSpace);
		cbStatusBlocked.setSelected(true);
		cbStatusBlocked.addActionListener(this);
		lblStatusBlocked = new JLabel();
		text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleStatusBlocked));
		if(text.length() > 13)
			intPanelWidthToUse = intPanelWidthLong;
		lblStatusBlocked.setText(text);
		lblStatusBlocked.setLabelFor(cbStatusBlocked);
		lblStatusBlocked.setFont(f);
		
		
		cbStatusAck = new JCheckBox();
		cbStatusAck.setBackground(Common.ColorReginBG_UnusedSpace);
		cbStatusAck.setSelected(true);
		cbStatusAck.addActionListener(this);
		lblStatusAck = new JLabel();
		text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleStatusAcknowledged));
		lblStatusAck.setText(text);
		lblStatusAck.setLabelFor(cbStatusAck);
		lblStatusAck.setFont(f);
		
		
		cbStatusReturned = new JCheckBox();
		cbStatusReturned.setBackground(Common.ColorReginBG_UnusedSpace);
		cbStatusReturned.setSelected(true);
		cbStatusReturned.addActionListener(this);
		lblStatusReturned = new JLabel("Återgången");
		text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleStatusReturned));
		lblStatusReturned.setText(text);
		lblStatusReturned.setLabelFor(cbStatusReturned);
		lblStatusReturned.setFont(f);
		
		
		cbStatusAlarmed = new JCheckBox();
		cbStatusAlarmed.setBackground(Common.ColorReginBG_UnusedSpace);
		cbStatusAlarmed.setSelected(true);
		cbStatusAlarmed.addActionListener(this);
		lblStatusAlarmed = new JLabel();
		text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleStatusAlarmActive));
		if(text.length() > 13)
			intPanelWidthToUse = intPanelWidthLong;
		lblStatusAlarmed.setText(text);
		lblStatusAlarmed.setLabelFor(cbStatusAlarmed);
		lblStatusAlarmed.setFont(f);
		

		 // Same two-column arrangement as the types panel, with six rows instead of five.
		 javax.swing.GroupLayout mTypesBoxLayout = new javax.swing.GroupLayout(mPanelStatus);
	     mPanelStatus.setLayout(mTypesBoxLayout);
	     mTypesBoxLayout.setHorizontalGroup(
	            mTypesBoxLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                .addComponent(lblTop, javax.swing.GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE)
	                .addGroup(mTypesBoxLayout.createSequentialGroup()
	                    .addContainerGap()
	                    .addGroup(mTypesBoxLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                        .addComponent(lblAllStatuses)
	                        .addComponent(lblStatusNormal)
	                        .addComponent(lblStatusBlocked)
	                        .addComponent(lblStatusAck)
	                        .addComponent(lblStatusReturned)
	                        .addComponent(lblStatusAlarmed))
	                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                    .addGroup(mTypesBoxLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
	                        .addComponent(cbAllStatuses)
	                        .addComponent(cbStatusNormal)
	                        .addComponent(cbStatusBlocked)
	                        .addComponent(cbStatusAck)
	                        .addComponent(cbStatusReturned)
	                        .addComponent(cbStatusAlarmed))
	                    .addContainerGap())
	        );
	        mTypesBoxLayout.setVerticalGroup(
	            mTypesBoxLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                .addGroup(mTypesBoxLayout.createSequentialGroup()
	                    .addComponent(lblTop, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
	                    .addGap(10, 10, 10)
	                    .addGroup(mTypesBoxLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                        .addComponent(cbAllStatuses)
	                        .addComponent(lblAllStatuses))
	                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                    .addGroup(mTypesBoxLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                        .addComponent(lblStatusNormal)
	                        .addComponent(cbStatusNormal))
	                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                    .addGroup(mTypesBoxLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                        .addComponent(lblStatusBlocked)
	                        .addComponent(cbStatusBlocked))
	                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                    .addGroup(mTypesBoxLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                        .addComponent(lblStatusAck)
	                        .addComponent(cbStatusAck))
	                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                    .addGroup(mTypesBoxLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                        .addComponent(lblStatusReturned)
	                        .addComponent(cbStatusReturned))
	                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                    .addGroup(mTypesBoxLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                        .addComponent(lblStatusAlarmed)
	                        .addComponent(cbStatusAlarmed))
	                    .addGap(10, 10, 10))
	        );
	}
		
	/**
	 * Builds the three command buttons in a 3-by-1 grid with 10-pixel gaps. All of them use this
	 * applet as listener, and sendAlarmCommand tells them apart by reference.
	 */
	public void CreateButtons()
	{
		Font f = new Font("Verdana", Font.PLAIN, 11);
		
		// A GridLayout gives all three buttons the same size.
		GridLayout gl = new GridLayout(3,1);
		gl.setVgap(10);
		mPanelButtons = new JPanel();
		mPanelButtons.setBackground(Common.ColorReginBG_UnusedSpace);
		mPanelButtons.setFont(f);
		mPanelButtons.setLayout( gl );
		
		//Buttons
		mBtnAck = new JButton();
		String text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleBtnAck));
		// Button captions take part in the same 13-character width check as the panel captions.
		if(text.length() > 13)
			intPanelWidthToUse = intPanelWidthLong;
		mBtnAck.setText(text);
		mBtnAck.setBackground(Common.ColorReginBG_Headings);
		mBtnAck.addActionListener(this);
		mBtnAck.setFont(f);
		// Icons are resolved relative to this class's package on the class path.
		URL imageURL = getClass().getResource(BtnAckIcon_24);
		ImageIcon icon = new ImageIcon(imageURL);
		mBtnAck.setIcon(icon);
		mBtnAck.setHorizontalAlignment(SwingConstants.LEFT);
		mBtnAck.setCursor(Common.Cursor_Hand);
		mPanelButtons.add(mBtnAck);
		
		mBtnBlock = new JButton();
		text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleBtnBlock));
		if(text.length() > 13)
			intPanelWidthToUse = intPanelWidthLong;
		mBtnBlock.setText(text);
		mBtnBlock.setBackground(Common.ColorReginBG_Headings);
		mBtnBlock.addActionListener(this);
		mBtnBlock.setFont(f);
		imageURL = getClass().getResource(BtnBlockIcon_24);
		icon = new ImageIcon(imageURL);
		mBtnBlock.setIcon(icon);
		mBtnBlock.setHorizontalAlignment(SwingConstants.LEFT);
		mBtnBlock.setCursor(Common.Cursor_Hand);
		mPanelButtons.add(mBtnBlock);
		
		mBtnUnblock = new JButton();
		text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleBtnUnblock));
		if(text.length() > 13)
			intPanelWidthToUse = intPanelWidthLong;
		mBtnUnblock.setText(text);
		mBtnUnblock.setBackground(Common.ColorReginBG_Headings);
		mBtnUnblock.addActionListener(this);
		mBtnUnblock.setFont(f);
		imageURL = getClass().getResource(BtnUnblockIcon_24);
		icon = new ImageIcon(imageURL);
		mBtnUnblock.setIcon(icon);
		mBtnUnblock.setHorizontalAlignment(SwingConstants.LEFT);
		mBtnUnblock.setCursor(Common.Cursor_Hand);
		mPanelButtons.add(mBtnUnblock);
	}

	/**
	 * Creates the model and table, styles the header, sets the column renderers and widths, and
	 * loads the first filtered data. It needs the config section already read (column count,
	 * widths) and the filter masks already computed.
	 */
	public void CreateTable()
	{
		Border myBorder = BorderFactory.createEmptyBorder();
		myBorder = BorderFactory.createLineBorder(Common.ColorReginLineOuter);
		
		Font f = new Font("Verdana", Font.PLAIN, 11);

		MyModel = new MyTableModel();
		// paraColumnTitle has paraNoOfColumns entries, and its length fixes the model's column
		// count.
		MyModel.setColumnTitles(paraColumnTitle);
		mTable = new MyTable(MyModel);

		mTable.setBackground(Common.ColorReginBG_UnusedSpace);
		mTable.setDragEnabled(false);
		mTable.setGridColor(Common.ColorReginLineBetweenParamCells);	
		mTable.setBorder( myBorder );
		mTable.setFont(f);
		
		// Selection changes drive the command buttons' enabled state through RowListener. Single
		// selection keeps exactly one target row per command.
		mTable.getSelectionModel().addListSelectionListener(new RowListener());
		mTable.setRowSelectionAllowed(true);
        mTable.setColumnSelectionAllowed(false);
        mTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		JTableHeader jth = mTable.getTableHeader();
		Font fd = new Font("Verdana", Font.PLAIN, 11);
		jth.setFont(fd);
		jth.setReorderingAllowed(false);
		jth.setBackground(Common.ColorReginBG_ColumnTitles);
		// The header's default renderer is cast to JLabel so its height (20 pixels) and left
		// alignment can be set.
		JLabel l = (JLabel) jth.getDefaultRenderer();
		l.setPreferredSize( new Dimension(0, 20) );
		l.setHorizontalAlignment(SwingConstants.LEFT);
		Border jthBorder = BorderFactory.createLineBorder(Common.ColorReginLineOuter);
		jth.setBorder(jthBorder);
		
		// The preferred viewport height fits every configured row, e.g. 25 rows at the default row
		// height of 16 pixels give 400 pixels. Hidden rows do not shrink it.
		totalHeight = MyRows_ALL.size() * mTable.getRowHeight();
		Dimension d = new Dimension(totalWidth, totalHeight);
		mTable.setPreferredScrollableViewportSize(d);
		
		//Set style of cells
		if (paraAutoSizeColumns)
		{
			// When no width is configured, the columns share the table width. Otherwise resizing
			// is off and each column takes its width from paraColumnWidth.
			mTable.setAutoResizeMode( JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS );
			for (int i=0; i<MyModel.getColumnCount(); i++)
			{
				TableColumn col=mTable.getColumnModel().getColumn(i);
				col.setCellRenderer(new MyLabelRenderer());
			}			
		}
		else
		{
			mTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
			
			for (int i=0; i<MyModel.getColumnCount(); i++)
			{
				TableColumn col=mTable.getColumnModel().getColumn(i);
				col.setCellRenderer(new MyLabelRenderer());
				// Only the first three width entries are filled, so any column past index 2 gets a
				// preferred width of 0.
				col.setPreferredWidth(paraColumnWidth[i]);
			}
		}
		
		//Hide column titles if necessary
		if( !paraShowColumnTitles )
			mTable.setTableHeader(null);
		
		// Loads the first visible rows; setDataObject fires a data change so the table picks up
		// the new row count.
		MyModel.setDataObject( buildVisibleTableData() );
	}

	/**
	 * Synchronized with OnDataChange, so a filter change or a command never runs while a
	 * controller update is being applied to the rows.
	 */
	public synchronized void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if (source instanceof JCheckBox)
		{
			AbstractButton abstractButton = (AbstractButton)e.getSource();
			boolean selected = abstractButton.getModel().isSelected();
			// Any checkbox toggle recomputes both masks and rebuilds the visible rows; which box
			// changed does not matter.
			updateCheckBoxControls();
			setRowsVisible();
		}
		else if (source instanceof JButton)
		{
			// A command needs a login level at least as high as the Access parameter. Otherwise an
			// access-denied box titled with the button's caption is shown.
			if( loggedInAccessLevel >= paraNeededAccessLevel )
			{
				//Get current row
				int row = mTable.getSelectedRow();
				int col = mTable.getSelectedColumn();
				// The selected table row is the key into MyRows_VISIBLE; when no row matches that
				// key, nothing is sent.
				Object oKey = Common.GenerateKey(row, 0);
				AlarmApplet_CellRow thisRow = MyRows_VISIBLE.get(oKey);
				if (thisRow != null)
				{
					sendAlarmCommand(thisRow, (JButton) source);
				}
			}
			else
			{
				JButton btn = (JButton) source;
				String msgTitle = btn.getText();
	        	// The access-denied text comes from the system language file.
	        	String msg = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(EXOWebSys.intMsgAccessDeniedErr));
	        	EXOWebSys.ShowErrorMsgBox(msg, msgTitle, EXOWebSys.MsgBox_OK);

	        	EXOWebSys.LogMessageDebug(mName, "Loggin access too low (logged in at level: " + loggedInAccessLevel + ", needed level: " + paraNeededAccessLevel + ")!!");
			}
		}
	}
	
	/**
	 * Recomputes cbAlarmTypesValue and cbAlarmStatusValue from the checkboxes and enables the
	 * single boxes only when their All box is cleared. With All checked, the mask is just the All
	 * value and the single selections are ignored. They keep their checked state for when All is
	 * cleared again. Example: All statuses cleared with Ack and Returned checked gives 4 + 2 = 6.
	 */
	public void updateCheckBoxControls()
	{
		cbAlarmTypesValue = 0; //Reset all bits
		cbAlarmStatusValue = 0; //Reset all bits
		
		//Update each checkbox
		if (cbAllTypes.isSelected() )
		{
			//All types are checked
			cbTypeClassA.setEnabled(false);
			cbTypeClassA.setCursor(Common.Cursor_Default);
			lblTypeClassA.setEnabled(false);
			cbTypeClassB.setEnabled(false);
			cbTypeClassB.setCursor(Common.Cursor_Default);
			lblTypeClassB.setEnabled(false);
			cbTypeClassC.setEnabled(false);
			cbTypeClassC.setCursor(Common.Cursor_Default);
			lblTypeClassC.setEnabled(false);
			cbTypeEvents.setEnabled(false);
			cbTypeEvents.setCursor(Common.Cursor_Default);
			lblTypeEvents.setEnabled(false);
			cbAlarmTypesValue = AlarmTypes_All;
		}
		else
		{
			cbTypeClassA.setEnabled(true);
			cbTypeClassA.setCursor(Common.Cursor_Hand);
			lblTypeClassA.setEnabled(true);
			cbTypeClassB.setEnabled(true);
			cbTypeClassB.setCursor(Common.Cursor_Hand);
			lblTypeClassB.setEnabled(true);
			cbTypeClassC.setEnabled(true);
			cbTypeClassC.setCursor(Common.Cursor_Hand);
			lblTypeClassC.setEnabled(true);
			cbTypeEvents.setEnabled(true);
			cbTypeEvents.setCursor(Common.Cursor_Hand);
			lblTypeEvents.setEnabled(true);
			
			//Check each one
			if (cbTypeClassA.isSelected() )
				cbAlarmTypesValue += AlarmTypes_ClassA;
			if (cbTypeClassB.isSelected() )
				cbAlarmTypesValue += AlarmTypes_ClassB;
			if (cbTypeClassC.isSelected() )
				cbAlarmTypesValue += AlarmTypes_ClassC;
			if (cbTypeEvents.isSelected() )
				cbAlarmTypesValue += AlarmTypes_Event;
		}

		if (cbAllStatuses.isSelected() )
		{
			//All statuses are checked
			cbStatusNormal.setEnabled(false);
			cbStatusNormal.setCursor(Common.Cursor_Default);
			lblStatusNormal.setEnabled(false);
			cbStatusBlocked.setEnabled(false);
			cbStatusBlocked.setCursor(Common.Cursor_Default);
			lblStatusBlocked.setEnabled(false);
			cbStatusAck.setEnabled(false);
			cbStatusAck.setCursor(Common.Cursor_Default);
			lblStatusAck.setEnabled(false);
			cbStatusReturned.setEnabled(false);
			cbStatusReturned.setCursor(Common.Cursor_Default);
			lblStatusReturned.setEnabled(false);
			cbStatusAlarmed.setEnabled(false);
			cbStatusAlarmed.setCursor(Common.Cursor_Default);
			lblStatusAlarmed.setEnabled(false);
			cbAlarmStatusValue = AlarmStatus_All_Checkboxes;
		}
		else
		{
			cbStatusNormal.setEnabled(true);
			cbStatusNormal.setCursor(Common.Cursor_Hand);
			lblStatusNormal.setEnabled(true);
			cbStatusBlocked.setEnabled(true);
			cbStatusBlocked.setCursor(Common.Cursor_Hand);
			lblStatusBlocked.setEnabled(true);
			cbStatusAck.setEnabled(true);
			cbStatusAck.setCursor(Common.Cursor_Hand);
			lblStatusAck.setEnabled(true);
			cbStatusReturned.setEnabled(true);
			cbStatusReturned.setCursor(Common.Cursor_Hand);
			lblStatusReturned.setEnabled(true);
			cbStatusAlarmed.setEnabled(true);
			cbStatusAlarmed.setCursor(Common.Cursor_Hand);
			lblStatusAlarmed.setEnabled(true);
			
			//Check each one
			if (cbStatusNormal.isSelected() )
				cbAlarmStatusValue += AlarmStatus_Normal_Checkboxes;
			if (cbStatusBlocked.isSelected() )
				cbAlarmStatusValue += AlarmStatus_Blocked_Checkboxes;
			if (cbStatusAck.isSelected() )
				cbAlarmStatusValue += AlarmStatus_Ack_Checkboxes;
			if (cbStatusReturned.isSelected() )
				cbAlarmStatusValue += AlarmStatus_Returned_Checkboxes;
			if (cbStatusAlarmed.isSelected() )
				cbAlarmStatusValue += AlarmStatus_Alarmed_Checkboxes;
		}
	}
	
	/**
	 * Rebuilds MyRows_VISIBLE and the model data from the current masks and row states. It runs
	 * after every filter change and every value update through UpdateMyValue.
	 */
	public void setRowsVisible()
	{
		//Rebuild model table with the rows matching the checkboxes
		MyModel.setDataObject( buildVisibleTableData() );
	}
	
	/**
	 * Writes the row's point number to the command variable of the pressed button. Polling is held
	 * and the buttons are disabled for the whole exchange. At the end, on success or failure, the
	 * buttons are recomputed for the current selection and polling resumes.
	 */
	public void sendAlarmCommand(AlarmApplet_CellRow thisRow, JButton btn)
	{		
		String btnName = "";
		String btnCommand_VarID = "";
		String msg = "";
		int val = 0;
		int loops = 0;
		boolean ok = true;
		if (btn == mBtnAck)
		{
			btnName = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleBtnAck));
			btnCommand_VarID = AlaAckCommand_VarID;
		}
		else if (btn == mBtnBlock)
		{
			btnName = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleBtnBlock));
			btnCommand_VarID = AlaBlockCommand_VarID;
		}
		else if (btn == mBtnUnblock)
		{
			btnName = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleBtnUnblock));
			btnCommand_VarID = AlaUnblockCommand_VarID;
		}
			
		//Disable all buttons
		EXOWebSys.holdPollThread(true);
		this.setCursor(Common.Cursor_Wait);
		// Disabling the buttons first means no second command can start while this one is pending.
		updateButtonControls( -1, 0 );
		//Wait until the command variable is ready (255)
		while(val < 255)
		{
			// Waits for the command variable to read 255 before writing. A null read fails at
			// once, and more than 100 waits of 100 ms, about 10 seconds, also fail.
			Object varStatus = EXOWebSys.mEXOline.RV(btnCommand_VarID);
			if(varStatus == null)
			{
				ok = false;
				break;
			}				
			val = Integer.parseInt(String.valueOf(varStatus));
			if(val == 255) //Done
				break;
			else			
			{
				Sleep(100);
				// Repaints directly because this runs on the event thread, which cannot handle
				// paint requests while it waits here.
				this.update(this.getGraphics());		
				loops++;
				if(loops > 100)
				{
					ok = false;
					break;
				}
			}
		}
		if(ok)
		{
			//Send the command
			boolean answ = EXOWebSys.mEXOline.SV(btnCommand_VarID, String.valueOf(thisRow.getPtNo()));
			byte [] answByte = EXOWebSys.mEXOline.getComAnsw(true);
			if (!answ)
			{
				//Get error code
				int intError = answByte[0];
				String strError = Common.createAlarmConsoleError(true, thisRow.getRowIndex(), 0, String.valueOf(thisRow.getPtNo()), btnCommand_VarID, intError, "Alarm-point");
				EXOWebSys.LogMessage(this.getName(), strError);
				msg = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(EXOWebSys.intMsgAlarmCommandErr));
				// The @1 placeholder in the localized message is replaced by the pressed button's
				// caption.
				msg = msg.replace("@1", btnName);
				EXOWebSys.ShowErrorMsgBox(msg, thisRow.getTitle(), EXOWebSys.MsgBox_OK);
			}
		}
		else
		{
			// A wait that failed or timed out is logged with a fixed read error code and shown
			// with the same localized message as a failed write.
			String strError = Common.createAlarmConsoleError(false, thisRow.getRowIndex(), 0, String.valueOf(thisRow.getPtNo()), btnCommand_VarID, EXOWebSys.err_AlarmCommandRead, "Alarm-point");
			EXOWebSys.LogMessage(this.getName(), strError);
			msg = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(EXOWebSys.intMsgAlarmCommandErr));
			msg = msg.replace("@1", btnName);
			EXOWebSys.ShowErrorMsgBox(msg, thisRow.getTitle(), EXOWebSys.MsgBox_OK);
		}
		//Put back correct buttons
		updateButtonControls( mTable.getSelectedRow(), 0 );
		this.setCursor(Common.Cursor_Default);
		// Released last, after the buttons reflect the selected row again.
		EXOWebSys.holdPollThread(false);
	}
	
	//Update button controls
	public void updateButtonControls(int row, int column)
	{
		//Create the button borders
		Border out = BorderFactory.createLineBorder(Common.ColorReginLine_ButtonOuter);	
		Border in = BorderFactory.createLineBorder(Common.ColorReginLine_White);
		Border bOut = BorderFactory.createCompoundBorder(out, in);		
		Border bIn = BorderFactory.createEmptyBorder(5,5,5,0); //makes buttons bigger
		Border btnEnabledBorder = BorderFactory.createCompoundBorder(bOut, bIn);
		
		// The disabled border matches the enabled one except for its outer line colour.
		Border out2 = BorderFactory.createLineBorder(Common.ColorReginLine_ButtonDisabled);	
		Border in2 = BorderFactory.createLineBorder(Common.ColorReginLine_White);
		Border bOut2 = BorderFactory.createCompoundBorder(out2, in2);		
		Border bIn2 = BorderFactory.createEmptyBorder(5,5,5,0); //makes buttons bigger
		Border btnDisabledBorder = BorderFactory.createCompoundBorder(bOut2, bIn2);
		
		// Row -1 disables all three buttons. Otherwise only alarm points that are not events get
		// any buttons. Alarmed (7) or returned (5) enables Ack and Block, normal (1) or
		// acknowledged (3) enables only Block, and blocked (2) enables only Unblock. Any other
		// status leaves the buttons unchanged, and column is not used.
		if (row == -1)
		{
			//Buttons disabled
			mBtnAck.setEnabled(false);
			mBtnAck.setBackground(Common.ColorReginBG_ButtonDisabled);
			mBtnAck.setBorder( btnDisabledBorder );
			
			mBtnBlock.setEnabled(false);
			mBtnBlock.setBackground(Common.ColorReginBG_ButtonDisabled);
			mBtnBlock.setBorder( btnDisabledBorder );
			
			mBtnUnblock.setEnabled(false);
			mBtnUnblock.setBackground(Common.ColorReginBG_ButtonDisabled);
			mBtnUnblock.setBorder( btnDisabledBorder );
		}
		else
		{
			Object oKey = Common.GenerateKey(row, 0);
			// The index must refer to the current MyRows_VISIBLE; when no row matches, the buttons
			// keep their state.
			AlarmApplet_CellRow thisRow = MyRows_VISIBLE.get(oKey);
			if (thisRow != null)
			{
				//Disable all buttons if type=event, or style = Title
				if (thisRow.getStyleIsPoint() && thisRow.getAlarmTypeValue() != AlarmTypes_Event)
				{
					//Check status
					int stat = thisRow.getAlarmStatusValue();
					if (stat == AlarmStatus_Alarmed_Controller || stat == AlarmStatus_Returned_Controller)
					{
						//Buttons enabled for Ack and Block
						mBtnAck.setEnabled(true);
						mBtnAck.setBackground(Common.ColorReginBG_Headings);
						mBtnAck.setBorder( btnEnabledBorder );
						
						mBtnBlock.setEnabled(true);
						mBtnBlock.setBackground(Common.ColorReginBG_Headings);
						mBtnBlock.setBorder( btnEnabledBorder );
						
						mBtnUnblock.setEnabled(false);
						mBtnUnblock.setBackground(Common.ColorReginBG_ButtonDisabled);
						mBtnUnblock.setBorder( btnDisabledBorder );
					}
					else if (stat == AlarmStatus_Normal_Controller || stat == AlarmStatus_Ack_Controller)
					{
						//Buttons enabled for Block
						mBtnAck.setEnabled(false);
						mBtnAck.setBackground(Common.ColorReginBG_ButtonDisabled);
						mBtnAck.setBorder( btnDisabledBorder );
						
						mBtnBlock.setEnabled(true);
						mBtnBlock.setBackground(Common.ColorReginBG_Headings);
						mBtnBlock.setBorder( btnEnabledBorder );
						
						mBtnUnblock.setEnabled(false);
						mBtnUnblock.setBackground(Common.ColorReginBG_ButtonDisabled);
						mBtnUnblock.setBorder( btnDisabledBorder );
					}
					else if (stat == AlarmStatus_Blocked_Controller)
					{
						//Buttons enabled for Unblock
						mBtnAck.setEnabled(false);
						mBtnAck.setBackground(Common.ColorReginBG_ButtonDisabled);
						mBtnAck.setBorder( btnDisabledBorder );
						
						mBtnBlock.setEnabled(false);
						mBtnBlock.setBackground(Common.ColorReginBG_ButtonDisabled);
						mBtnBlock.setBorder( btnDisabledBorder );
						
						mBtnUnblock.setEnabled(true);
						mBtnUnblock.setBackground(Common.ColorReginBG_Headings);
						mBtnUnblock.setBorder( btnEnabledBorder );
					}
				}
				else
				{
					//Buttons disabled
					mBtnAck.setEnabled(false);
					mBtnAck.setBackground(Common.ColorReginBG_ButtonDisabled);
					mBtnAck.setBorder( btnDisabledBorder );
					
					mBtnBlock.setEnabled(false);
					mBtnBlock.setBackground(Common.ColorReginBG_ButtonDisabled);
					mBtnBlock.setBorder( btnDisabledBorder );
					
					mBtnUnblock.setEnabled(false);
					mBtnUnblock.setBackground(Common.ColorReginBG_ButtonDisabled);
					mBtnUnblock.setBorder( btnDisabledBorder );
				}
			}	
		}
	}

	/** --- End Build and Setup GUI --- **/



	
	/** --- Start OneShot/Advise methods --- **/
	
	private void addSystemVariablesToOneShot(Object mCollectionHandle)
	{
		//NOTE: only called once
		EXOWebSys.addVariableOneShot(mCollectionHandle, this, Common.callbackKEY_SYSTEM_VARIABLES, -1, 0, AlaDataLn_VarID, mName);
		// Row -1 marks these as system values. Columns 0, 1 and 2 tell OnDataChange whether to set
		// AlaDataLn_int, AlaListLn_int or AlaTextLn_int.
		EXOWebSys.addVariableOneShot(mCollectionHandle, this, Common.callbackKEY_SYSTEM_VARIABLES, -1, 1, AlaListLn_VarID, mName);
		EXOWebSys.addVariableOneShot(mCollectionHandle, this, Common.callbackKEY_SYSTEM_VARIABLES, -1, 2, AlaTextLn_VarID, mName);
	}
		
	/**
	 * Registers the alarm data variables as advises for every row that is still visible after the
	 * one-shot reads, using the line numbers read from the controller. Rows hidden by then get
	 * none.
	 */
	public void addAlaDataVariables()
	{			
		for (int i=0; i<MyRows_ALL.size(); i++)
		{
			Object oKey = Common.GenerateKey(i, 0);
			AlarmApplet_CellRow thisRow = MyRows_ALL.get(oKey);
			if (thisRow != null && thisRow.getVisible())
			{
				//Add the alarm data variables to the row
				thisRow.addAlaDataVariables(AlaDataLn_int, AlaListLn_int, AlaTextLn_int);
			}
		}
	}
	
	/**
	 * One-shot counterpart of addAlaDataVariables. It queues the same variables into the given
	 * collection so their first values are read once before polling starts.
	 */
	public void addAlaDataVariablesOneShot(Object mCollectionHandle)
	{
		for (int i=0; i<MyRows_ALL.size(); i++)
		{
			Object oKey = Common.GenerateKey(i, 0);
			AlarmApplet_CellRow thisRow = MyRows_ALL.get(oKey);
			if (thisRow != null && thisRow.getVisible())
			{
				//Add the alarm data variables to the row
				thisRow.addAlaDataVariablesOneShot (mCollectionHandle, AlaDataLn_int, AlaListLn_int, AlaTextLn_int);
			}
		}
	}
	
	//Builds the table data from the rows matching the checkboxes
	public Object [][] buildVisibleTableData()
	{			
		// Works in two passes. The first pass marks each point row hidden or shown by the filter
		// masks and counts the rows that are both visible and not hidden. The second pass fills
		// the new data array and MyRows_VISIBLE with those rows under consecutive indices. Heading
		// rows are never hidden by the filter, only by their own visibility.
		int nrNewRows = 0;
		for (int oldRowIndex=0; oldRowIndex < MyRows_ALL.size(); oldRowIndex++)
		{
			Object oldKey = Common.GenerateKey(oldRowIndex, 0);
			AlarmApplet_CellRow thisRow = MyRows_ALL.get(oldKey);
			if (thisRow != null)			
			{				
				//Map controller status to checkbox value
				int alarmStatusVal = AlarmStatus_to_CheckboxValue[thisRow.getAlarmStatusValue()][1];
				int alarmTypeVal = thisRow.getAlarmTypeValue();
				int mskType = cbAlarmTypesValue & alarmTypeVal;
				int mskStatus = cbAlarmStatusValue & alarmStatusVal;
				
				//Row matches if its type and status are selected, or all are selected
				boolean typesOK = (mskType == alarmTypeVal || cbAlarmTypesValue == AlarmTypes_All);
				boolean statusOK = (mskStatus == alarmStatusVal || cbAlarmStatusValue == AlarmStatus_All_Checkboxes);
				
				if (thisRow.getStyleIsPoint() && (!typesOK || !statusOK))
					//Hide row
					thisRow.setHidden( true );
				else
				{
					thisRow.setHidden( false );
					if (thisRow.getVisible())
					{
						nrNewRows++;
					}
				}
			}
		}
		
		Object [][] newData = new Object[nrNewRows][paraNoOfColumns];
		int newRowIndex=0;
		// Cleared in place, because the model and renderer read this same map and see the new
		// index mapping at once.
		MyRows_VISIBLE.clear();
		for (int oldRowIndex=0; oldRowIndex < MyRows_ALL.size(); oldRowIndex++)
		{
			Object oKey = null;
			Object oldKey = Common.GenerateKey(oldRowIndex, 0);
			AlarmApplet_CellRow thisRow = MyRows_ALL.get(oldKey);
			// Visible reflects the controller and hidden reflects the filter; a row must pass both
			// to get a table line.
			if (thisRow.getVisible() && !thisRow.getHidden())
			{
				//Setup cell with correct data
				//column 0, the title
				oKey = Common.GenerateKey(newRowIndex, 0);
				// Column 0 holds the row object and columns 1 and 2 hold its type and status cell
				// objects; only point rows fill the latter two.
				newData[newRowIndex][0] = thisRow;
				MyRows_VISIBLE.put(oKey, thisRow);
				
				//if point then more info in more columns
				if(thisRow.getStyleIsPoint())
				{
					//column 1 and 2
					oldKey = Common.GenerateKey(oldRowIndex, 1);
					AlarmApplet_CellText thisCell = thisRow.getCellTextObject(1);
					if (thisCell != null)
					{
						oKey = Common.GenerateKey(newRowIndex, 1);
						newData[newRowIndex][1] = thisCell;
					}
					
					oldKey = Common.GenerateKey(oldRowIndex, 2);
					thisCell = thisRow.getCellTextObject(2);
					if (thisCell != null)
					{
						oKey = Common.GenerateKey(newRowIndex, 2);
						newData[newRowIndex][2] = thisCell;
					}
				}
				newRowIndex++;
			}
		}
		return newData;
	}
	
	public int getNeededAccessLevel()
	{
		return paraNeededAccessLevel;
	}
	
	public int getLoggedInAccessLevel()
	{
		return loggedInAccessLevel;
	}
	
	/**
	 * Chooses the status column icon. Events show an off or on icon for statuses 1 and 7, and
	 * alarms get one icon per status. Any other combination returns null, which leaves the cell
	 * without an icon.
	 */
	public ImageIcon getAlarmIcon(int status, int type)
	{
		//Set icon according to this alarms status
		URL imageURL = null;
		ImageIcon icon = null;
		if(type == AlarmTypes_Event)//Events
		{
			if (status == AlarmStatus_Normal_Controller)
			{
				imageURL = getClass().getResource(cellIconStateOff_16);
			}
			else if (status == AlarmStatus_Alarmed_Controller)
			{
				imageURL = getClass().getResource(cellIconStateOn_16);
			}
		}
		else//Alarms
		{
			if (status == AlarmStatus_Normal_Controller)
			{
				imageURL = getClass().getResource(cellIconNormal_16);
			}
			else if (status == AlarmStatus_Ack_Controller)
			{
				imageURL = getClass().getResource(cellIconAck_16);
			}
			else if (status == AlarmStatus_Alarmed_Controller)
			{
				imageURL = getClass().getResource(cellIconAlarmed_16);
			}
			else if (status == AlarmStatus_Returned_Controller)
			{
				imageURL = getClass().getResource(cellIconReturned_16);
			}
			else if (status == AlarmStatus_Blocked_Controller)
			{
				imageURL = getClass().getResource(cellIconBlocked_16);
			}
		}
		if (imageURL != null)
			icon = new ImageIcon(imageURL);
		return icon;
	}
	
	/**
	 * Maps alarm statuses to colours: acknowledged blue, alarmed red, returned pink, blocked gray.
	 * Events, normal and unknown statuses fall back to black.
	 */
	public Color getAlarmFontColor(int status, int type)
	{
		//Set font color according to status
		Color newColor = null;
		if(type == AlarmTypes_Event || status == AlarmStatus_Normal_Controller)//Events or normal
		{
			
		}
		else//Alarms
		{
			if (status == AlarmStatus_Ack_Controller)
			{
				newColor = Color.blue;
			}
			else if (status == AlarmStatus_Alarmed_Controller)
			{
				newColor = Color.red;
			}
			else if (status == AlarmStatus_Returned_Controller)
			{
				newColor = Color.pink;
			}
			else if (status == AlarmStatus_Blocked_Controller)
			{
				newColor = Color.gray;
			}
		}
		//Never return an empty color.. default is black
		if(newColor == null)
			newColor = Color.black;
		return newColor;
	}
	
	/**
	 * Converts the controller's type number into the filter bit: 12 gives Class A (8), 8 gives
	 * Class B (4), 4 gives Class C (2) and 0 gives Event (1). Any other number gives 0, which the
	 * type filter in buildVisibleTableData never hides.
	 */
	public int ControllerAlarmType_to_Checkbox_Value(int ControllerType)
	{
		int val = 0;
		if (ControllerType == 12)
			val = AlarmTypes_ClassA;
		else if (ControllerType == 8)
			val = AlarmTypes_ClassB;
		else if (ControllerType == 4)
			val = AlarmTypes_ClassC;
		else if (ControllerType == 0)
			val = AlarmTypes_Event;
		return val;
	}
	
	/**
	 * Returns the localized type name for a filter bit value, or an empty string for any other
	 * value.
	 */
	public String getAlarmTypeText(int alarmType)
	{
		String text = "";
		if (alarmType == AlarmTypes_ClassA)
		{
			text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTextAlarmTypeClassA));
		}
		else if (alarmType == AlarmTypes_ClassB)
		{
			text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTextAlarmTypeClassB));
		}
		else if (alarmType == AlarmTypes_ClassC)
		{
			text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTextAlarmTypeClassC));
		}
		else if (alarmType == AlarmTypes_Event)
		{
			text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTextAlarmTypeEvent));
		}
		return text;
	}
	
	/**
	 * Events only have on (7) and off (1). The type must be checked first because these codes
	 * coincide with alarmed and normal.
	 */
	public String getAlarmStatusText(int alarmStatus, int alarmType)
	{
		String text = "";
		if (alarmType == AlarmTypes_Event)//Event
		{
			if (alarmStatus == AlarmStatus_EventOFF_Controller)
				text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTextEventOFF));
			else if (alarmStatus == AlarmStatus_EventON_Controller)
				text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTextEventON));
		}
		else	//Alarm
		{
			if (alarmStatus == AlarmStatus_Normal_Controller)
			{
				text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTextAlarmStatusNormal));
			}
			else if (alarmStatus == AlarmStatus_Blocked_Controller)
			{
				text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTextAlarmStatusBlocked));
			}
			else if (alarmStatus == AlarmStatus_Ack_Controller)
			{
				text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTextAlarmStatusAck));
			}
			else if (alarmStatus == AlarmStatus_Returned_Controller)
			{
				text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTextAlarmStatusReturned));
			}
			else if (alarmStatus == AlarmStatus_Alarmed_Controller)
			{
				text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTextAlarmStatusAlarmed));
			}
		}
		return text;
	}

	/**
	 * Reads the config file, applies the applet section's settings and creates one row object per
	 * Row section in file order. It passes the given one-shot handle so rows can queue their
	 * variable reads. It returns false and builds no rows when the config object is missing or
	 * cannot be read.
	 */
	public boolean ReadRowsInConfigFile(Object mHandle)
	{
		if (EXOAppletConfig == null)
		{
			EXOWebSys.LogMessage(mName, "ReadConfigFile() Can not read configuration file: " + mConfigFileName);
			EXOWebSys.ShowErrorMsgBox("Can not read configuration file:\r\n" + mConfigFileName, "", EXOWebSys.MsgBox_OK);
			return false;
		}
		
		if (!EXOAppletConfig.ReadConfigFile())
		{
			// Clearing the config makes later calls fail in the same way as a missing config.
			EXOAppletConfig = null;
			return false;
		}
		
		//Read the section Alarm Status Applet if it exists, else its defaults
		EXOAppletConfig.getSectionByName("Alarm Status Applet");
		// Reads its values through getParaByName after this section lookup; missing values fall
		// back to defaults.
		ReadAlarmStatusTableSection();
		
		//Loop through the sections
		MyRows_ALL = new Hashtable<Object,AlarmApplet_CellRow>();
		// Both maps are replaced rather than cleared, so the row objects from any earlier read are
		// dropped.
		MyRows_VISIBLE = new Hashtable<Object,AlarmApplet_CellRow>();
		// Row indices start at 0 and grow by one per Row section, which gives MyRows_ALL the
		// consecutive keys that the index loops rely on.
		int currentRow = -1;
		int lastHeadingLevel = 0;
		for(String section = EXOAppletConfig.getNextSection(); section != null; section = EXOAppletConfig.getNextSection())
		{
			if (section.equalsIgnoreCase("Row"))
			{
				currentRow++;
				//new text-row to build
				AlarmApplet_CellRow thisRow = new AlarmApplet_CellRow(this, threadManager, currentRow);
			
				// ReadConfig returns a heading level that is passed on to the next row's
				// ReadConfig call.
				lastHeadingLevel = thisRow.ReadConfig(paraTextMacroFiles, EXOAppletConfig, mHandle, lastHeadingLevel );
				
				//add the new row
				Object oKey = Common.GenerateKey(currentRow, 0);
				MyRows_ALL.put(oKey, thisRow);
				
				//if point style, more info is shown
				if (thisRow.getStyleIsPoint())
				{
					// Only point rows get cell objects for the type and status columns, and
					// buildVisibleTableData fills those columns only for point rows.
					thisRow.createCellTextObject(1);
					thisRow.createCellTextObject(2);
				}
			}
		}
		
		// Resets the section cursor that the getNextSection loop advanced.
		EXOAppletConfig.reset();
		return true;
	}
	
	/**
	 * Reads the applet settings from the config: column count, access level, the three column
	 * widths and the text macro base name. It then loads that language file. A parse error stops
	 * reading at that point, is logged, and leaves whatever was already set.
	 */
	public void ReadAlarmStatusTableSection()
	{
		//Read parameters of the section Alarm Status Applet
		try
		{
			String para = EXOAppletConfig.getParaByName("NoOfColumns");
			if (para != null)
			{
				paraNoOfColumns = Integer.parseInt(para);
				if (paraNoOfColumns < 3)
				{
					EXOWebSys.LogMessage(mName, "Can not have less then 3 columns! Setting NoOfColumns=3.");
					paraNoOfColumns = 3;
				}
			}
			else
			{
				paraNoOfColumns = 3;
			}
			para = EXOAppletConfig.getParaByName("Access");
			if(para != null)
			{
				//Access level needed for the command buttons
				paraNeededAccessLevel = Integer.parseInt(para);
			}
			else
				paraNeededAccessLevel = 0;
			
			// Initialize data
			paraColumnWidth = new int[paraNoOfColumns];
			// The titles array is created with null entries; its length is what fixes the table's
			// column count.
			paraColumnTitle = new String[paraNoOfColumns];
			
			// Auto-resize of columns unless a column width is given
			paraAutoSizeColumns = true;
			
			// ColumnWidthType
			String tmp = "ColumnWidthType";
			// Any one configured width turns auto-sizing off for the whole table. A missing type
			// or status width defaults to 100.
			para = EXOAppletConfig.getParaByName(tmp);
			if (para != null)
			{
				paraAutoSizeColumns = false;
				paraColumnWidth[1] = Integer.parseInt(para);
			}
			else
			{
				paraColumnWidth[1] = 100;
			}
			// totalWidth is added to here and never reset, so it holds the three widths once the
			// section has been read.
			totalWidth += paraColumnWidth[1];
			
			// ColumnWidthStatus
			tmp = "ColumnWidthStatus";
			para = EXOAppletConfig.getParaByName(tmp);
			if (para != null)
			{
				paraAutoSizeColumns = false;
				paraColumnWidth[2] = Integer.parseInt(para);
			}
			else
			{
				paraColumnWidth[2] = 100;
			}
			totalWidth += paraColumnWidth[2];

			// ColumnWidthTitle
			tmp = "ColumnWidthTitle";
			para = EXOAppletConfig.getParaByName(tmp);
			if (para != null)
			{
				paraAutoSizeColumns = false;
				paraColumnWidth[0] = Integer.parseInt(para);
			}
			else
			{
				// Without a title width, column 0 takes what remains of the applet's current
				// width. For example, an 800-pixel applet with type and status at 100 each gives
				// 600.
				int y = getWidth();
				y /= paraNoOfColumns;
				// Remaining space for column 0
				int x = getWidth();
				x -= paraColumnWidth[1];
				x -= paraColumnWidth[2];
				paraColumnWidth[0] = x;
			}
			totalWidth += paraColumnWidth[0];

			para = EXOAppletConfig.getParaByName("TextMacroFiles");
			// Without TextMacroFiles, the config name is cut at its first dot. Each pass keeps the
			// part before the last dot of the shortened name, so Alarms.acas gives Alarms and
			// a.b.c gives a.
			if (para == null)
			{
				String str = mConfigFileName;
				int pos = str.lastIndexOf(".");
				while (pos != -1)
				{
					str = mConfigFileName.substring(0, pos);
					pos = str.lastIndexOf(".");
				}
				paraTextMacroFiles = str;
			}
			else
				paraTextMacroFiles = para;
			
			//Read local language file
			EXOWebSys.ReadLanguageFile(paraTextMacroFiles);	
			
		}
		catch (Exception e)
		{
			EXOWebSys.LogMessage(mName, "ReadConfig exception: " + e.getMessage());
		}
	}

	/**
	 * Hands a new value and error code for one column to the row's BuildString. It then rebuilds
	 * the visible rows, since the value may change whether the row passes the filter.
	 */
	public void UpdateMyValue(int row, int col, Object newValueIn, int intError)
	{
		Object oKey = Common.GenerateKey(row, 0);
		AlarmApplet_CellRow thisRow = MyRows_ALL.get(oKey);
		Object objValueToSet = newValueIn;
		thisRow.BuildString(objValueToSet, intError, col);
		setRowsVisible();
	}

	/**
	 * Callback for every advised and one-shot variable. The key tells which kind of value arrived,
	 * and the adviser's row and column tell where it belongs. Read errors put a localized error
	 * prefix on the row title or cell and log the details. Good values set visibility, the system
	 * line numbers, or a row's title and alarm type. This method does not rebuild the table
	 * itself.
	 */
	public synchronized void OnDataChange(int callbackKEY, Object obj)
	{
		EXOVariableAdviser eva = (EXOVariableAdviser)obj;
		if(eva == null)
		{
			return;			
		}
		
		// A non-zero error on the owner always takes the error branch, whatever the value.
		if (eva.getOwner().intError != 0)
		{			
			if (callbackKEY == Common.callbackKEY_VISIBLE)
			{
				//Mark row and show special text
				Object oKey = Common.GenerateKey(eva.getRow(), 0);																
				AlarmApplet_CellRow cellRow = MyRows_ALL.get(oKey);
				
				String text = "<" + EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(EXOWebSys.intMsgErrorText)) + "> " + cellRow.getTitle();
				// Each further error adds the prefix again in front of the current title.
				cellRow.setTitle(text);
				
				text = "Can not read the visible-variable '" + eva.getOwner().getVariableID() + "'. " + EXOWebSys.getConsoleErrorText(eva.getOwner().intError) + ". " + eva.getAlarmInfo(String.valueOf(cellRow.getPtNo()), "Alarm-Point");
				EXOWebSys.LogMessage(mName, text);
			}
			else if (callbackKEY == Common.callbackKEY_SYSTEM_VARIABLES)
			{				
				String text = "Can not read the system-variable '" + eva.getOwner().getVariableID() + "'. " + EXOWebSys.getConsoleErrorText(eva.getOwner().intError) + ".";
				EXOWebSys.LogMessage(mName, text);
			}
			else
			{
				Object oKey = Common.GenerateKey(eva.getRow(), 0);																
				AlarmApplet_CellRow cellRow = MyRows_ALL.get(oKey);
				
				// Errors in column 0 go to the title; errors in other columns go to that column's
				// cell text object.
				if (eva.getCol() == 0)
				{
					String text = "<" + EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(EXOWebSys.intMsgErrorText)) + "> " + cellRow.getTitle();
					cellRow.setTitle(text);
					
					text = "Can not read the variable '" + eva.getOwner().getVariableID() + "'. " + EXOWebSys.getConsoleErrorText(eva.getOwner().intError) + ". " + eva.getAlarmInfo(String.valueOf(cellRow.getPtNo()), "Alarm-Point");
					EXOWebSys.LogMessage(mName, text);
				}
				else
				{
					AlarmApplet_CellText thisCell = cellRow.getCellTextObject(eva.getCol());
					String text = "<" + EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(EXOWebSys.intMsgErrorText)) + "> ";
					thisCell.setCellText(text);
					
					text = "Can not read the variable '" + eva.getOwner().getVariableID() + "'. " + EXOWebSys.getConsoleErrorText(eva.getOwner().intError) + ". " + eva.getAlarmInfo(String.valueOf(cellRow.getPtNo()), "Alarm-Point");
					EXOWebSys.LogMessage(mName, text);
				}
			}
		}
		else
		{
			Object newVal = eva.getOwner().getValue();
			if (newVal != null)
			{
				if(callbackKEY == Common.callbackKEY_VISIBLE)
				{
					if (newVal instanceof Boolean)
					{
						// Only Boolean values change visibility; any other type is ignored.
						boolean b = Boolean.TRUE.equals(newVal);
						Object oKey = Common.GenerateKey(eva.getRow(), 0);
						AlarmApplet_CellRow cellRow = MyRows_ALL.get(oKey);
						if (cellRow != null)
						{
							//Set the visibility. Will make table reset next time cell is generated.
							cellRow.setVisible(b);
							if (!b)
								EXOWebSys.LogMessageDebug(mName,"Set cell (" + eva.getInfo(cellRow.getTitle(), "Visible") + ") to: " + Boolean.toString(b));
						}
					}
				}
				else if(callbackKEY == Common.callbackKEY_SYSTEM_VARIABLES)
				{
					// Matches the (row -1, column) coordinates set in addSystemVariablesToOneShot.
					int x = eva.getRow();
					int y = eva.getCol();
					String strVal = String.valueOf(newVal);
					if (x == -1 && y == 0)
						AlaDataLn_int = Integer.parseInt(strVal);
					else if (x == -1 && y == 1)
						AlaListLn_int = Integer.parseInt(strVal);
					//Text Ln
					else if (x == -1 && y == 2)
						AlaTextLn_int = Integer.parseInt(strVal);
				}
				else if(callbackKEY == Common.callbackKEY_OTHER)
				{
					Object oKey = Common.GenerateKey(eva.getRow(), 0);
					AlarmApplet_CellRow cell = MyRows_ALL.get(oKey);
					if(cell != null)
					{
						//Set new value
						String strVal = String.valueOf(newVal);
						//Check what value (column) is supplied by the advise
						if (eva.getCol() == 0)
						{
							//Change row text (ex: "Instrument")
							strVal = strVal.trim();
							// Column 0 carries the point's title text, trimmed of surrounding
							// spaces.
							cell.setTitle( strVal );
						}
						else if (eva.getCol() == 1)
						{
							//Check if alarm is active or not. If not enabled set visible= false
							if (Integer.parseInt(strVal) == 0)
							{
								// The row is hidden through its visibility flag, so the next table
								// rebuild leaves it out.
								cell.setVisible(false);
								EXOWebSys.LogMessageDebug(mName,"Set cell (" + eva.getInfo(cell.getTitle(), "visible") + ") to: " + Boolean.toString(false) + ". Alarm is disabled!");
							}
							else
							{
								// Set alarm type (a/b/c/event)
								cell.setAlarmType( Integer.parseInt(strVal) );
								
								//Change text in column to match current value
								AlarmApplet_CellText cellText = cell.getCellTextObject(1);
								// The stored type is read back through getAlarmTypeValue to pick
								// the localized caption shown in column 1.
								strVal = getAlarmTypeText( cell.getAlarmTypeValue() );
								cellText.setCellText( strVal );
							}
						}
					}
				}
			}
		}
	}

	/** --- End OneShot/Advise methods --- **/
	
	
	
	public class MyTableModel extends AbstractTableModel
	{
		private static final long serialVersionUID = -3373323402597098242L;
		/**
		 * Cell values come from MyRows_VISIBLE through getValueAt. TableData only supplies the row
		 * count, so setDataObject must run before the table asks for rows.
		 */
		private String columnTitles[];
		private Object TableData[][] = null;

		public MyTableModel()
		{
			super();
		}

		/**
		 * Only this constructor sizes the title array; the other constructors leave it null until
		 * setColumnTitles runs.
		 */
		public MyTableModel(int columns)
		{
			columnTitles = new String[columns];
		}
		
		public MyTableModel(int rows, int columns)
		{
			super();
		}

		public MyTableModel(Vector<?> data)
		{
			super();
		}

		/**
		 * Does nothing; data arrives only through setDataObject.
		 */
		public void setDataVector(Vector<?> data)
		{
		}

		public void setDataObject(Object[][] data)
		{
			TableData = data;
			fireTableDataChanged();
		}

		public void setColumnTitles(String[] cols)
		{
			columnTitles = cols;
		}

		public int getColumnCount()
		{
			return columnTitles.length;
		}

		public int getRowCount()
		{
			return TableData.length;
		}

		public String getColumnName(int col)
		{
			return columnTitles[col];
		}
		
		/**
		 * Column 0 returns the title indented by the row's level, and other columns ask the row
		 * for its cell value. A row index with no visible row gives an empty string.
		 */
		public Object getValueAt(int row, int col)
		{
			String retVal = "";
			Object oKey = Common.GenerateKey(row, 0);
			AlarmApplet_CellRow thisRow = MyRows_VISIBLE.get(oKey);
			
			if (col == 0)
			{
				if (thisRow == null)
					return "";
				retVal = BuildString( thisRow, thisRow.getTitle());
			}
			else
			{
				if (thisRow == null)
					return "";
				retVal = thisRow.getCellValue(col);
			}
			return retVal;
		}

		/**
		 * Prepends mIndent once per level, so level 2 puts eight spaces before the title; a level
		 * of 0 or less adds nothing.
		 */
		public String BuildString(AlarmApplet_CellRow thisCell, String text)
		{
			String retVal = "";
			for(int i=0; i<thisCell.getLevel(); i++)
			{
				retVal = mIndent + retVal;
			}
			
			retVal += text;
			return retVal;
		}

		public Class getColumnClass(int c)
		{
		    return super.getColumnClass(c);
		}
		
		/**
		 * Every cell is read-only, which is why setValueAt below can do nothing.
		 */
		public boolean isCellEditable(int row, int col)
		{
		    return false;
		}

		public void setValueAt(Object value, int row, int col)
		{
		}

	}
	
	/**
	 * Plain JTable subclass that adds only a serial number.
	 */
	public class MyTable extends JTable
	{
		private static final long serialVersionUID = 3594904105062046013L;
		public MyTable(TableModel tm)
		{
			super(tm);
		}
	}
	
	/**
	 * Renders every cell as an opaque label styled from its row: bold font when set, tooltip,
	 * background by row kind, and a status icon in column 2. It looks rows up by view row index in
	 * MyRows_VISIBLE. That index matches the model index because the table has no sorter.
	 */
	public class MyLabelRenderer extends JLabel implements TableCellRenderer
	{
		private boolean isEditable = false;
		private static final long serialVersionUID = -1323629311476810156L;
		public MyLabelRenderer()
		{
			setOpaque(true);
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			String tip = "";
			// Icon and tooltip are reset first because the same label instance paints every cell
			// of its column.
			setIcon(null);
			isEditable = false;
			setToolTipText(null);

			Object oKey = Common.GenerateKey(row, 0);
			AlarmApplet_CellRow thisRow = MyRows_VISIBLE.get(oKey);
			// Without a matching visible row, the method returns null instead of a component.
			if (thisRow != null)
			{
				//Bold?
				int style = Font.PLAIN;
				// Bold comes from the row's own setting and is derived from the table font, so
				// family and size stay uniform.
				if (thisRow.getFontBold() )
					style = Font.BOLD;

				Font f = table.getFont().deriveFont(style);
				setFont(f);

				// This text is replaced further down by the row's BuildString result for the
				// column.
				this.setText( value.toString() );
				tip = thisRow.getToolTip();
				setToolTipText(tip);

				//Set background color
				if(thisRow.getStyleIsPoint())
				{
					// Point rows use the plain background and heading rows use the heading colour.
					setBackground( Common.ColorReginBG_UnusedSpace );
					thisRow.getAlarmStatusValue();
					thisRow.getAlarmTypeValue();
				}
				else
					setBackground( Common.ColorReginBG_Headings );

				//Set icon in the status column
				if( column == 2)
				{
					int i = thisRow.getAlarmStatusValue();
					int ii = thisRow.getAlarmTypeValue();
					ImageIcon icon = getAlarmIcon(i, ii);
					if (icon != null)
						setIcon(icon);
				}
				
				// BuildString is called with error code 0 and the column, which turns the model
				// value into the displayed text.
				String cellText = thisRow.BuildString(value, 0, column);
				setText(cellText);
				
				// Selected rows get the selection colour, and both focus cases use the same border
				// call. Unselected cells only get a new border when they lack focus, so a focused
				// unselected cell keeps whatever border it had.
				if (isSelected)
				{
					setBackground(Common.ColorReginBG_SelectedRow);			
					if (hasFocus)
						setBorder(Common.getCellBorder(isSelected, isEditable, hasFocus, row, column, -1));
					else
						setBorder(Common.getCellBorder(isSelected, isEditable, hasFocus, row, column, -1));
				}
				else
				{
					if (!hasFocus)
						setBorder(Common.getCellBorder(isSelected, isEditable, hasFocus, row, column, -1));
				}
				return this;
			}
			else
				return null;
		}
	}

	/** --- Start help-classes for mouse-over/clicks and other --- **/
	private class RowListener implements ListSelectionListener
	{
		/**
		 * Waits for the final selection event, then sets the command buttons for the newly
		 * selected row. A cleared selection passes -1, which disables them.
		 */
		public void valueChanged(ListSelectionEvent event)
		{
			if (event.getValueIsAdjusting())
				return;
			else
			{
				int row = mTable.getSelectedRow();
				int col = mTable.getSelectedColumn();
																				
				updateButtonControls(row, 0);
			}
		}
	}
	/** --- End help-classes for mouse-over/clicks** --- **/
}
