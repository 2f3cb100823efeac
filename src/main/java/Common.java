/*
 * Holds the applet's shared styling and helper routines as static members: color, cursor and key
 * constants, page-login checks, table-cell borders, console error text, value parsing, and time
 * and chart-scale arithmetic. The login helpers ask EXOWebSys for a login level and then pass that
 * level to the page's JavaScript OnLogin function through JSObject. EXOTimeParaToChartInterval
 * turns text such as "5min" into an interval code from 0 to 11. That code is the switch value that
 * now, FormatTimeString, AlignTimeToEvenPeriod and the AddOffset methods use to pick a time format
 * or rounding step. The only shared state is the public static fields; the colors are not final,
 * so reassigning one changes every border or chart that reads it afterwards.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Image;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.border.Border;

import netscape.javascript.JSObject;

/*
 * Styles and helpers used in the applet.
 *
 * Names follows the style where the last part of the name describes the component.
 * Try to not add additional description of the component in the name.
 *
 */

public class Common {

	public static final String strDebugHostIP = "http://debughost.example/";

	public final static int callbackKEY_VISIBLE = 1;
	public final static int callbackKEY_SYSTEM_VARIABLES = 2;
	public final static int callbackKEY_OTHER = 3;
    public final static int callbackKEY_RealTimeChart = 4;

	/**
	 * Border kinds understood by getCellBorder; any other value falls into its plain 3-pixel
	 * left-padding branch.
	 */
	public final static int BorderTypeLabel = 0;
	public final static int BorderTypeCombo = 1;
	public final static int BorderTypeTextField = 2;

	/**
	 * Single cursor objects created once when the class loads and shared by every caller.
	 */
	public final static Cursor Cursor_Hand = new Cursor(Cursor.HAND_CURSOR);
	public final static Cursor Cursor_Default = new Cursor(Cursor.DEFAULT_CURSOR);
	public final static Cursor Cursor_Wait = new Cursor(Cursor.WAIT_CURSOR);

    // *** Color regin ***
    // Background
    public static Color ColorReginBG_ColumnTitles			        = new Color(0xdce6d9);	// -- Column titles
    /**
     * Each int is 0xRRGGBB, so every Color here is fully opaque; because these fields are not
     * final, a runtime assignment affects everything built from them later.
     */
    public static Color ColorReginBG_Headings				        = new Color(0xeaf0e8);	// -- Headings
    public static Color ColorReginBG_ParameterCells		            = new Color(0xeaf0e8);  // -- Parameter cells
    public static Color ColorReginBG_UnusedSpace				    = new Color(0xffffff);  // -- Other background areas
    public static Color ColorReginBG_SelectedRow			        = new Color(0xcadbec);  // -- Selected row

    // Text
    public static Color ColorReginTextColumnTitles		            = new Color(0x000000); 	// -- Column titles
    public static Color ColorReginTextHeadings			            = new Color(0x000000);	// -- Headings
    public static Color ColorReginTextParameterTitles		        = new Color(0x000000); 	// -- Parameter cell titles
    public static Color ColorReginTextParameterCellsLocked		    = new Color(0x000000); 	// -- Parameter cells (locked)
    public static Color ColorReginTextParameterCells              	= new Color(0x266e97); 	// -- Parameter cells

    // Lines
    public static Color ColorReginLineOuter                     	= new Color(0xdce6d9); 	// -- Outer edges
    public static Color ColorReginLineBetweenRows                	= new Color(0xdce6d9); 	// -- Horizontal lines between rows
    public static Color ColorReginLineBetweenHeadingCells          	= new Color(0xeaf0e8);	// -- Vertical lines between heading cells
    public static Color ColorReginLineBetweenParamCells            	= new Color(0xdce6d9); 	// -- Vertical lines between parameter cells. Same color as outer edges
    public static Color ColorReginLineInsideManeouverCells			= new Color(0xbdcdd6);	// -- Lines inside maneuver cells
    public static Color ColorReginLine_ScrollbarPane                	= new Color(0xdce6d9); 	// -- Scrollbar pane line
    public static Color ColorReginLine_Scrollbar	                    = new Color(0xbdcdd6); 	// -- Scrollbar line
    public static Color ColorReginBG_ScrollbarPane					= new Color(0xffffff); 	// -- Scrollbar pane background
    public static Color ColorReginBG_Scrollbar						= new Color(0xeaf0e8);  // -- Scrollbar background
    public static Color ColorReginBG_ScrollbarSelected                = new Color(0xbaceb5); 	// -- Scrollbar selected position

    public static Color ColorReginLine_ButtonOuter                    = new Color(0xbdcfd6); 	// -- Button: outer border color
    public static Color ColorReginLine_White                        = new Color(0xffffff); 	// -- Button: inner border color: white
    public static Color ColorReginBG_ButtonDisabled                = new Color(0xf2f4f2); 	// -- Button: disabled background
    public static Color ColorReginLine_ButtonDisabled                = new Color(0xdce6d9); 	// -- Button: disabled border color: same as ColorReginLineBetweenParamCells

