/*
 * Builds a Swing window for composing a knowledge transformation service request or advertisement
 * and sending it to a broker agent. main reads an RDFS taxonomy from the classpath into the shared
 * static model before constructing the panel, because the constructor builds its transformation
 * type tree from that model through extractTree. Input knowledge, output knowledge and lifecycle
 * terms come back from BoKWindow and LCWindow pop-ups as action-command strings. They are parsed
 * by extractBoKdetails and extractLCDetails into the InputKnowledge, OutputKnowledge and LCTerm
 * vectors. The send button checks those vectors and the text fields, hands everything to
 * RdfBrokerComms.sendQuery, and for requests starts a single reply listener on the agent address
 * port.
 */
import com.hp.hpl.mesa.rdf.jena.mem.ModelMem;
import com.hp.hpl.mesa.rdf.jena.model.Model;
import com.hp.hpl.mesa.rdf.jena.model.ResIterator;
import com.hp.hpl.mesa.rdf.jena.model.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

// The main panel for the generation of service
// requests and advertisements.
// Builds a model containing the knowledge transformation
// taxonomy and stores it where the BoKWindow and LCWindow
// can get at it.
public class KTPanel extends JFrame {

    // RDFS model which will contain the taxonomy of
    // knowledge transformation types.
    static Model model = new ModelMem();

    // Default broker agent address
    static String brokerURI = "http://broker.example:8005";

    // Datastructure definitions. The panel can hold
    // five pieces of input knowledge in all, has but
    // one place for output knowledge, and pieces of
    // input knowledge are 4-tuples and pieces of output
    // knowledge 3-tuples.
    final int MaxInputKnowledge=5;
    /**
     * Shows the selected transformation type. The initial "(none)" and an empty string are both
     * read by the send handler as "no transformation chosen".
     */
    final JTextField ktc = new JTextField("(none)");
    /**
     * Status log for the user, appended to by every handler that rejects input, fails to send or
     * succeeds.
     */
    final JTextArea stc = new JTextArea("",4,50);
    final JTextArea ikList = new JTextArea("",4,50);
    final JTextField okc = new JTextField("");
    String [] columnNames = {"Name","Abstraction Level",
			     "Representation format",
			     "Lifecycle history"};
    String [] ocolumnNames = {"Name","Abstraction Level",
			      "Representation format"};
    /**
     * Fixed-size table of five rows by four columns, so it can show no more input knowledge than
     * MaxInputKnowledge. Row i mirrors InputKnowledge element i.
     */
    final JTable ikTable =
	new JTable(new Object[MaxInputKnowledge][4],columnNames);
    /**
     * Single-row table mirroring the one element OutputKnowledge can hold, with no lifecycle
     * column.
     */
    final JTable okTable =
	new JTable(new Object[1][3],ocolumnNames);
    /**
     * Each element is a Vector of the whitespace-separated tokens of one lifecycle term, in the
     * order the terms were added.
     */
    final Vector LCTerm = new Vector();
    /**
     * Holds BodyOfKnowledge objects for input knowledge, never more than MaxInputKnowledge,
     * because the add handler ignores further entries.
     */
    final Vector InputKnowledge = new Vector();
    /**
     * Holds at most one BodyOfKnowledge, because the add-output handler clears it before every
     * add.
     */
    final Vector OutputKnowledge = new Vector();
    final JButton lctButton =
	new JButton("Add lifecycle term for this service");

    /**
     * Becomes true in startListener and is checked there and in the send handler, so while it
     * stays true no second reply listener is started, even if the agent address port is changed.
     */
    boolean listenerRunning = false;

    public void extractLCDetails (String lifecycleTerm) {

	// Process the string extracted from a lifecycle window
	// into a vector of (key, value) pairs (k1,v1,k2,v2 etc)
	// which can be later added to a representation
	// when a request/advertisement is generated

	Vector outputVector = new Vector();
	// Splits on whitespace only, so a term is expected to be a head token followed by key/value
	// pairs. An empty string yields an empty vector that is still stored.
	StringTokenizer st = new StringTokenizer(lifecycleTerm);
	while (st.hasMoreTokens()) {
	    outputVector.add(st.nextToken());
	}
	// Every call appends, so the index of the newest term is LCTerm.size()-1, which the LCWindow
	// callback relies on when printing it.
	LCTerm.add(outputVector);
    }

