/*
 * Shows a dialog with a tree of the signals defined in the chart's signal-list configurations, and
 * adds the selected signal to the chart on its left or right scale. InitDialog must run first: it
 * lays out the tree and buttons, then reads the row visibility. Rows whose Visible parameter names
 * a variable are registered for a one-shot read, and OnDataChange stores each result in
 * myVisibleVariables. Only after that read is fired are the tree nodes built, so visibility
 * lookups see whatever values the table then holds. The button handlers pass the selected Signal
 * node's object to LineChart.AddNewSignal and report its -1 and -2 return codes.
 */
import com.sun.java.swing.plaf.windows.WindowsTreeUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

public class AddSignals extends JDialog implements TreeSelectionListener, EXOWebSysCallback 
{	
	
	private static final long serialVersionUID = 3744496668201675035L;
	
	/**
	 * Resource paths resolved by createImageIcon relative to this class, giving the icons for
	 * folder nodes and for type 2 and type 5 signal nodes.
	 */
	public static final String iconFolderNode               		   = "images/folderNode.png";
	public static final String iconAnalogSignalNode         		   = "images/AnalogSignalNode.png";
	public static final String iconMultiStateSignalNode     		   = "images/MultiStateSignalNode.png";
	
    private JButton btnAddLeft;
    private JButton btnAddRight;
    private JButton btnClose;
    private JLabel  lblAdd;
    private JTree 			   treeSignals;
    private JScrollPane        spane                                   = null;
    private DefaultMutableTreeNode rootNode;
    
    protected ImageIcon          folderIcon                            = null;
    protected ImageIcon          AnalogSignalIcon                      = null;
    protected ImageIcon          MultiStateSignalIcon                  = null;
    
    /**
     * Chart that owns the dialog; it supplies the logged-in access level, the current signal list
     * and AddNewSignal.
     */
    private LineChart myApplet = null;
    
    /**
     * Handle of the one-shot read collection; it exists only from the start of the visibility read
     * in InitDialog until the end of InitDialog.
     */
    private Object mColHandle = null;
    /**
     * Maps the text of a row's Visible parameter, or the variable ID reported back by
     * OnDataChange, to the row's visibility; created fresh on each InitDialog.
     */
    private Hashtable<String, Boolean> myVisibleVariables = null;
    
    /**
     * Only stores the chart; the content is built later by InitDialog, which must be called before
     * the dialog is used.
     */
    public AddSignals(LineChart MyApplet, Dialog owner, boolean modal)
    {
    	super(owner, modal);

    	myApplet = MyApplet;
    	
    }

    /**
     * Builds the dialog and shows it, in this order: layout, visibility read, tree nodes, display,
     * then deletion of the one-shot collection.
     */
    public void InitDialog(ArrayList<SignalList> MySignalLists)
    {
    	/* init dialog      */
    	setTitle(EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(LineChart.intChartText_AddSignalsTitle)));

    	/* create content pane  */
        GridBagLayout layout = new GridBagLayout();

    	GridBagConstraints c = null;
    	Container contentPane = getContentPane();

    	contentPane.setLayout(layout);
               
    	// The constraints argument is reassigned inside each builder; Java passes references by
    	// value, so c stays null here and each builder uses its own constraints object.
    	createTree(c, layout, contentPane);
         
        createButtons(c, layout, contentPane);

    	// size and position
        setSize(new Dimension(300,400));
        setLocation(200, 200);
        
        contentPane.setBackground(Common.ColorReginBG_UnusedSpace);
        setBackground(Common.ColorReginBG_Headings);
        
        /* read rows visible options */
        mColHandle = EXOWebSys.createOneShotCollection(this.hashCode());
        // Every SignalList registers its variables in the same collection, and its list index is
        // passed as the callback index.
        myVisibleVariables = new Hashtable<String, Boolean>();
        
        for(int i = 0; i < MySignalLists.size(); i++)
        {
        	SignalList sl = MySignalLists.get(i);
    	
        	ReadRowsVisible(sl, i);
        }
        
        // Reads all registered visibility variables in one request; OnDataChange overwrites the
        // FALSE defaults put in by ReadRowsVisible.
        EXOWebSys.buildOneShotCommands(mColHandle);
    	EXOWebSys.fireReadOneShot(mColHandle, true);
        
    	// Nodes are built only after the read is fired, because ReadSignalListFile decides which
    	// rows appear from myVisibleVariables.
    	for(int i = 0; i < MySignalLists.size(); i++)
        {
        	SignalList sl = MySignalLists.get(i);
        
        	createNodesFromSignalList(sl);
        }
        
        // Row 0 is the root node, so this opens the first level of folders and signals.
        treeSignals.expandRow(0);
        
        /* show dialog  */
        setVisible(true);
        