    // ** End regin **

    // Real-time chart: signal colors
    public static Color ColorRegin_RealTimeChart_Sig1                = new Color(0xc04040); 	// Signal1
    public static Color ColorRegin_RealTimeChart_Sig2                = new Color(0x4040c0); 	// Signal2
    public static Color ColorRegin_RealTimeChart_Sig3                = new Color(0x408040); 	// Signal3
    public static Color ColorRegin_RealTimeChart_Sig4                = new Color(0x8060c0); 	// Signal4
    public static Color ColorRegin_RealTimeChart_Sig5                = new Color(0xc08020); 	// Signal5
    public static Color ColorRegin_RealTimeChart_Sig6                = new Color(0x8080ff); 	// Signal6
    public static Color ColorRegin_RealTimeChart_Sig7                = new Color(0x80c080); 	// Signal7
    public static Color ColorRegin_RealTimeChart_Sig8                = new Color(0xc0a0ff); 	// Signal8

    // Real-time chart: background, lines and title
    public static Color ColorRegin_RTC_BG                     = new Color(0xeaf0e8);
    public static Color ColorRegin_RTC_Line_Light             = new Color(0xdce6d9);
    public static Color ColorRegin_RTC_Line_Dark              = new Color(0x779dac);
    public static Color ColorRegin_RTC_Line                   = new Color(0xbdcfd6);
    public static Color ColorRegin_RTC_TitleText              = Color.black; 

    // Other
    public static final String DATE_FORMAT_HHMMSS = "HH:mm:ss";
	/**
	 * SimpleDateFormat patterns; HH is the 0 to 23 hour, so a quarter past two in the afternoon
	 * prints as 14:15, not 02:15.
	 */
	public static final String DATE_FORMAT_HHMM = "HH:mm";
    
    /**
     * Returns true only when EXOWebSys reports that mName already has a logged-in session and the
     * page's OnLogin call does not throw; when no session exists OnLogin is not called at all.
     */
    public static boolean checkSessionLogin(JApplet applet, String mName) {
        
        boolean ok = EXOWebSys.checkLoggedIn(mName);
        if (ok) {
        	int level;
        	EXOWebSys.getLoggedIn_ClientName();
        	level = EXOWebSys.getLoggedIn_Level();
        	EXOWebSys.getLoggedIn_Password();
        	
            EXOWebSys.LogMessageDebug(mName,"Logged in with current session at level: " + level);
            
            // JSObject.call takes its arguments as an array, so the level goes in a one-element
            // Integer array; a script exception turns the result false even though the session
            // login itself succeeded.
            JSObject jso = JSObject.getWindow(applet);
            if (jso != null) {
                try {
                    jso.call("OnLogin", new Integer[] {level});
                } catch (Exception ex) {
                    EXOWebSys.LogMessage(mName, "Error calling OnLogin function! Error: " + ex.getMessage());
                    ok = false;
                }
            }
        }
        return ok;
    }