    public String prettyPrintLC(int n) {

	// Pretty print the nth lifecycle term, used to display
	// it in the main window

	String outputString = "";
	// Out-of-range n returns an empty string. In range, the term must hold a head token and an
	// even number of further tokens, or elementAt fails.
	if (n<=LCTerm.size()-1) {
	    Vector source = (Vector)LCTerm.elementAt(n);
	    outputString = outputString + (String)source.elementAt(0) + "(";
	    // Steps over the tokens two at a time as key/value pairs. For tokens "t a b c d" the
	    // result is "t((a: b), (c: d))".
	    for (int i=1;i<source.size();i=i+2) {
		if (i>1) {
		    outputString = outputString + ", ";
		}
		outputString = outputString + "(" +
		    (String)source.elementAt(i) + ": " +
		    (String)source.elementAt(i+1) + ")";
	    }
	    outputString = outputString + ")";
	}
	return outputString;
    }

    public BodyOfKnowledge extractBoKdetails (String knowledge) {

	// Process the string extracted from a knowledge window
	// into a body of knowledge with its name, abstraction
	// level, representation format and optional lifecycle
	// history, which can be later added to a representation
	// when a request/advertisement is generated

	StringTokenizer st = new StringTokenizer(knowledge);
	// Needs at least three tokens (name, abstraction level, representation format), or nextToken
	// throws NoSuchElementException. For "k1 L F" the result has name k1, abstraction-level L and
	// representation-format F.
	BodyOfKnowledge k = new BodyOfKnowledge (st.nextToken());
	k.addProperty("abstraction-level",st.nextToken());
	k.addProperty("representation-format",st.nextToken());
	// Only the fourth token is kept as lifecycle history. Any tokens after it are ignored.
	if (st.hasMoreTokens()) {
	    k.addProperty("lifecycle-history",st.nextToken());
	}
	return k;
    }

    // To make it look pretty.
    private boolean playWithLineStyle = true;
    /**
     * Passed as the JTree.lineStyle client property, which the look and feel reads to draw
     * connecting lines.
     */
    private String lineStyle = "Angled";