        // When the dialog is modal, setVisible(true) blocks until the dialog is hidden, so the
        // collection is deleted only after it closes.
        EXOWebSys.deleteOneShotCollection(mColHandle);
    }
 
    /**
     * Creates the root node and tree and puts it in a scroll pane in grid row 0; any exception is
     * only logged, which can leave treeSignals null for the later steps.
     */
    public void createTree(GridBagConstraints c, GridBagLayout layout, Container contentPane)
    {
    	try
        {        
        	// These are global UIManager entries, so the Windows-style expand and collapse icons
        	// also apply to trees created later in the same application.
        	UIManager.put("Tree.expandedIcon", new WindowsTreeUI.ExpandedIcon());
        	UIManager.put("Tree.collapsedIcon", new WindowsTreeUI.CollapsedIcon());
            
        	rootNode = new DefaultMutableTreeNode(EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(LineChart.intChartText_AddSignalsRootNode))); 

        	Font f = new Font("Verdana", Font.PLAIN, 11);
        
        	treeSignals = new JTree(rootNode);
        	treeSignals.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        	treeSignals.addTreeSelectionListener(this);
        	treeSignals.setRootVisible(true);
        	treeSignals.setShowsRootHandles(true);

        	treeSignals.setFont(f);
        	// Without this registration the tooltips set by MyTreeRenderer are never shown.
        	ToolTipManager.sharedInstance().registerComponent(treeSignals);
        
        	// load the node icons
        	folderIcon = createImageIcon(iconFolderNode);
        	AnalogSignalIcon = createImageIcon(iconAnalogSignalNode);
        	MultiStateSignalIcon = createImageIcon(iconMultiStateSignalNode);
        	treeSignals.setCellRenderer(new MyTreeRenderer());
        
        	// Define layout constraints
        	c = new GridBagConstraints();
        	// The tree spans the three button columns of row 2 and takes all extra space, because
        	// it has weight 1 in both directions and fills BOTH.
        	c.gridy = 0;
        	c.gridx = 0;
        	c.weightx = 1;
        	c.weighty = 1;
        	c.gridwidth = 3;
        	c.fill = GridBagConstraints.BOTH;
        
        	spane = new JScrollPane(treeSignals);
        
        	/* Set GUI Manager for Scrollbars */
        	spane.getHorizontalScrollBar().setUI(new MyScrollBarUI(MyScrollBarUI.MyScrollbarType_Horizontal));
        	spane.getVerticalScrollBar().setUI(new MyScrollBarUI(MyScrollBarUI.MyScrollbarType_Vertical));
        
        	// Set constraints for the scroll pane
        	layout.setConstraints(spane, c);
        	contentPane.add(spane);
        }
        catch(Exception e)
        {
        	EXOWebSys.LogMessage(myApplet.getName(), "Could not createTree!");
        }
    }

    /**
     * In folder mode the list gets its own node under the root, and its rows are placed below that
     * node; otherwise the rows go straight under the root through the level search in
     * ReadSignalListFile.
     */
    private void createNodesFromSignalList(SignalList sl)
    {

 	   DefaultMutableTreeNode nod = null;
 	
 	   nod = new DefaultMutableTreeNode(sl);
 	   if(sl.getShowMeAsFolder() == true)
 	   {
 		   rootNode.add(nod);
 		   
 		   ReadSignalListFile(nod, sl);
 	   }
 	   else
 	   {
 		  ReadSignalListFile(null, sl);
 	   }

    }
    
    /* **************************************************************************** */
    /*																				*/
    /* Reads the visible options of the rows of a signal list and registers the	*/
    /* variables that decide the visibility for a one shot read.					*/
    /*																				*/
    /* **************************************************************************** */
    public void ReadRowsVisible(SignalList sl, int index)
    {
    	// Walks the same Row sections as ReadSignalListFile and applies the same Title and access
    	// checks, so the variables registered here match the rows that will later look them up.
    	String                  para = "";
    	String                  section;
    	String                  textMacroFile = "";

		// Rewinds the shared configuration cursor; ReadSignalListFile walks the same object later
		// and also rewinds it.
		sl.getEXOAppletConf().reset();
		if(sl.getEXOAppletConf().getSectionByName("Parameter Table") == true)
		{
			// get the text macro file for this source
			para = sl.getEXOAppletConf().getParaByName("TextMacroFiles");
			if(para == null)
			{
				// is is null - so we take the configuration file name
				String str = sl.getEXOAppletConf().getConfigFileName().substring(sl.getEXOAppletConf().getConfigFileName().lastIndexOf("/") + 1);
				int pos = str.lastIndexOf(".");
				while(pos != -1)
				{
					str = str.substring(0, pos);
					pos = str.lastIndexOf(".");
				}
				textMacroFile = str;
			}
			else
			{
				textMacroFile = para;
			}

			// read the language file
			EXOWebSys.ReadLanguageFile(textMacroFile);

			// Only "Row" sections are handled; Cell sections and other sections are passed over by
			// this loop.
			section = sl.getEXOAppletConf().getNextSection();
			while(section != null)
			{
				String                  title = "";

				if(section.equalsIgnoreCase("Row") == true)
				{
					String                  style = "Parameter";
					String                  ToolTip = "";
					boolean                 visible = true;
					int                     level = 0;
					int visibleAccess = 0;

					boolean rowStyleIsParameter = true;

					// read title
					para = sl.getEXOAppletConf().getParaByName("Title");
					if(para == null)
					{
						EXOWebSys.LogMessage(myApplet.getName(), "Could not find a 'Title' parameter in a [Row] section in the configuration file: " + sl.getEXOAppletConf().getConfigFileName());
						// The cursor is advanced here because the continue skips the advance at
						// the end of the loop.
						section = sl.getEXOAppletConf().getNextSection();
						continue; // this row will be ignored so take the next one
					}
					String newPara;
					newPara = EXOWebSys.ReplaceTextMacro(textMacroFile, para);
					title = newPara;

					// check if this row is visible depending on VisibleAccess value
					para = sl.getEXOAppletConf().getParaByName("VisibleAccess");
					// Integer.parseInt throws NumberFormatException for a non-integer
					// VisibleAccess, and nothing here catches it; a missing value leaves the
					// threshold at 0.
					if(para != null)
						visibleAccess = Integer.parseInt(para);
					
					int loggedInAccessLevel = myApplet.getLoggedInAccessLevel();
					// E.g. VisibleAccess 3 with logged-in level 2 hides the row, so its Visible
					// variable is never registered.
					if(loggedInAccessLevel >= visibleAccess)
					{
						// is it really visible?
						para = sl.getEXOAppletConf().getParaByName("Visible");
						if(para != null)
						{
							// A literal value is decided on the spot; any other text is treated as
							// a variable name, registered for the one-shot read and defaulted to
							// FALSE, so the row stays hidden unless the read reports true or
							// fails.
							if(Common.isInputValue(para) == true)
							{
								visible = Common.StringToBoolean(para);
							}
							else
							{
								// read the visible status from the variable
								EXOWebSys.addVariableOneShot(mColHandle, this, Common.callbackKEY_VISIBLE, index, 0, para, this.myApplet.getName());
								// fill array with default value
								myVisibleVariables.put(para, Boolean.FALSE);
							}
						}
					}
					else
						visible = false;
				}
				section = sl.getEXOAppletConf().getNextSection();
			}
		}
		else
		{
			EXOWebSys.LogMessage("AddSignals", "ReadSignalListParameters() Could not find section [Parameter Table]!");
		}
    }
    
    /* **************************************************************************** */
    /*																				*/
    /* Builds the tree nodes (headings and signals) from the rows of a signal 		*/
    /* list file. With myRoot == null the nodes are added below the root node.		*/
    /*																				*/
    /* **************************************************************************** */
    public void ReadSignalListFile(DefaultMutableTreeNode myRoot, SignalList sl)
    {
    	// Turns the Row sections into tree nodes; myRoot is the list's folder node, or null to
    	// place rows under rootNode using their levels.
    	String                  para = "";
    	String                  section;
    	// The last visible heading and its level decide where the following rows are attached; a
    	// hidden heading does not update them, so its rows join the previous visible heading.
    	int lastHeadingLevel = 0;
		String                  textMacroFile = "";
		DefaultMutableTreeNode lastHeadingNode = null;

		// Rewinds the cursor that ReadRowsVisible left at the end of the configuration.
		sl.getEXOAppletConf().reset();
		if(sl.getEXOAppletConf().getSectionByName("Parameter Table") == true)
		{
			// get the text macro file for this source
			para = sl.getEXOAppletConf().getParaByName("TextMacroFiles");
			if(para == null)
			{
				// is is null - so we take the configuration file name
				String str = sl.getEXOAppletConf().getConfigFileName().substring(sl.getEXOAppletConf().getConfigFileName().lastIndexOf("/") + 1);
				int pos = str.lastIndexOf(".");
				while(pos != -1)
				{
					str = str.substring(0, pos);
					pos = str.lastIndexOf(".");
				}
				textMacroFile = str;
			}
			else
			{
				textMacroFile = para;
			}

			// read the language file
			EXOWebSys.ReadLanguageFile(textMacroFile);

			section = sl.getEXOAppletConf().getNextSection();
			while(section != null)
			{
				String                  title = "";

				if(section.equalsIgnoreCase("Row") == true)
				{
					String                  style = "Parameter";
					String                  ToolTip = "";
					boolean                 visible = true;
					int                     level = 0;
					int visibleAccess = 0;

					boolean rowStyleIsParameter = true;

					// read title
					para = sl.getEXOAppletConf().getParaByName("Title");
					if(para == null)
					{
						EXOWebSys.LogMessage(myApplet.getName(), "Could not find a 'Title' parameter in a [Row] section in the configuration file: " + sl.getEXOAppletConf().getConfigFileName());
						section = sl.getEXOAppletConf().getNextSection();
						continue; // this row will be ignored so take the next one
					}
					String newPara;
					newPara = EXOWebSys.ReplaceTextMacro(textMacroFile, para);
					title = newPara;

					// read style (default)
					para = sl.getEXOAppletConf().getParaByName("Style");
					// Any Style other than "Heading" (case-insensitive) makes a parameter row.
					if(para != null)
					{
						style = para;
					}

					// make style
					if(style.equalsIgnoreCase("Heading") == true)
					{
						rowStyleIsParameter = false;
					}

					// read tool tip
					para = sl.getEXOAppletConf().getParaByName("ToolTipText");
					if(para != null)
					{
						newPara = EXOWebSys.ReplaceTextMacro(textMacroFile, para);
						ToolTip = newPara;
					}

					// check if this row is visible depending on VisibleAccess value
					para = sl.getEXOAppletConf().getParaByName("VisibleAccess");
					if(para != null)
						visibleAccess = Integer.parseInt(para);
					
					int loggedInAccessLevel = myApplet.getLoggedInAccessLevel();
					// Same access rule as ReadRowsVisible; a row below the logged-in level is
					// hidden whatever its Visible parameter says.
					if(loggedInAccessLevel >= visibleAccess)
					{
						// is it really visible?
						para = sl.getEXOAppletConf().getParaByName("Visible");
						if(para != null)
						{
							// A literal value is parsed; a variable name takes the value stored by
							// the one-shot read or its FALSE default, and a name missing from the
							// map counts as visible.
							if(Common.isInputValue(para) == true)
							{
								visible = Common.StringToBoolean(para);
							}
							else
							{
								// take the visible status read from the variable
								if(myVisibleVariables.containsKey(para))
								{
									visible = Boolean.valueOf(myVisibleVariables.get(para));
								}
								else
								{
									visible = true;
								}
							}
						}
					}
					else
						visible = false;

					// get the level (default)
					para = sl.getEXOAppletConf().getParaByName("Level");
					// Without a Level, a heading gets 0 and a parameter row gets one more than the
					// last heading, e.g. 1 after a level-0 heading.
					if(para != null)
					{
						level = Integer.parseInt(para);
					}
					else
					{
						level = 0;

						if(rowStyleIsParameter == true)
						{
                           	level = lastHeadingLevel + 1;
						}
					}

					// is it really visible?
					if(visible == true)
					{
						if(rowStyleIsParameter == true)
						{
							// The value cell is the sigValueCol-th section after the Row, e.g.
							// with 2 the cursor moves two sections and that second section must be
							// named "Cell".
							int valueCol = sl.getSigValueCol();

							// Parameter row
							for(int i = 0; i < valueCol; i++)
							{
								section = sl.getEXOAppletConf().getNextSection();
							}

							// If the skip runs past the end of the configuration, section is null
							// and the row is only logged.
							if(section != null && section.equalsIgnoreCase("Cell") == true)
							{
								Signal sig = ReadSignalListFileCell(sl, rowStyleIsParameter);
								if(sig != null)
								{
									sig.setTitle(title);
									sig.setToolTip(ToolTip);

									DefaultMutableTreeNode n = new DefaultMutableTreeNode(sig);
									// add it to the root or last node depending on the level
									if(myRoot != null)
									{
										// In folder mode, level > 0 puts the signal under the last
										// heading and level 0 puts it under the list node; the
										// depth in the tree is not checked here.
										if(lastHeadingNode != null && level > 0)
										{
											lastHeadingNode.add(n);
										}
										else
										{
											myRoot.add(n);
										}
									}
									else
									{
										// A level deeper than the last heading's level nests under
										// that heading; an equal or shallower level searches
										// upward from the heading's parent.
										if(lastHeadingNode != null && level > 0)
										{
											// search father node
											// if negative --> add to root
											if(level > lastHeadingLevel)
											{
												lastHeadingNode.add(n);
											}
											else
											{
												// Example: heading A at level 1 (tree depth 1) and
												// heading B at level 2 under A; a signal with level
												// 2 reaches A, whose depth 1 is below 2, so it
												// becomes B's sibling under A, while level 1 matches
												// A's depth and is added under the root.
												DefaultMutableTreeNode parent = (DefaultMutableTreeNode)lastHeadingNode.getParent();
												while(true)
												{
													if(parent == null) 
													{
														parent = rootNode;
														break;
													}
													else
													{
														// getLevel is the node's depth below the tree root,
														// compared here with the configured Level.
														int lev = parent.getLevel();
														if(lev == 0)
														{
															parent = rootNode;
															break;
														}
														else if(lev == level)
														{
															parent = (DefaultMutableTreeNode)parent.getParent();
															break;
														}
														else if(lev < level)
														{
															break;
														}
														else
														{
															parent = (DefaultMutableTreeNode)parent.getParent();
														}
													}
												}

												if(parent != null) parent.add(n);
											}
										}
										else
										{
											rootNode.add(n);
										}
									}
								} // if(sig != null)
							} // if(section.equalsIgnoreCase("Cell") == true)
							else
							{
								EXOWebSys.LogMessage("AddSignals", "ReadSignalListParameters() No Cell found for parameter Row!");
							}
						}
						else
						{
							// heading row
							SignalList sl2 = new SignalList(title, null, true, "", ToolTip);
							DefaultMutableTreeNode n = new DefaultMutableTreeNode(sl2);
							// add it to the root or last node depending on the level
							if(myRoot != null)
							{
								if(lastHeadingNode != null && level > 0)
								{
									lastHeadingNode.add(n);
								}
								else
								{
									myRoot.add(n);
								}
							}
							else
							{
								// In folder mode, and for level 0, headings attach as signals do;
								// otherwise a deeper heading nests under the last heading and an
								// equal or shallower one uses the same upward search.
								if(lastHeadingNode != null && level > 0)
								{
									// search father node
									// if negative --> add to root
									if(level <= lastHeadingLevel)
									{
										DefaultMutableTreeNode parent = (DefaultMutableTreeNode)lastHeadingNode.getParent();
										while(true)
										{
											if(parent == null) 
											{
												parent = rootNode;
												break;
											}
											else
											{
												int lev = parent.getLevel();
												if(lev == 0)
												{
													parent = rootNode;
													break;
												}
												else if(lev == level)
												{
													parent = (DefaultMutableTreeNode)parent.getParent();
													break;
												}
												else if(lev < level)
												{
													break;
												}
												else
												{													
													parent = (DefaultMutableTreeNode)parent.getParent();
												}
											}
										}

										if(parent != null) parent.add(n);
									}
									else
									{
										lastHeadingNode.add(n);
									}
								}
								else
								{
									rootNode.add(n);
								}
							}

							// Every visible heading becomes the anchor for the rows after it.
							lastHeadingLevel = level;
							lastHeadingNode = n;
						} // rowStyleIsParameter == false
					} // if(visible == true)
				}
				section = sl.getEXOAppletConf().getNextSection();
			}
		}
		else
		{
			EXOWebSys.LogMessage("AddSignals", "ReadSignalListParameters() Could not find section [Parameter Table]!");
		}
    }
    
    public Signal ReadSignalListFileCell(SignalList sl, boolean rowStyleIsParameter)
    {
        // Builds a Signal from the Cell section at the cursor; it returns null for any Type other
        // than 2 or 5, and the caller then drops the row.
        String                  para = "";
        String                  mVariable;
		Signal                  sig = new Signal(myApplet);
        int                     mType = 0;

        // get the type of this cell (only analog and multi-state signals are supported)

        para = sl.getEXOAppletConf().getParaByName("Type");
        // Without a Type, parameter rows default to 2 and other rows to 5; the one caller always
        // passes true.
        if(para != null)
        {
        	mType = Integer.parseInt(para);
        }
        else if(rowStyleIsParameter == true)
        {
        	mType = 2;
        }
        else
        {
        	mType = 5;
        }

        sig.setType(mType);
        if(mType == 2 || mType == 5)
        {
			para = sl.getEXOAppletConf().getParaByName("Value");
			if(para != null)
			{
				mVariable = para;
				// When Common.isInputValue accepts the value, every double quote is removed, e.g.
				// "\"12\"" becomes "12"; other values are stored as the variable text unchanged.
				if(Common.isInputValue(mVariable) == true)
				{
					para = para.replace("\"", "");
					mVariable = para;
				}
			}
			else
			{
				mVariable = "";
			}

			sig.setVariableStr(mVariable);

			// Only type 2 cells read Format (default 0) and Unit; type 5 signals keep the Signal
			// defaults.
			if(mType == 2)
			{
				int                     mFormat = 0;
				String                  mUnit;
				
				para = sl.getEXOAppletConf().getParaByName("Format");
				if(para != null)
				{
					mFormat = Integer.parseInt(para);
				}
				else
				{
					mFormat = 0;
				}

				sig.setFormat(mFormat);

				String newPara;
				para = sl.getEXOAppletConf().getParaByName("Unit");
				if(para != null)
				{
					// The unit is expanded with the list's own getTextMacroFile, not the file name
					// derived in ReadSignalListFile.
					newPara = EXOWebSys.ReplaceTextMacro(sl.getTextMacroFile(), para);
					mUnit = newPara;
				}
				else
				{
					mUnit = "";
				}

				sig.setUnit(mUnit);
			}
        }
        else
        {
        	return null;
        }
        return sig;
	}

    /**
     * Adds one child under top and one grandchild under that child.
     */
    private void createExampleNodes(DefaultMutableTreeNode top)
    {
 	   DefaultMutableTreeNode nod = null;
 	   DefaultMutableTreeNode nod2 = null;
 	
 	   nod = new DefaultMutableTreeNode("nod");
 	   top.add(nod);
 	   nod2 = new DefaultMutableTreeNode("Nod2");
 	   nod.add(nod2);
    }

    /**
     * Lays out grid row 1 with the label across all three columns, and grid row 2 with Add Left,
     * Add Right and Close in columns 0 to 2.
     */
    public void createButtons(GridBagConstraints c, GridBagLayout layout, Container contentPane)
    {
    	Font f = new Font("Verdana", Font.PLAIN, 11);
    
    	// One compound border object, an outer line around a white inner line, is shared by all
    	// three buttons.
    	Border out = BorderFactory.createLineBorder(Common.ColorReginLine_ButtonOuter);
    	Border in = BorderFactory.createLineBorder(Common.ColorReginLine_White);
    	Border btnEnabledBorder = BorderFactory.createCompoundBorder(out, in);
    
    	lblAdd = new JLabel(EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(LineChart.intChartText_AddSignalsLblAdd)));
    	lblAdd.setFont(f);
    
    	btnAddLeft = new JButton(EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(LineChart.intChartText_ConfigSignalLblScaleLeft)));
    	btnAddLeft.setBackground(Common.ColorReginBG_Headings);
    	btnAddLeft.setFont(f);
    	btnAddLeft.setBorder(btnEnabledBorder);
    	btnAddLeft.setToolTipText(EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(LineChart.intChartText_AddSignalsBtnAddLeft_Tooltip)));

    	btnAddRight = new JButton(EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(LineChart.intChartText_ConfigSignalLblScaleRight)));
    	btnAddRight.setBackground(Common.ColorReginBG_Headings);
    	btnAddRight.setFont(f);
    	btnAddRight.setBorder(btnEnabledBorder);
    	btnAddRight.setToolTipText(EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(LineChart.intChartText_AddSignalsBtnAddRight_Tooltip)));
    
    	// Define layout constraints
       	c = new GridBagConstraints();
    	c.gridy = 1;
    	c.gridx = 0;
    	c.fill = GridBagConstraints.VERTICAL;
    	c.anchor = GridBagConstraints.WEST;
    	c.insets = new Insets(2,5,0,0); //top, left, bottom, right
    	c.ipadx = 5;
    	c.ipady = 5;
    	c.gridwidth = 3;
    	
    	// Set constraints for lblAdd
    	layout.setConstraints(lblAdd, c);
    	
    	// Add lblAdd to the frame
    	contentPane.add(lblAdd);
    	
       	c = new GridBagConstraints();
    	c.gridy = 2;
    	c.gridx = 0;
    	c.fill = GridBagConstraints.VERTICAL;
    	c.anchor = GridBagConstraints.WEST;
    	c.insets = new Insets(2,5,5,0); //top, left, bottom, right
    	c.ipadx = 20;
    	c.ipady = 5;
    	
    	// Set constraints for btnAddLeft
    	layout.setConstraints(btnAddLeft, c);
    	
    	// Add btnAddLeft to the frame
    	contentPane.add(btnAddLeft);
    	
    	btnAddLeft.addActionListener(new ActionListener() 
    	{
    		public void actionPerformed(ActionEvent evt) 
    		{
    			btnAddLeft_Clicked();
    		}
    	});
    
       	c = new GridBagConstraints();
    	c.gridy = 2;
    	c.gridx = 1;
    	c.fill = GridBagConstraints.VERTICAL;
    	c.anchor = GridBagConstraints.WEST;
    	c.insets = new Insets(2,2,5,2); //top, left, bottom, right
    	c.ipadx = 20;
    	c.ipady = 5;
    	
    	// Set constraints for btnAddRight
    	layout.setConstraints(btnAddRight, c);
    	
    	// Add btnAddRight to the frame
    	contentPane.add(btnAddRight);
    	
    	btnAddRight.addActionListener(new ActionListener() 
    	{
    		public void actionPerformed(ActionEvent evt) 
    		{
    			btnAddRight_Clicked();
    		}
    	});
    
    	btnClose = new JButton(EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(LineChart.intChartText_AddSignalsBtnClose)));
    	btnClose.setBackground(Common.ColorReginBG_Headings);
    	btnClose.setFont(f);
    	btnClose.setBorder(btnEnabledBorder);
    
       	c = new GridBagConstraints();
    	// EAST anchoring keeps Close at the right edge of the third column while the add buttons
    	// sit at the left of theirs.
    	c.gridy = 2;
    	c.gridx = 2;
    	c.fill = GridBagConstraints.VERTICAL;
    	c.anchor = GridBagConstraints.EAST;
    	c.insets = new Insets(2,0,5,5); //top, left, bottom, right
    	c.ipadx = 20;
    	c.ipady = 5;
    	
    	// Set constraints for btnClose
    	layout.setConstraints(btnClose, c);
    	
    	// Add btnClose to the frame
    	contentPane.add(btnClose);
    	
    	btnClose.addActionListener(new ActionListener() 
    	{
    		public void actionPerformed(ActionEvent evt) 
    		{
    			btnClose_Clicked();
    		}
    	});
    }
    
    /**
     * Class.getResource resolves a relative path against this class's package; a missing file only
     * prints to stderr and yields null, which the renderer then sets as no icon.
     */
    protected static ImageIcon createImageIcon(String path) 
    {
        URL imgURL = AddSignals.class.getResource(path);
        if (imgURL != null) 
        {
            return new ImageIcon(imgURL);
        } 
        else 
        {
            System.err.println("Couldn't find file: " + path);
            return null;
        }
    }

    /**
     * Adds the selected Signal on the left scale; headings and list nodes are only logged.
     */
    private void btnAddLeft_Clicked()
    {
    	DefaultMutableTreeNode node = (DefaultMutableTreeNode)treeSignals.getLastSelectedPathComponent();
    
    	if (node == null) return;

    	Object   nodeInfo 	= node.getUserObject();

    	if(nodeInfo instanceof Signal)
    	{
	    	Signal s = (Signal)nodeInfo;
	    	// The scale is set only for a signal not yet in the chart's list, so adding a shown
	    	// signal again keeps its current scale.
	    	if(!myApplet.MySignals.contains(s)) s.setScale(myApplet.SCALE_LEFT);
	    
	    	// The Signal held by the tree node is what is passed; -1 means the chart is full and
	    	// -2 means the signal already exists, and any other result gets no message.
	    	int retVal = myApplet.AddNewSignal(s, -1);
	    	if(retVal == -1)
	    	{
	    		// The "@1" placeholder is replaced by the chart's limit for signals and table
	    		// rows.
	    		String s2 = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(LineChart.intChartText_MsgBox_AddSignal_MAX));
	    		s2 = s2.replace("@1", String.valueOf(myApplet.MAX_SIGNALS_AND_TABLEROWS));
	    		EXOWebSys.ShowInformationMsgBox(s2, this.getTitle(), EXOWebSys.MsgBox_OK);
	    	
	    	}
	    	else if(retVal == -2)
	    	{
	    		String s2 = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(LineChart.intChartText_MsgBox_AddSignal_EXIST));
	    		s2 = s2.replace("@1", s.getTitle());
	    		EXOWebSys.ShowInformationMsgBox(s2, this.getTitle(), EXOWebSys.MsgBox_OK);
	    	}
    	} 
    	else
    	{
    		// Reached for the string root node as well as for SignalList nodes, since only Signal
    		// objects can be added.
    		EXOWebSys.LogMessage(myApplet.getName(), "Not possible to add a folder: " + nodeInfo.toString());
    	}
    }
    
    /**
     * Same flow as btnAddLeft_Clicked, but a signal not yet in the chart is put on the right
     * scale.
     */
    private void btnAddRight_Clicked()
    {
    		DefaultMutableTreeNode node = (DefaultMutableTreeNode)treeSignals.getLastSelectedPathComponent();
    
	    	if (node == null) return;

	    	Object   nodeInfo 	= node.getUserObject();
	    
	    	if(nodeInfo instanceof Signal)
	    	{
	    		Signal s = (Signal)nodeInfo;
	    	
	    		// set label on the right    
	    		if(!myApplet.MySignals.contains(s)) s.setScale(myApplet.SCALE_RIGHT);
	    	
	    		int retVal = myApplet.AddNewSignal(s, -1);
		    	if(retVal == -1)
		    	{
		    		String s2 = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(LineChart.intChartText_MsgBox_AddSignal_MAX));
		    		s2 = s2.replace("@1", String.valueOf(myApplet.MAX_SIGNALS_AND_TABLEROWS));
		    		EXOWebSys.ShowInformationMsgBox(s2, this.getTitle(), EXOWebSys.MsgBox_OK);
		    	
		    	}
		    	else if(retVal == -2)
		    	{
		    		String s2 = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(LineChart.intChartText_MsgBox_AddSignal_EXIST));
		    		s2 = s2.replace("@1", s.getTitle());
		    		EXOWebSys.ShowInformationMsgBox(s2, this.getTitle(), EXOWebSys.MsgBox_OK);
		    	}
	    	} 
	    	else
	    	{
	    		EXOWebSys.LogMessage(myApplet.getName(), "Not possible to add a folder: " + nodeInfo.toString());
	    	}
    	}
    
    /**
     * Only hides the dialog; the tree and its Signal objects remain in this instance.
     */
    private void btnClose_Clicked()
    {
    	this.setVisible(false); 
    }
    
    /**
     * Resolves the selected node's object to a Signal or SignalList without changing any state.
     */
    public void valueChanged(TreeSelectionEvent e)
    {
    	DefaultMutableTreeNode node = (DefaultMutableTreeNode)treeSignals.getLastSelectedPathComponent();
    
    	if (node == null) return;

    	Object   nodeInfo 	= node.getUserObject();
    	if(nodeInfo instanceof Signal)
    	{
    		Signal s = (Signal)nodeInfo;
    	}
    	else if(nodeInfo instanceof SignalList)
    	{
    		SignalList list = (SignalList)nodeInfo;
    	}
    }
    
	/**
	 * Non-static inner class, so it reads the icon fields of the enclosing dialog.
	 */
	public class MyTreeRenderer extends DefaultTreeCellRenderer
 	{
		private static final long serialVersionUID = -8155743807727454525L;

		public Component getTreeCellRendererComponent(JTree tree,
                									  Object value,
                									  boolean sel,
                									  boolean expanded,
                									  boolean leaf,
                									  int row,
                									  boolean hasFocus)
 		{
 			// The default renderer first sets the text, colours and default icons; the branches
 			// below override the icon and tooltip.
 			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
 
 			DefaultMutableTreeNode  node = (DefaultMutableTreeNode) value;
 
 			if (node.getUserObject() instanceof SignalList)
 			{
 				SignalList   sl = (SignalList)node.getUserObject();

				// Every SignalList node, including an empty heading shown as a leaf, gets the
				// folder icon.
				setIcon(folderIcon);   
 				setToolTipText(sl.getTooltip());
 			}
 			else if (node.getUserObject() instanceof Signal)
 			{
 				Signal s = (Signal)node.getUserObject();
                	
 				// Type 2 and type 5 signals get their own icons; other types keep the default icon
 				// and no tooltip.
 				if(s.getType() == 2)
 				{
 					setIcon(AnalogSignalIcon);
 					setToolTipText(s.getToolTip());
 				}
 				else if(s.getType() == 5)
 				{
 					setIcon(MultiStateSignalIcon);
 					setToolTipText(s.getToolTip());
 				}
 			}
 			else if(!leaf)
 			{
 				// The string root node gets the folder icon when it has children.
 				setIcon(folderIcon);
 			}

            return this;
        }
    }
    
  	/**
  	 * One-shot callback; only results with Common.callbackKEY_VISIBLE change myVisibleVariables,
  	 * keyed by the variable ID.
  	 */
  	public void OnDataChange(int callbackKEY, Object obj)
  	{
  		EXOVariableAdviser eva = (EXOVariableAdviser)obj;

  		if(eva != null)
  		{
  			// A nonzero intError means the read failed.
  			if(eva.getOwner().intError != 0)
  			{
  				if(callbackKEY == Common.callbackKEY_VISIBLE)
  				{
  					// This is a variable that can not be read.
  					// Log it and treat the row as visible
  					String variable = eva.getOwner().getVariableID();
  					// A variable that cannot be read makes its rows visible rather than hiding
  					// them.
  					this.myVisibleVariables.put(variable, Boolean.TRUE);

  					String text = "Can not read the variable '"
  						+ eva.getOwner().getVariableID()
  						+ "'. "
  						+ EXOWebSys.getConsoleErrorText(eva.getOwner().intError) + ".";
  					EXOWebSys.LogMessage(this.myApplet.getName(), text);
  				}
  			}
  			else
  			{
  				boolean b;
  				Object newVal = eva.getOwner().getValue();


  				if(newVal != null)
  				{
  					if(callbackKEY == Common.callbackKEY_VISIBLE)
  					{
  						// visible state of a row
  						if(newVal instanceof Boolean)
  						{
  							// Only Boolean values are stored; a value of any other type leaves the
  							// FALSE default in place, so the row stays hidden.
  							b = Boolean.TRUE.equals(newVal);
  							String varText = eva.getOwner().getVariableID();
  							this.myVisibleVariables.put(varText, Boolean.valueOf(b));
  						}
  					}
  				}
  			}
  		}
  	}
}