    /**
     * Logs in with the password stored in the browser cookie named by cookie_Password. Returns
     * false when the cookie is empty, when EXOWebSys.LogIn gives level 0, or when the OnLogin call
     * throws.
     */
    public static boolean checkAutoLogin(JApplet applet, String mName, String cookie_Password) {
        
        boolean ok = true;
        int loginLevelMax = 0;

        //Check login with normal (temporary) cookie
        String strCookiePassword = EXOWebSys.getCookieVal(applet, cookie_Password);
        
        // An empty cookie value means there is no stored password, so neither LogIn nor OnLogin is
        // called.
        if (strCookiePassword.length() > 0) {
        	loginLevelMax = EXOWebSys.LogIn(mName, strCookiePassword);
            if (loginLevelMax == 0) {
                EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(EXOWebSys.intMsgLoginErrorPassword));
                ok = false;
                EXOWebSys.LogMessageDebug(mName, "Could not log in with cookie: " + cookie_Password);
            }

            // OnLogin is called after a failed LogIn too, then with level 0, so the page is told
            // the outcome of every attempt that reached this point.
            try {
                JSObject jso = JSObject.getWindow(applet);
                if (jso != null) {
                    jso.call("OnLogin", new Integer[] {loginLevelMax});
                }
            } catch (Exception ex) {
                EXOWebSys.LogMessage(mName, "Error calling OnLogin function! Error: " + ex.getMessage());
                ok = false;
            }
        } else {
            EXOWebSys.LogMessageDebug(mName, "Did not find cookie: " + cookie_Password);
            ok = false;
        }
        return ok;
    }

    /**
     * Same flow as checkAutoLogin, but the password comes from EXOWebSys.getTempPassCookie instead
     * of a named cookie, and the success message is logged only after OnLogin has been called.
     */
    public static boolean checkTempPassLogin(JApplet applet, String mName) {

        boolean ok = true;
        int loginLevelMax = 0;

        //Check login with temporary cookie 
        String strCookiePassword = EXOWebSys.getTempPassCookie();
        
        if (strCookiePassword.length() > 0) {
        	loginLevelMax = EXOWebSys.LogIn(mName, strCookiePassword);
            if (loginLevelMax == 0) {
                EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(EXOWebSys.intMsgLoginErrorPassword));
                ok = false;
            }

            try {
                JSObject jso = JSObject.getWindow(applet);
                if (jso != null) {
                    jso.call("OnLogin", new Integer[] {loginLevelMax});
                    EXOWebSys.LogMessageDebug(mName,"Logged in with temp-cookie at level: " + loginLevelMax);
                }
            } catch (Exception ex) {
                EXOWebSys.LogMessage(mName, "Error calling OnLogin function! Error: " + ex.getMessage());
                ok = false;
            }
        } else {
            EXOWebSys.LogMessageDebug(mName, "Did not find cookie: " + strCookiePassword);
            ok = false;
        }
        return ok;
    }
    
    // Perform login and return the password level.
    public static int DoLogin(String clientName, String strPassword) {

        // LogIn results that are not positive, negative ones included, come back as 0, so callers
        // only need to test for a value above 0.
        int retVal = 0;
        int loginLevelMax = 0;


        loginLevelMax = EXOWebSys.LogIn(clientName, strPassword);
        if (loginLevelMax > 0) {
        	EXOWebSys.LogMessage(clientName,"DoLogin> Logged in at level: " + loginLevelMax);
            retVal = loginLevelMax;
        } else {
        	EXOWebSys.LogMessage(clientName,"DoLogin> Could not log in");
        }

        return retVal;
    }
    
    /**
     * Evaluates the page's getPassword() script and returns its result as text. Returns "" when no
     * window object is found, when the script gives null, empty text or the literal text "null",
     * or when evaluation throws.
     */
    public static String getPassword(JApplet applet, String clientName) {

        String pass = "";

        JSObject jso2 = JSObject.getWindow(applet);
        if (jso2 != null) {
            try {
                Object obj2 = jso2.eval("getPassword();");
                if (obj2 != null) {
                    String val = String.valueOf(obj2);
                    // String.valueOf turns any returned object into text; the literal "null" is
                    // then treated the same as no password.
                    if (!val.isEmpty() && !val.equals("null")) pass = val;
                }
            } catch (Exception ex) {
                pass = "";
                EXOWebSys.LogMessage(clientName, "Exception in getPassword function! Error: " + ex.getMessage());
                ex.printStackTrace();
            }
        }
        EXOWebSys.LogMessage(clientName, "getPassword() found password in site-variable");
        return pass;
    }

    /**
     * Builds the border for one table cell from its kind, selection and focus. For
     * BorderTypeLabel, only a focused cell in a selected row gets a visible frame, drawn in a
     * darker shade of ColorReginLineBetweenParamCells; every other label cell gets just 3 pixels
     * of left padding. Combo and text-field cells always get a 1-pixel frame in that darker color
     * plus inner padding.
     */
    public static Border getCellBorder(boolean rowIsSelected, boolean cellIsEditable, boolean cellHasFocus, int row, int column, int BorderType) {
    	
    	Border myBorder;
        if (BorderType==BorderTypeLabel) {    	        	
			if (rowIsSelected) {
					if (cellHasFocus){  
						Border innerBorder;
						Border outerBorder;						
						
						// Matte sides are top, left, bottom, right; cells on the table's top row
						// or first column get 2 pixels on that edge. The inner -1 top inset takes
						// one pixel back, so every case ends with a 1-pixel top inset. Left insets
						// add up to 2+1=3 here, 1+1=2 for other columns in row 0, 2+1=3 for column
						// 0 in other rows, and 1+2=3 in the plain case.
						if (row == 0 && column == 0) {
							// First data row, first column
							innerBorder = BorderFactory.createEmptyBorder(-1, 1, 0, 0);									
							
							outerBorder = BorderFactory.createMatteBorder(2, 2, 1, 1, Common.ColorReginLineBetweenParamCells.darker());
						}
                        else if (row == 0 && column != 0) {
							// First data row, not first column
                        	innerBorder = BorderFactory.createEmptyBorder(-1, 1, 0, 0);									
							
							outerBorder = BorderFactory.createMatteBorder(2, 1, 1, 1, Common.ColorReginLineBetweenParamCells.darker());
						}
                        else if (row != 0 && column == 0) {
                        	// Not first data row, first column
							innerBorder = BorderFactory.createEmptyBorder(0, 1, 0, 0);
							
							outerBorder = BorderFactory.createMatteBorder(1, 2, 1, 1, Common.ColorReginLineBetweenParamCells.darker());
						}
						else {								
							// Normal highlight
							innerBorder = BorderFactory.createEmptyBorder(0, 2, 0, 0);									
							
							outerBorder = BorderFactory.createLineBorder(Common.ColorReginLineBetweenParamCells.darker());
						}
						
						// A compound border paints outerBorder outside innerBorder, so their
						// insets add together.
						myBorder = BorderFactory.createCompoundBorder(outerBorder, innerBorder);
					}
					else {
						// Data row selected - normal cells
						myBorder = BorderFactory.createEmptyBorder(0, 3, 0, 0);		
					}
			}
			else {		
	            // A focused cell in an unselected row is only logged; it gets the same padding as
	            // an unfocused cell.
	            if (cellHasFocus){
	            	
	            	EXOWebSys.LogMessage("Common.getCellBorder", "Not selected, has Focus!??");
	            	//Normal
	            	myBorder = BorderFactory.createEmptyBorder(0, 3, 0, 0);

	            }
	            else{
	            	//Normal
	            	myBorder = BorderFactory.createEmptyBorder(0, 3, 0, 0);
				}
			}
        }
        else {
        	
        	if (BorderType==BorderTypeCombo) {    	
                // Combo: the 1-pixel line plus 1 pixel of padding puts the text 2 pixels from the
                // left edge.
                Border innerBorder = BorderFactory.createEmptyBorder(0, 1, 0, 0);					// Left padding
				
				Border outerBorder = BorderFactory.createLineBorder(Common.ColorReginLineBetweenParamCells.darker());
				
				myBorder = BorderFactory.createCompoundBorder(outerBorder, innerBorder);
        	}
        	else if (BorderType==BorderTypeTextField) {
                // Text field: the 1-pixel line plus 2 pixels of padding gives a 3-pixel left
                // inset, the same as the label padding.
                Border innerBorder = BorderFactory.createEmptyBorder(0, 2, 0, 0);					// Left padding
				Border outerBorder = BorderFactory.createLineBorder(Common.ColorReginLineBetweenParamCells.darker());				
				myBorder = BorderFactory.createCompoundBorder(outerBorder, innerBorder);
        	}
        	else {
        		myBorder = BorderFactory.createEmptyBorder(0, 3, 0, 0);
        	}
        }
        return myBorder;
    }
    /**
     * Builds one error line. Example: isSetCommand true, row 2, col 3, cellTitle "Temp", cellInput
     * "21", paramName "Value" gives "Can not set the variable '21'. " then the EXOWebSys text for
     * intError, then ". Row: 2 (Temp), Column: 3, Value='21'.".
     */
    public static String createConsoleError(boolean isSetCommand, int row, int col, String cellTitle, String cellInput, int intError, String paramName) {
    	
    	String errText;
    	if (isSetCommand) {
    		errText = "Can not set the variable '" + cellInput + "'. " +                		
    						EXOWebSys.getConsoleErrorText(intError) + ". ";
    	}
    	else {
    		errText = "Can not read the variable '" + cellInput + "'. " +                		
    						EXOWebSys.getConsoleErrorText(intError) + ". ";
    	}        		
		errText += "Row: " + String.valueOf(row) + " (" + cellTitle + "), Column: " + String.valueOf(col) + ", " + paramName +"='" + cellInput + "'.";
        
		return errText;
    }
    
    /**
     * Differs from createConsoleError only in its tail: no cell title in brackets, and paramName
     * is paired with alarmPt instead of cellInput, while the opening sentence still quotes
     * cellInput.
     */
    public static String createAlarmConsoleError(boolean isSetCommand, int row, int col, String alarmPt, String cellInput, int intError, String paramName) {
    	
    	String errText;
    	if (isSetCommand) {
    		errText = "Can not set the variable '" + cellInput + "'. " +                		
    						EXOWebSys.getConsoleErrorText(intError) + ". ";
    	}
    	else {
    		errText = "Can not read the variable '" + cellInput + "'. " +                		
    						EXOWebSys.getConsoleErrorText(intError) + ". ";
    	}        		
		errText += "Row: " + String.valueOf(row) + ", Column: " + String.valueOf(col) + ", " + paramName +"='" + alarmPt + "'.";
        
		return errText;
    }
    
    /**
     * Example: (3,7) gives "3,7". The comma keeps pairs apart, so (1,23) gives "1,23" and (12,3)
     * gives "12,3"; equal pairs give equal strings, which match by equals and hashCode. Like the
     * other synchronized statics here, it locks on the Common class, so concurrent callers take
     * turns.
     */
    public synchronized static Object GenerateKey(int row, int col){
    	return String.valueOf(row) +","+String.valueOf(col);
    }
    
    /**
     * Decides from the first character and the comma structure whether text is a literal value
     * (true) or a reference (false). Only text that contains a comma and starts with V, T, B or L,
     * in either case, returns false: "v,12" is false, while "x,12", "Temp", "-5", "12" and
     * "\"abc\"" are all true.
     */
    public synchronized static boolean isInputValue(String value) {

    	boolean retVal = true;
 
        // Math.min keeps substring in range for empty text: start is then "", matches none of the
        // tests, split gives one element, and the method returns true. A null value throws
        // NullPointerException here.
        String start = value.substring(0, Math.min(1, value.length()));
        
        // First check if starts with numeric. 
        if (start.matches("\\d"))
        {
        	retVal = true;
        }
        else if (start.matches("-"))
        {
        	// Single values
        	retVal = true;
        }
        else if (start.matches("\""))
        {
        	// String
        	retVal = true;
        }
        else
        {
        	// Check for single "text" values
        	if (value.equalsIgnoreCase("Yes") || value.equalsIgnoreCase("True"))
        	{
            	return true;
        	}       	
        	if (value.equalsIgnoreCase("No") || value.equalsIgnoreCase("False"))
        	{
            	return true;
        	}
        	 
        // Variable, Table, Boolean or LD
        	
        	String[] temp = value.split(",");
    		// Text without a comma splits into a single element, so single words such as "Temp"
    		// are taken as values.
    		if (temp.length > 1)
    		{
        		// Must check if starts with: T,V,B,L
    			start = start.toUpperCase();
    			if (start.matches("[VTBL]")) {
		       		// It`s a variable reference, not an input value
    				retVal = false;
				}
    			else {
    				// Unknown Value
    			}    			
    		}    		
    		else {
    			// Unknown Value
			}
        }
        
    	return retVal ;
	}
    
    /**
     * Only "", "NO", "FALSE", "0" and "Off", ignoring letter case, give false; any other text,
     * such as "1", "yes" or "maybe", gives true. A null str throws NullPointerException.
     */
    public synchronized static boolean StringToBoolean(String str){
    	 if (str.equalsIgnoreCase("") || str.equalsIgnoreCase("NO") || str.equalsIgnoreCase("FALSE") || str.equalsIgnoreCase("0") || str.equalsIgnoreCase("Off")) {
             return false;
         }
         else 
        	 return true;
    }
    
    /**
     * Logs the operating system name and version and the Java version, read from the standard
     * system properties, under the given header.
     */
    public static void ShowSysInfo(String header) {
    	String s = System.getProperty("os.name");
        String s3 = System.getProperty("os.version");
        EXOWebSys.LogMessage(header, "Operating System: " + s + " ("+s3+")"); 
        String s2 = System.getProperty("java.version");
        EXOWebSys.LogMessage(header, "Java Version: " + s2);
    }
    
	/**
	 * Each element is cast to JApplet, so an element of another type throws ClassCastException and
	 * ends the listing. An applet is logged by its getAppletInfo text if present, otherwise by its
	 * "name" parameter together with its class name, otherwise by class name alone.
	 */
	public synchronized static void printApplets(String header, Enumeration e) {
		
        EXOWebSys.LogMessage(header, "Printing Applets...");
        while (e.hasMoreElements()) {        	

	    	JApplet applet = (JApplet)e.nextElement();
	    	String info = applet.getAppletInfo();
	        String name = applet.getParameter("name");
	        if (info != null) {
	        	EXOWebSys.LogMessage(header, "- "+ info + " (AppletInfo)");
	        }
	        else if (name != null) {
	        	EXOWebSys.LogMessage(header, "- " + name + " (Class: "+applet.getClass().getName()+")");
	        }
	        else {
	        	EXOWebSys.LogMessage(header, "- "+ applet.getClass().getName());
	        }
        }
    }
	
	/**
	 * Formats the time held in cal as HH:mm:ss for every code from 0 to 11 and leaves cal
	 * unchanged; any other code returns "".
	 */
	public static String now(Calendar cal, int intervalFunction, boolean printDebugMsg) {							

		String retVal = "";

		switch (intervalFunction) {
		case 0:
		case 1:
		case 2:
		{  		
	        SimpleDateFormat sdf = new SimpleDateFormat( DATE_FORMAT_HHMMSS );
	        retVal = sdf.format(cal.getTime() );
			break;
		}
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		{  		

			SimpleDateFormat sdf = new SimpleDateFormat( DATE_FORMAT_HHMMSS );
			retVal = sdf.format(cal.getTime());									
			
			break;
		}
		}

		if (printDebugMsg) EXOWebSys.LogMessage("Common.now", "TimeNow: " + retVal);				

		return retVal;
	}
	
	/**
	 * Parses time and formats it again, which normalizes it. Codes 0 to 2 keep seconds, so "9:5:3"
	 * becomes "09:05:03"; codes 3 to 11 use HH:mm, and because parsing stops after the minutes,
	 * "14:37:22" becomes "14:37". Unparsable text or an unknown code gives "".
	 */
	public static String FormatTimeString(String time, int intervalFunction){

		try {
			Calendar cal = Calendar.getInstance();
			String retVal = "";

			switch (intervalFunction) {
			case 0:
			case 1:
			case 2:
			{  										

				SimpleDateFormat sdf = new SimpleDateFormat( DATE_FORMAT_HHMMSS );
		        
		        Date dt = sdf.parse(time);
				cal.setTime(dt);
				
				retVal = sdf.format(dt);									
				break;
			}
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			{  						

				SimpleDateFormat sdf = new SimpleDateFormat( DATE_FORMAT_HHMM );
				Date dt = sdf.parse(time);
				cal.setTime(dt);
				retVal = sdf.format(dt);									

				break;
			}
			}							
			return retVal;
		}
		catch (Exception e){
			return "";
		}
	}
	
	/**
	 * Rounds cal down in place to the start of its period and returns the same object. Codes 0 to
	 * 2 round seconds to 10, 20 or 30; 3 clears seconds; 4 to 8 round minutes to 2, 5, 10, 20 or
	 * 30; 9 clears minutes; 10 and 11 round hours to 2 or 4. Rounding only lowers fields, so the
	 * date never changes; milliseconds are not touched, and unknown codes leave cal as it was.
	 */
	public static Calendar AlignTimeToEvenPeriod(Calendar cal, int function) {
	    
		now(cal,function,false);
		
		switch (function) {
		
			case 0:
			{  		
				int nr = cal.get(Calendar.SECOND);		// 0 to 59
				int sub = nr%10;						// 0 to 9 (remainder)
				int newVal = nr-sub;					// 10 based value (0, 10, 20)
				cal.set(Calendar.SECOND, newVal);		// set seconds to value
				break;
			}
			case 1:
			{  										
				int nr = cal.get(Calendar.SECOND);
				// Example: second 47 gives 47 % 20 = 7, so the seconds become 40.
				int sub = nr%20;								
				int newVal = nr-sub;							
				cal.set(Calendar.SECOND, newVal);
				break;
			}
			case 2:
			{  										
				int nr = cal.get(Calendar.SECOND);
				int sub = nr%30;								
				int newVal = nr-sub;							
				cal.set(Calendar.SECOND, newVal);
				break;
			}
			
			case 3:
			{  										
				cal.set(Calendar.SECOND, 0);				
				break;
			}
			case 4:
			{  										
				int nr = cal.get(Calendar.MINUTE);
				int sub = nr%2;							// Round down to even minute
				int newVal = nr-sub;
				cal.set(Calendar.MINUTE, newVal);
				cal.set(Calendar.SECOND, 0);				
				break;
			}
			case 5:
			{  										
				int nr = cal.get(Calendar.MINUTE);
				// Example: 14:37:47 gives 37 % 5 = 2, so the time becomes 14:35:00.
				int sub = nr%5;							// Round down to even minute
				int newVal = nr-sub;
				cal.set(Calendar.MINUTE, newVal);
				cal.set(Calendar.SECOND, 0);				
				break;
			} 			
			case 6:
			{  										
				int nr = cal.get(Calendar.MINUTE);
				int sub = nr%10;								
				int newVal = nr-sub;							
				cal.set(Calendar.MINUTE, newVal);
				cal.set(Calendar.SECOND, 0);		
				break;
			}
			case 7:
			{  										
				int nr = cal.get(Calendar.MINUTE);
				int sub = nr%20;								
				int newVal = nr-sub;							
				cal.set(Calendar.MINUTE, newVal);
				cal.set(Calendar.SECOND, 0);
				break;
			}
			case 8:
			{  										
				int nr = cal.get(Calendar.MINUTE);
				int sub = nr%30;								
				int newVal = nr-sub;							
				cal.set(Calendar.MINUTE, newVal);	
				cal.set(Calendar.SECOND, 0);								
				break;
			}
			case 9:
			{  										
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);							
				break;
			}
			case 10:
			{  										
				int nr = cal.get(Calendar.HOUR_OF_DAY);
				int sub = nr%2;							// Round down to even hour
				int newVal = nr-sub;
				cal.set(Calendar.HOUR_OF_DAY, newVal);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);							
				break;
			}
			case 11:
			{  										
				int nr = cal.get(Calendar.HOUR_OF_DAY);
				// Example: hour 14 gives 14 % 4 = 2, so the result is 12:00:00; hour 3 gives
				// 00:00:00 on the same day.
				int sub = nr%4;							// Round down to even hour
				int newVal = nr-sub;
				cal.set(Calendar.HOUR_OF_DAY, newVal);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);									
				break;
			}
		
		}		
		
		now(cal,function,false);

		return cal;
		
	}
	
	/**
	 * Moves cal in place by offsetSeconds, where a negative offset goes back, and returns the new
	 * time as HH:mm:ss for codes 0 to 11; any other code leaves cal unchanged and returns "".
	 * Calendar.add carries into minutes, hours and the date, so 23:59:50 plus 20 returns
	 * "00:00:10" and cal now holds the next day.
	 */
	public static String AddOffsetToTime(Calendar cal, int offsetSeconds, int intervalFunction){
		
		String retVal = "";
		
		now(cal,intervalFunction,false);		

		switch (intervalFunction) {
		case 0:
		case 1:
		case 2:
		{  							
			cal.add(Calendar.SECOND, offsetSeconds);		// Minus = subtract

			SimpleDateFormat sdf = new SimpleDateFormat( DATE_FORMAT_HHMMSS );
			retVal = sdf.format(cal.getTime() );

			break;
		}
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		{  		
			cal.add(Calendar.SECOND, offsetSeconds);

			
			SimpleDateFormat sdf = new SimpleDateFormat( DATE_FORMAT_HHMMSS );
			retVal = sdf.format(cal.getTime());									
		
			break;
		}
		}														

	
		return retVal;		
	}
	
		/**
		 * Same arithmetic as AddOffsetToTime, but on an HH:mm:ss string parsed into a fresh
		 * Calendar, so no caller object changes. Only the time part is returned, so "23:59:50"
		 * plus 20 gives "00:00:10"; text that does not parse gives "".
		 */
		public static String AddOffsetToStringTime(String strTime, int offsetSeconds, int intervalFunction){

		try {
			Calendar cal = Calendar.getInstance();
			String retVal = "";
			
			now(cal,intervalFunction,false);		

			switch (intervalFunction) {
			case 0:
			case 1:
			case 2:
			{  										
				
				SimpleDateFormat sdf = new SimpleDateFormat( DATE_FORMAT_HHMMSS );
				Date dt = sdf.parse(strTime);
				cal.setTime(dt);
				cal.add(Calendar.SECOND, offsetSeconds);		// Minus = subtract						
				retVal = sdf.format(cal.getTime() );

				break;
			}
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			{  						

				SimpleDateFormat sdf = new SimpleDateFormat( DATE_FORMAT_HHMMSS );
				Date dt = sdf.parse(strTime);
				cal.setTime(dt);
				cal.add(Calendar.SECOND, offsetSeconds);						
				retVal = sdf.format(cal.getTime());									
				
				break;
			}
			}							
			return retVal;
		}
		catch (Exception e){
			return "";
		}
		
	}

	public static String AddOffsetToStringDate(String strDate, String strTime, int offsetSeconds, int intervalFunction){
		// Adds the offset to date and time together and returns the resulting date
		try {
			Calendar cal = Calendar.getInstance();
			String retVal = "";				
			
			// strDate must follow yyyy-MM-dd and strTime HH:mm:ss, since the two are joined with a
			// space for a single parse. Only the date of the shifted moment is returned: a time of
			// 23:59:50 with offset 20 gives the following day's date, and an offset of -86400
			// gives the previous day's. Any parse failure gives "".
			SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );

			Date dt = sdf.parse(new StringBuffer(String.valueOf(strDate)).append(' ').append(strTime).toString());
			cal.setTime(dt);
			cal.add(Calendar.SECOND, offsetSeconds);

			sdf = new SimpleDateFormat( "yyyy-MM-dd" );
			retVal = sdf.format(cal.getTime());									

			return retVal;
		}
		catch (Exception e){
			return "";
		}
	}
	
	/**
	 * Zero input returns 2.5 and any negative input returns 0, so the chart axis never gets a
	 * maximum below 0.
	 */
	public static double CalcChartAutoMaxValue(double max_round, boolean printDebugMsg){
		// Get max-chart value according to highest data-value (round up to closest 1,2.5,5,10...)
		double max = 0;
		double powerOfTenMax=0;
		
		double retVal = 0;
		
		double initValue = max_round;

		// Find power of ten
		if (max_round > 0){	
			// Dividing by 10 until the value drops below 10 leaves a mantissa from 1 up to 10 and
			// counts the powers. Examples: 45 becomes 4.5 with power 1, which is below 5, giving
			// 50; 250 becomes 2.5 with power 2, not below 2.5, giving 500; 10 becomes 1.0 with
			// power 1, giving 25; 0.3 skips the loop and gives 1.
			while (max_round >= 10){
				max_round = max_round / 10;	// E.g.: 45 is changed to 4.5
				powerOfTenMax++;			// Count the powers of ten
			}
			
			if (max_round < 1) 		max = 1 * Math.pow(10,powerOfTenMax);
			else if (max_round < 2.5)	max = 2.5 * Math.pow(10,powerOfTenMax);
			else if (max_round < 5)	max = 5 * Math.pow(10,powerOfTenMax);
			else						max = 10 * Math.pow(10,powerOfTenMax);
	
			retVal = max;
		}
		else if (max_round < 0){
			//Negative values
			max = 0;
		}
		else {
			// Value=0
			retVal = 2.5;
		}
		
		if (printDebugMsg) EXOWebSys.LogMessage("CalcChartAutoMaxValue", "Value: " + initValue + " gives max: " + retVal);
		
		return retVal;
	}
	
	/**
	 * Mirror image of CalcChartAutoMaxValue for negative values; positive and zero inputs both
	 * return 0.
	 */
	public static double CalcChartAutoMinValue(double min_round, boolean printDebugMsg){
		// Get min-chart value according to lowest data-value (round down to closest -1,-2.5,-5,-10 etc)
		double min = 0;
		double powerOfTenMin=0;
		
		double retVal = 0;
		
		double initValue = min_round;
			
		// Find power of ten
		if (min_round > 0){
			min = 0;
		}
		else if (min_round < 0){
			// Examples: -45 becomes -4.5 with power 1, which is above -5, giving -50; -10 becomes
			// -1.0 with power 1, giving -25; -0.3 skips the loop and gives -1.
			while (min_round <= -10){
				min_round = min_round / 10;						// E.g.: -45 is changed to -4.5
				powerOfTenMin++;								// Count the powers of ten
			}
			
			if (min_round > -1) 	min = 1 * -1 * Math.pow(10,powerOfTenMin);
			else if (min_round > -2.5)	min = 2.5 * -1 * Math.pow(10,powerOfTenMin);
			else if (min_round > -5)	min = 5 * -1 * Math.pow(10,powerOfTenMin);
			else						min = 10 * -1 * Math.pow(10,powerOfTenMin);
					
			retVal = min;
		}
		else {
			// Value=0
			retVal = 0;
		}
		
		if (printDebugMsg) EXOWebSys.LogMessage("CalcChartAutoMinValue", "Value: " + initValue + " gives min: " + retVal);
		
		return retVal;
		
	}
	/**
	 * Maps interval text, with spaces removed and case ignored, to the codes the time methods
	 * switch on: 1min 0, 2min 1, 5min 2, 10min 3, 20min 4, 30min 5, 1h 6, 2h 7, 4h 8, 6h 9, 12h
	 * 10, and 1d or 24h 11. For example "1 H" gives 6; unrecognized text returns def.
	 */
	public static int EXOTimeParaToChartInterval(String para, int def){
		
		int retVal = def;
		
		if (para != ""){
			para = para.replace(" ","");    // Remove spaces
			
		    if (para.equalsIgnoreCase("1min")) {
		    	retVal = 0;
		    }
			else if (para.equalsIgnoreCase("2min")){
		    	retVal = 1;
			}
			else if (para.equalsIgnoreCase("5min")){
				retVal = 2;
			}
			else if (para.equalsIgnoreCase("10min")){
		    	retVal = 3;
			}
			else if (para.equalsIgnoreCase("20min")){
				retVal = 4;
			}
			else if (para.equalsIgnoreCase("30min")){
				retVal = 5;
			}
			else if (para.equalsIgnoreCase("1h")){
				retVal = 6;
			}
			else if (para.equalsIgnoreCase("2h")){
				retVal = 7;
			}
			else if (para.equalsIgnoreCase("4h")){
				retVal = 8;
			}
			else if (para.equalsIgnoreCase("6h")){
				retVal = 9;
			}
			else if (para.equalsIgnoreCase("12h")){
				retVal = 10;
			}
			else if (para.equalsIgnoreCase("1d") || para.equalsIgnoreCase("24h")){
				retVal = 11;
			}
		}
	    
	    return retVal;
	}
	
		// Number of spacing steps between min and max
		public static double VerticalSpace(double min, double max, double spacing){
			
			// Example: min 0, max 50, spacing 10 gives 5 steps. The result need not be whole, and
			// a spacing of 0 gives an infinite or NaN double instead of throwing.
			return (max-min) / spacing;
		}

	/**
	 * Resolves filename against the applet's codebase URL; a filename that is itself an absolute
	 * URL replaces the base. Malformed input prints a message to standard error and returns null.
	 */
	public static URL getURL(JApplet applet, String filename) {

		URL codeBase = applet.getCodeBase();

		URL url = null;

		try {
			url = new URL(codeBase,filename);
			return url;
		} 
		catch (MalformedURLException e) 
		{
			System.err.println("Couldn't create image: " +
					"badly specified URL");
			return null;
		}

	}
	
	/**
	 * Looks the file up as a class resource relative to the applet class's package, or from the
	 * classpath root when the name starts with "/", not from the codebase URL. Returns null when
	 * the resource is missing or when an exception occurs, which is logged.
	 */
	public static Image loadImage(JApplet applet, String filename){

		try {
			Image img = null;
			URL imageURL2 = null;
			
			ImageIcon icon = null;

			imageURL2 = applet.getClass().getResource(filename);

			if (imageURL2 != null) {
				icon = new ImageIcon(imageURL2);   

				img = icon.getImage();
			}		

			return img;

		}
		catch (Exception e){

			EXOWebSys.LogMessage("loadImage", "Can not load image! Error: " + e.getMessage());

			return null;

		}
	}
    
}