    // The constructor for the panel. This has at its heart
    // a tree showing the knowledge transformation taxonomy
    // but also does the whole "user interface" thing and
    // formats and sends queries off to an agent broker
    public KTPanel (String inputFileName) {
	// Any exception in the body, such as failing to resolve the local host name, is caught and
	// printed at the end. The frame is then left with whatever components were added up to that
	// point.
	super("Knowledge Transformation Agent Panel");
	try {

	    // Load a tree widget with knowledge transformation
	    // types
	    DefaultMutableTreeNode top =
		extractTree(model.getResource("http://protege.stanford.edu/kb#Knowledge_transformation_type"));
	    final JTree ktTree = new JTree(top);
	    ktTree.getSelectionModel().
		setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	    
	    // tell it what do to when a node is selected
	    ktTree.addTreeSelectionListener(new TreeSelectionListener() {
		    public void valueChanged(TreeSelectionEvent e) {
			DefaultMutableTreeNode node = 
			    (DefaultMutableTreeNode)
			    ktTree.getLastSelectedPathComponent();
			// A null node arrives when the selection is cleared, so there is no text to copy.
			if (node == null) return;
			System.out.println(node.toString());
			// Copies the node label, which is the local name of the taxonomy class, into the
			// transformation field later read by the send handler.
			ktc.setText(node.toString());
		    }
		});
	    
	    // some light decoration
	    if (playWithLineStyle) {
		ktTree.putClientProperty("JTree.lineStyle", lineStyle);
	    }
	    DefaultTreeCellRenderer ktTreeRenderer = 
		new DefaultTreeCellRenderer();
	    // The icons are loaded by relative file path from the working directory. A missing image
	    // just gives an empty icon.
	    ktTreeRenderer.setLeafIcon(new
		ImageIcon("leafIcon.gif"));
	    ktTreeRenderer.setOpenIcon(new
		ImageIcon("openIcon.gif"));
	    ktTreeRenderer.setClosedIcon(new
		ImageIcon("closedIcon.gif"));
	    ktTree.setCellRenderer(ktTreeRenderer);
	    JScrollPane ktTreePane = new JScrollPane(ktTree);
	    
	    // Layout managers.
	    GridBagLayout gridbag = new GridBagLayout();

	    // panel containing requester details
	    final JPanel senderPanel = new JPanel();
	    senderPanel.setLayout(gridbag);
	    
	    // Call out the AKT logo
	    JLabel logoLabel = new JLabel(new ImageIcon("akt.gif"));
	    
	    // Labels for various bits of the GUI
	    JLabel senderLabel =
		new JLabel("Agent address:",SwingConstants.LEFT);
	    JLabel requestNameLabel =
		new JLabel("Query/Service name: ",SwingConstants.LEFT);
	    JLabel transformationLabel =
		new JLabel("                Knowledge transformation type:   ",SwingConstants.LEFT);
	    JLabel brokerLabel =
		new JLabel("Broker address:                                               ",SwingConstants.LEFT);
	    
	    // define text fields and default values
	    JTextField brokerAddress =
		new JTextField(KTPanel.brokerURI);
	    // getLocalHost can throw UnknownHostException, which ends construction through the outer
	    // catch.
	    String localAddress = InetAddress.
		getLocalHost().getCanonicalHostName();
	    // The default agent address carries port 9000, which agentPort extracts for requests and
	    // the reply listener binds to.
	    JTextField senderAddress =
		new JTextField("http://" + localAddress + ":9000");
	    JTextField requestName = new JTextField("broker-msg");
	    
	    // Make a text box to hold any lifecycle terms which the
	    // user creates.
	    JLabel lctLabel = new JLabel("Lifecycle term:");
	    final JTextArea lctArea = new JTextArea(4,60);
	    JScrollPane lctPane=new JScrollPane(lctArea);
	    // Both lifecycle controls start disabled because the request radio button starts selected.
	    // Only the advertisement button enables them.
	    lctArea.setEnabled(false);
	    lctButton.setEnabled(false);

	    // Add a lifecycle term - a window will pop up
	    // showing existing input knowledge then clearly
	    // display the processed term.
	    lctButton.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent e) {
			// Seeds the variable list offered by the lifecycle window with two default labels.
			Vector vars = new Vector();
			vars.add(0,"input-knowledge1");
			vars.add(1,"input-knowledge2");
			if (InputKnowledge.size()>0) {
			    for (int i=0;i<InputKnowledge.size();i++) {
				// Inserting at index i pushes the defaults to the end. With one input named x the
				// list becomes x, input-knowledge1, input-knowledge2.
				vars.add(i,((BodyOfKnowledge)InputKnowledge.elementAt(i)).
					 getPropertyValue("name"));
			    }
			}
			Frame lcframe = new Frame();
			// Set up and display Lifecycle window
			LCWindow lcWin = new LCWindow(lcframe,vars,
						      LCTerm.size(),
						      inputFileName);
			lcWin.show();
			lcWin.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
				    String str = e.getActionCommand();
				    // The window reports through its action command: "cancel" does nothing,
				    // "incomplete" logs an error, and any other string is the term itself.
				    if (str.equalsIgnoreCase("cancel")) {

				    } else if
					(str.equalsIgnoreCase("incomplete")) {
					    stc.
						append("Invalid lifecycle term\n");
					} else {
					    if (LCTerm.size()>0) {
						// Terms are shown as a sequence, so every term after the first is preceded
						// by "and then".
						lctArea.append("    and then\n");
					    }
					    // Parse before printing, because prettyPrintLC reads the term just
					    // appended at LCTerm.size()-1.
					    extractLCDetails(str);
					    lctArea.append(prettyPrintLC(LCTerm.size()-1));
					}
			    }
			});
		    }
		});
	    
	    // Clears the lifecycle term text and the stored terms.
	    JButton clearLctButton =	new JButton("Clear lifecycle term");
	    clearLctButton.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent e) {
			lctArea.setText("");
			// Clears the stored terms as well as the text, so what is sent matches what is shown.
			LCTerm.clear();
		    }
		});

	    // Does the user want to send a request or an advertisement?
	    // Buttons and some default values.
	    JRadioButton requestButton = new JRadioButton("Service request");
	    requestButton.setSelected(true);
	    requestButton.setMnemonic('r');
	    requestButton.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent e) {
			lctButton.setEnabled(false);
			lctArea.setEnabled(false);
		    }
		});
	    JRadioButton advertButton = new JRadioButton("Service advertisement");
	    advertButton.setMnemonic('a');
	    advertButton.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent e) {
			lctButton.setEnabled(true);
			lctArea.setEnabled(true);
		    }
		});
	    
	    // The toggle object
	    ButtonGroup bGroup = new ButtonGroup();
	    // The group makes request and advertisement mutually exclusive. Its selection is read
	    // later through the selected button's mnemonic.
	    bGroup.add(requestButton);
	    bGroup.add(advertButton);
	    JPanel dummy = new JPanel();
	    dummy.setLayout(new GridLayout(0,1));
	    dummy.add(requestButton);
	    dummy.add(advertButton);
	    
	    // Insert things onto the panel
	    constrain(senderPanel, senderLabel,
		      0,0,1,1,GridBagConstraints.BOTH,
		      GridBagConstraints.NORTH,0,0,1,1,1,1);
	    constrain(senderPanel, senderAddress, 0,1,GridBagConstraints.REMAINDER,1,
		      GridBagConstraints.BOTH,
		      GridBagConstraints.NORTH,0,0,1,1,1,1);
	    constrain(senderPanel, requestNameLabel, 0,2,1,1,
		      GridBagConstraints.BOTH,
		      GridBagConstraints.NORTH,0,0,1,1,1,1);
	    constrain(senderPanel, requestName, 0,3,1,1,
		      GridBagConstraints.BOTH,
		      GridBagConstraints.NORTH,0,0,1,1,1,1);
	    constrain(senderPanel, brokerLabel, 0,4,1,1,
		      GridBagConstraints.BOTH,
		      GridBagConstraints.NORTH,0,0,1,1,1,1);
	    constrain(senderPanel, brokerAddress, 0,5,1,1,
		      GridBagConstraints.BOTH,
		      GridBagConstraints.NORTH,0,0,1,1,1,1);
	    constrain(senderPanel, dummy, 0,6,1,1,
		      GridBagConstraints.BOTH,
		      GridBagConstraints.NORTH,0,0,1,1,1,1);
	    constrain(senderPanel, logoLabel, 0,7,1,1,
		      GridBagConstraints.BOTH,
		      GridBagConstraints.EAST,0,0,1,1,1,1);
	    senderPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
	    
	    // Combine the tree and the user requester panel into
	    // a split pane
	    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	    splitPane.setRightComponent(ktTreePane);
	    splitPane.setLeftComponent(senderPanel);
	    ktTreePane.setMinimumSize(new Dimension(100, 50));
	    splitPane.setPreferredSize(new Dimension(400,200));
	    splitPane.setDividerLocation(0.5);
	    
	    // Lower panel - two piece input area and output field,
	    // a place to define possible lifecycle terms, plus action
	    // buttons.
	    JPanel inSides = new JPanel();
	    inSides.setBackground(Color.orange);
	    JPanel inputSide = new JPanel();
	    inputSide.setBackground(Color.orange);
	    JPanel outputSide = new JPanel();
	    outputSide.setBackground(Color.orange);
	    JLabel inputSideLabel =
		new JLabel("Input knowledge:",
			   SwingConstants.LEFT);
	    JLabel outputSideLabel =
		new JLabel("Output knowledge:",
			   SwingConstants.LEFT);
	    JButton addInput=
		new JButton(" Add input knowledge  ");
	    JButton clearInput =
		new JButton(" Clear input knowledge  ");
	    JButton addOutput =
		new JButton("Add output knowledge");
	    JButton clearOutput =
		new JButton("Clear output knowledge");
	    addInput.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent e) {
			Frame bwframe = new Frame();
			// Set up and display BoK window
			String useCaller = "query";
			// setMnemonic('a') stores the key code for A, which equals the character 'A', so this
			// test is true exactly when the advertisement button is selected.
			if (bGroup.getSelection().getMnemonic() == 'A') {
			    useCaller = "service";
			}
			boolean includeLC = true;
			// Advertisements open the knowledge window without the lifecycle history option.
			// Requests open it with that option.
			if (useCaller.equalsIgnoreCase("service")) {
			    includeLC = false;
			}
			BoKWindow bokWin =
			    new BoKWindow(bwframe,
					  "input-knowledge" + (InputKnowledge.size()+1),
					  includeLC, inputFileName);
			bokWin.show();
			bokWin.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
				    String str = e.getActionCommand();
				    if (str.equalsIgnoreCase("cancel")) {

				    } else if
					(str.equalsIgnoreCase("(none)")) {
					    stc.
						append("Invalid knowledge definition\n");
					} else {
					    // Once five inputs are stored, further definitions are dropped without a
					    // status message, which keeps the row index inside the five-row table.
					    if (InputKnowledge.size()<MaxInputKnowledge) {
						InputKnowledge.add(extractBoKdetails(str));
						int index = InputKnowledge.size()-1;
						// Writes the new entry into the table row matching its position in
						// InputKnowledge, one property per column index 0 to 3.
						for (int column=0;column<4;column++) {
						    ikTable.setValueAt(((BodyOfKnowledge)InputKnowledge.lastElement())
							.getPropertyValue(column), index, column);
						}
					    }
					}
				}
			    });
		    }
		});
	    clearInput.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent e) {
			// Blanks only the rows in use, which are exactly the first InputKnowledge.size() rows.
			for (int row=0; row<InputKnowledge.size(); row++) {
			    for (int column=0; column<4; column++) {
				ikTable.setValueAt("", row, column);
			    }
			}
			InputKnowledge.clear();
			// Lifecycle terms are discarded along with the inputs whose names their window was
			// offered.
			lctArea.setText("");
			LCTerm.clear();
		    }
		});
	    addOutput.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent e) {
			Frame bwframe = new Frame();
			// Set up and display BoK window
			BoKWindow bokWin = new BoKWindow(bwframe,
							 "output-knowledge",
							 false, inputFileName);
			bokWin.show();
			bokWin.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
				    String str = e.getActionCommand();
				    if (str.equalsIgnoreCase("cancel")) {

				    } else if
					(str.equalsIgnoreCase("(none)")) {
					    stc.
						append("Invalid knowledge definition\n");
					} else {
					    // Clearing first keeps at most one output, so a second definition replaces
					    // the first instead of adding to it.
					    OutputKnowledge.clear();
					    OutputKnowledge.add(0,extractBoKdetails(str));
					    for (int column=0; column<3; column++) {
						okTable.setValueAt(((BodyOfKnowledge)OutputKnowledge.lastElement()).getPropertyValue(column), 0, column);
					    }
					}
			    }
			});
		    }
		});
	    clearOutput.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent e) {
			for (int row=0; row<OutputKnowledge.size(); row++) {
			    for (int column=0; column<3; column++) {
				okTable.setValueAt("", row, column);
			    }
			}
			OutputKnowledge.clear();
		    }
		});
	    // One GridBagLayout instance serves inSides, inputSide and outputSide. It keys the
	    // constraints set by constrain on each component.
	    GridBagLayout gb = new GridBagLayout();
	    JButton clearTransformation = new JButton("Clear transformation type");
	    clearTransformation.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent e) {
			// An empty transformation field is treated by the send handler the same as "(none)".
			ktc.setText("");
		    }
		});
	    inSides.setLayout(gb);
	    inputSide.setLayout(gb);
	    outputSide.setLayout(gb);
	    JScrollPane ikTablePane = new JScrollPane(ikTable);
	    // Height 78 is sized for the input table's rows, while the output table below gets 16 for
	    // its single row.
	    ikTable.setPreferredScrollableViewportSize(new Dimension(500,78));
	    JScrollPane okTablePane = new JScrollPane(okTable);
	    okTable.setPreferredScrollableViewportSize(new Dimension(500,16));
	    constrain(inSides, transformationLabel,
		      0,0,GridBagConstraints.RELATIVE,1,
		      GridBagConstraints.NONE,
		      GridBagConstraints.WEST,0,0,1,1,1,1);
	    constrain(inSides, ktc,
		      1,0,GridBagConstraints.REMAINDER,1,
		      GridBagConstraints.BOTH,
		      GridBagConstraints.NORTH,1,0,1,1,1,1);
	    constrain(inSides, clearTransformation, 0,1,GridBagConstraints.REMAINDER,1,
		      GridBagConstraints.NONE,
		      GridBagConstraints.EAST,0,0,1,1,1,1);
	    constrain(inputSide, inputSideLabel, 0,0,1,1,
		      GridBagConstraints.BOTH,
		      GridBagConstraints.NORTH,0,0,1,1,1,1);
	    constrain(inputSide, ikTablePane, 0,1,GridBagConstraints.REMAINDER,1,
		      GridBagConstraints.BOTH,
		      GridBagConstraints.CENTER,1,1,1,1,1,1);
	    constrain(inSides, inputSide,0,2,GridBagConstraints.REMAINDER,1,
		      GridBagConstraints.BOTH,
		      GridBagConstraints.CENTER,0.0,1,1,1,1,1);
	    constrain(inSides, addInput, 0,3,GridBagConstraints.RELATIVE,1,
		      GridBagConstraints.NONE,
		      GridBagConstraints.WEST,0,0,1,1,1,1);
	    constrain(inSides, clearInput, 1,3,1,1,
		      GridBagConstraints.NONE,
		      GridBagConstraints.EAST,0,0,1,1,1,1);
	    constrain(outputSide, outputSideLabel, 0,0,1,1,
		      GridBagConstraints.BOTH,
		      GridBagConstraints.NORTH,1,0,1,1,1,1);
	    constrain(outputSide, okTablePane, 0,1,GridBagConstraints.REMAINDER,1,
		      GridBagConstraints.BOTH,
		      GridBagConstraints.NORTH,0,0,1,1,1,1);
	    constrain(inSides, outputSide,0,4,GridBagConstraints.REMAINDER,1,
		      GridBagConstraints.BOTH,
		      GridBagConstraints.NORTH,
		      0,0,1,1,1,1);
	    constrain(outputSide, addOutput, 0,5,GridBagConstraints.RELATIVE,1,
		      GridBagConstraints.NONE,
		      GridBagConstraints.WEST,0,0,1,1,1,1);
	    constrain(outputSide, clearOutput, 1,5,1,1,
		      GridBagConstraints.NONE,
		      GridBagConstraints.EAST,0,0,1,1,1,1);
	    inSides.setBorder(new BevelBorder(BevelBorder.RAISED));
	    GridBagLayout lifecycleBag = new GridBagLayout();
	    JPanel inAndLc = new JPanel();
	    JPanel lcSide = new JPanel();
	    JPanel buttonSide = new JPanel();
	    inAndLc.setLayout(lifecycleBag);
	    lcSide.setLayout(lifecycleBag);
	    buttonSide.setLayout(lifecycleBag);
	    constrain(lcSide, lctLabel, 0,0,1,1,
		      GridBagConstraints.NONE,
		      GridBagConstraints.WEST,1,0,1,1,1,1);
	    constrain(lcSide, lctPane, 0,1,GridBagConstraints.REMAINDER,1,
		      GridBagConstraints.BOTH,
		      GridBagConstraints.NORTH,0,0,1,1,1,1);
	    constrain(lcSide, lctButton, 0,2,2,1,
		      GridBagConstraints.RELATIVE,
		      GridBagConstraints.WEST,1,0,1,1,1,1);
	    constrain(lcSide, clearLctButton, 1,2,2,1,
		      GridBagConstraints.NONE,
		      GridBagConstraints.EAST,1,0,1,1,1,1);
	    JButton sendButton = new JButton("Send to broker");
	    sendButton.setBackground(Color.green);
	    JButton cancelButton = new JButton("    Cancel    ");
	    cancelButton.setBackground(Color.red);
	    constrain(buttonSide, lcSide, 0,2,2,1,
		      GridBagConstraints.NONE,
		      GridBagConstraints.CENTER,
		      1,0,1,1,1,1);
	    constrain(buttonSide, sendButton, 0,3,
		      GridBagConstraints.RELATIVE,1,
		      GridBagConstraints.NONE,
		      GridBagConstraints.EAST,1,0,1,1,1,1);
	    constrain(buttonSide, cancelButton, 1,3,
		      1,1,
		      GridBagConstraints.NONE,
		      GridBagConstraints.WEST,1,0,1,1,1,1);
	    JLabel statusLabel = new JLabel("status");
	    JScrollPane statusPane = new JScrollPane(stc);
	    constrain(buttonSide, statusLabel,
		      0, 4,
		      1, 1,
		      GridBagConstraints.BOTH,
		      GridBagConstraints.NORTH,
		      1, 0, 1, 1, 1, 1);
	    constrain(buttonSide, statusPane,
		      0, 5,
		      GridBagConstraints.REMAINDER,1,
		      GridBagConstraints.BOTH,
		      GridBagConstraints.NORTH,
		      0, 0, 1, 1, 1, 1);
	    
	    // Function definitions for cancel and send buttons.
	    // A listener that does nothing, added to both buttons.
	    
	    ActionListener nullActionListener =
                           new ActionListener() {
			       public void actionPerformed(ActionEvent e) {
			       }
			   };
	    
	    // The send button
	    sendButton.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent e) {
			boolean requestOk = true;
			String senderText =
			    senderAddress.getText();
			// An empty agent address or broker address makes the message invalid, while an empty
			// request name falls back to "query".
			if (senderText.equalsIgnoreCase("")) {
			    requestOk = false;
			}
			String requestText =
			    requestName.getText();
			if (requestText.equalsIgnoreCase("")) {
			    requestText = "query";
			}
			String brokerText =
			    brokerAddress.getText();
			if (brokerText.equalsIgnoreCase("")) {
			    requestOk = false;
			}
			String useCaller = "query";
			if (bGroup.getSelection().getMnemonic() ==
			    'A') {
			    useCaller = "service";
			}
			boolean noTransformation = false;
			boolean noIK = false;
			boolean noOK = false;
			String transformation =
			    ktc.getText();
			// Either an empty field or the literal "(none)" counts as no transformation, and both
			// are sent as "(none)".
			if (transformation.
			    equalsIgnoreCase("") ||
			    transformation.
			    equalsIgnoreCase("(none)")) {
			    transformation = "(none)";
			    noTransformation = true;
			}
			if (InputKnowledge.size() == 0) noIK = true;
			if (OutputKnowledge.size() == 0) noOK = true;
			// Valid request or advertisement? Either way,
			// must have either a transformation type or
			// both input and output knowledge, min.
			// but if you're advertising then you must
			// fill in all three.
			if (useCaller.equalsIgnoreCase("query")) {
			    // Without a type, a request needs both input and output knowledge. With a type,
			    // one of them is enough. For example, a type plus only input knowledge passes,
			    // while no type plus only input knowledge fails.
			    if (noTransformation) {
				if (noIK || noOK) requestOk = false;
			    } else {
				if (noIK && noOK) requestOk = false;
			    }
			    // A request also needs the port of the agent
			    // address, to listen on for the reply.
			    if (agentPort(senderText) == -1) requestOk = false;
			} else {
			    // An advertisement must give a transformation type, input knowledge and output
			    // knowledge.
			    if (noTransformation || noIK || noOK) requestOk = false;
			}
			// Right, generate some RDF and send it off to
			// the broker
			if (requestOk) {
			    // Packs the fields for RdfBrokerComms in this order: agent address, request name,
			    // broker address, "query" or "service", and transformation type.
			    Vector queryVector = new Vector();
			    queryVector.add(senderText);
			    queryVector.add(requestText);
			    queryVector.add(brokerText);
			    queryVector.add(useCaller);
			    queryVector.add(transformation);
			    System.out.println(queryVector.toString());
			    // On a false result the handler logs and returns before any listener is started.
			    if (!RdfBrokerComms.sendQuery(queryVector, LCTerm,
						     InputKnowledge,
						     OutputKnowledge)) {
				stc.append("Could not send to broker\n");
				return;
			    }
			    stc.append("Generated RDF, sent to broker\n");
			    // Set up a listener on the port of the agent
			    // address, only if this is a request.
			    if (useCaller.equalsIgnoreCase("query")) {
				int localPort = agentPort(senderText);
				// Only the first successful request starts a listener. Later ones reuse it even if
				// their agent port differs.
				if (!listenerRunning) {startListener(localPort);}
				stc.append("Waiting for response\n");
			    }
			} else {
			    stc.append("Invalid definition\n");
			}
		    }
		});

	    // Behaviour of the cancel button.
	    cancelButton.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent e) {
			System.out.println("cancel");
			// Disposing the frame alone would leave the JVM running, so the process is ended
			// explicitly.
			KTPanel.this.dispose();
			System.exit(0);
		    }
		});
	    
	    sendButton.addActionListener(nullActionListener);
	    cancelButton.addActionListener(nullActionListener);
	    // Pressing Enter in the frame fires the send button.
	    getRootPane().setDefaultButton(sendButton);

	    // Add the components to the frame
	    getContentPane().add(splitPane, BorderLayout.NORTH);
	    getContentPane().add(inSides, BorderLayout.CENTER);
	    getContentPane().add(buttonSide, BorderLayout.SOUTH);
	    
	    // The menubar
	    
	    JMenuBar menuBar = new JMenuBar();
	    this.setJMenuBar(menuBar);
	    
	    JMenu menu = new JMenu("File");
	    
	    JMenuItem menuItem = new JMenuItem("Exit");
	    menuItem.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent e) {
			// Same shutdown as the cancel button: dispose the frame, then exit the process.
			KTPanel.this.dispose();
			System.exit(0);
		    }
		});
	    menu.add(menuItem);
	    menuBar.add(menu);
	    
	    JMenu helpMenu = new JMenu("Help");
	    menuItem = new JMenuItem("Use...");
	    menuItem.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent e) {
			JOptionPane.showMessageDialog(null,
                            "The panel is intended to help construct service requests and\n" +
			    "advertisements, and send them to a broker agent which will deal\n" +
			    "with them accordingly.\n" +
			    "Both requests and advertisements take the same form, that of\n" +
			    "the description of a knowledge transformation of a specified\n" +
			    "type from one or more 'pieces' of input knowledge to a piece of\n" +
			    "output knowledge. However, while requests can be partial\n" +
			    "(lacking, say, a definition of output knowledge if its precise\n" +
			    "form is immaterial in the current case), advertisements must\n" +
			    "describe fully the offered service.\n" +
			    "As an example, a service \"neural network training\" might be\n" +
			    "advertised as a \"Generalisation_synthesis\" transformation of\n" +
			    "\"Numeric-value_pairs\" at the \"Instance_abstraction_level\"\n" +
			    "(input) to a \"Connectionist Network\" described at the\n" +
			    "\"Exclusive_domain_abstraction_level\" (output).\n" +
			    "A later service request for the \"Generalisation_synthesis\" of\n" +
			    "\"Attribute-value_pairs\" at the instance level (a description\n " +
			    "which subsumes that of the neural network input knowledge)\n" +
			    "would then be matched with this service, and be returned by\n" +
			    "the broker.", "Help",
                            JOptionPane.INFORMATION_MESSAGE);
		    }
		});
	    helpMenu.add(menuItem);
	    menuItem = new JMenuItem("About...");
	    menuItem.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent e) {
			JOptionPane.showMessageDialog(null,
                            "AKT Broker Knowledge Transformation Panel\n" +
			    "A. N. Author, Example Institute, 2003",
			    "Hello",
			    JOptionPane.INFORMATION_MESSAGE);
		    }
		});
	    helpMenu.add(menuItem);
	    menuBar.add(helpMenu);
	} catch (Exception e) {
	    System.out.println(e);
	}
    }
    
    // Constrain definition to save code blocks elsewhere.
    // Spreads components to GridBag layout with minimum fuss.
    
    public void constrain(Container container, Component component,
			  int gridx, int gridy,
			  int gridwidth, int gridheight,
			  int fill, int anchor,
			  double weightx, double weighty,
			  int top, int left,
			  int bottom, int right) {
	GridBagConstraints c = new GridBagConstraints();
	c.gridx = gridx;
	c.gridy = gridy;
	c.gridwidth = gridwidth;
	c.gridheight = gridheight;
	c.fill = fill;
	c.anchor = anchor;
	c.weightx = weightx;
	c.weighty = weighty;
	// Insets are set only when some margin is positive. All calls here pass 1 on each side, giving
	// a one-pixel margin.
	if ((top + bottom + left + right) > 0) {
	    c.insets = new Insets(top, left, bottom, right);
	}
	// The container must already have a GridBagLayout, or this cast throws ClassCastException.
	// That is why each panel's layout is set before its first constrain call.
	GridBagLayout gbl = (GridBagLayout) container.getLayout();
	gbl.setConstraints(component, c);
	// Adding after setConstraints makes the layout use the constraints just stored for this
	// component.
	container.add(component);
    }
    
    // A function to build a tree of DefaultMutableTreeNode objects
    // from an initiating class in the RDFS taxonomy of
    // knowledge transformation types.
    public static DefaultMutableTreeNode extractTree(Resource classInstance) {
	DefaultMutableTreeNode top =
	    new DefaultMutableTreeNode(classInstance.getLocalName());
	try {
	    // Children are the classes whose subClassOf points at this class, so each recursive call
	    // builds one subtree. The taxonomy must be free of subclass cycles, or the recursion never
	    // ends.
	    ResIterator iterator=model.listSubjectsWithProperty(PRDFS.subClassOf,
								classInstance);
	    if (iterator.hasNext()) {
		DefaultMutableTreeNode child;
		while (iterator.hasNext()) {
		    child = extractTree(iterator.next());
		    top.add(child);
		}
	    }
	} catch (Exception e) {
            System.out.println("Failed: " + e);
	    // On any failure this node yields null. A parent then adds that null child, whose add
	    // rejects null with an exception, so the failure moves up to the caller.
	    return null;
	}
	return top;
    }
    
    // The port of an agent address, or -1 if it gives none.
    static int agentPort(String address) {
	try {
	    return new URL(address).getPort();
	} catch (MalformedURLException e) {
	    return -1;
	}
    }
    
    // Start a separate thread listening for messages
    // from the broker on the given port.
    public void startListener(int port) {
	// Guarded here as well as at the call site, so a second call cannot start another listener
	// while the flag is set.
	if (!listenerRunning) {
	    listenerRunning=true;
	    System.out.println("Starting listener on port:"+port);
	    // The listener is handed this panel and the port, and start runs it on its own thread so
	    // the Swing event thread is not blocked.
	    new ReplyListener(this, port).start();
	}
    }
    
    public static void main(String[] args) {
	String inputFileName = "KnowTransComms4.rdfs";
	// Any argument count other than 0 or 2 only prints usage. The program then continues with the
	// defaults.
	if (args.length != 2 && args.length != 0) {
	    System.out.println("Argument mismatch. Usage:");
	    System.out.println("  java <classpath> KTPanel [<rdfs-sourcefile> <brokerURI>]");
	}
	if (args.length == 2) {
	    inputFileName = args[0];
	    KTPanel.brokerURI = args[1];
	}
	try {
	    // The taxonomy is looked up on the classpath through the class loader, not as a path in
	    // the file system.
	    InputStream in = KTPanel.class.getClassLoader().getResourceAsStream(inputFileName);
	    if (in == null) throw new IllegalArgumentException("File: " +
                                        inputFileName + " not found");
	    Reader reader = new InputStreamReader(in);
	    // Must happen before the constructor runs, because the panel builds its tree from this
	    // static model.
	    KTPanel.model.read(reader,"");
	    JFrame frame = new KTPanel(inputFileName);
	    // Closing the window ends the process, as the Exit menu item and the cancel button do.
	    frame.addWindowListener(new WindowAdapter() {
		    public void windowClosing(WindowEvent e) {
			System.exit(0);
		    }
		});
	    frame.pack();
	    frame.setVisible(true);
	} catch (Exception e) {
	    System.out.println("Failed: " + e);
	}
    }
}
