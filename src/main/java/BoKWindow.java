/*
 * Builds a non-modal dialog where the user names a body of knowledge and picks a knowledge
 * abstraction and a knowledge representation from two class trees read out of an RDF schema on the
 * classpath. The constructor loads the schema into the shared static model, turns the two root
 * classes into Swing trees with extractTree, and copies each tree selection into a text field. OK
 * joins the fields into one space-separated string and Cancel sends "cancel". Either string goes
 * as the action command of an ActionEvent to listeners registered through addActionListener, and
 * both buttons dispose the dialog.
 */
import com.hp.hpl.mesa.rdf.jena.mem.ModelMem;
import com.hp.hpl.mesa.rdf.jena.model.Model;
import com.hp.hpl.mesa.rdf.jena.model.ResIterator;
import com.hp.hpl.mesa.rdf.jena.model.Resource;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

public class BoKWindow extends JDialog {
  /**
   * Static, so every window and extractTree share one model, and each constructor call reads the
   * schema into it again.
   */
  static Model model = new ModelMem();
  /**
   * Always true here, so both trees receive the line style client property.
   */
  private boolean playWithLineStyle = true;
  /**
   * Value for the "JTree.lineStyle" client property, which the Metal look and feel reads to draw
   * angled connecting lines.
   */
  private String lineStyle = "Angled";
  /**
   * Chain built by AWTEventMulticaster; it stays null until addActionListener is called.
   */
  protected ActionListener listeners = null;

  public BoKWindow(Frame frame, String name, boolean includeLC, String sSchemaURI) {
    super(frame, "Body of Knowledge Input", false);
    // Final so the anonymous listeners can read and set them; krc and abc start as "(none)", which
    // the OK handler treats like an empty choice, and lcc defaults to "acq".
    final JTextField knc = new JTextField( name );
    final JTextField krc = new JTextField( "(none)" );
    final JTextField abc = new JTextField( "(none)" );
    final JTextField lcc = new JTextField( "acq" );

    try {
    // get the schema model from the resource  
    InputStream s = BoKWindow.class.getClassLoader().getResourceAsStream(sSchemaURI);
    // getResourceAsStream gives null for a missing resource; the exception is caught at the end of
    // the constructor and only printed, so the dialog is left without its content.
    if (s == null) {
        throw new IllegalArgumentException( 
                                            "File: " + sSchemaURI + " not found" 
            );
    }
    // The reader uses the platform default charset, and the base URI passed is empty.
    model.read( new InputStreamReader(s), "" );      
    
    // Knowledge representation tree
    Resource		rKnowledgeRepresentation = null;
    DefaultMutableTreeNode	krRoot = null;
    JScrollPane	krScroll = null;
    // Root class whose subclasses fill the representation tree; the URI is the KB namespace plus
    // the local name.
    rKnowledgeRepresentation = model.getResource( "http://protege.stanford.edu/kb#Knowledge_representation" );      
    krRoot = BoKWindow.extractTree( rKnowledgeRepresentation);
    final JTree krTree = new JTree(krRoot);		//create the tree by passing in the root node 
    krTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);	//Allow only one node to be selected in the tree.
    // Copies the label of the selected node, which is a class's local name, into krc; a null
    // selection, as after clearing, is ignored.
    krTree.addTreeSelectionListener(new TreeSelectionListener() {	//get selected node from tree
        public void valueChanged(TreeSelectionEvent e) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)
            krTree.getLastSelectedPathComponent();
            if (node == null)
                //Nothing is selected.
                return;                
            System.out.println(node.toString());
            krc.setText( node.toString() );
        }
    });
    if (playWithLineStyle) //set the line style if enabled
        krTree.putClientProperty("JTree.lineStyle", lineStyle);
    DefaultTreeCellRenderer krRenderer = new DefaultTreeCellRenderer();   //create a custom cell renderer from DefaultTreeCellRenderer class to specify our own icons   
    // ImageIcon given a file name loads it relative to the working directory, not the classpath.
    krRenderer.setLeafIcon(new ImageIcon("leafIcon.gif"));		//leaf icon
    krRenderer.setOpenIcon(new ImageIcon("openIcon.gif"));		//open-folder icon
    krRenderer.setClosedIcon(new ImageIcon("closedIcon.gif"));		//closed-folder icon
    krTree.setCellRenderer(krRenderer);					//setting renderer to our cell renderer
    krScroll = new JScrollPane(krTree);  		//Create the scroll pane and add the tree to it. 

    //Knowledge abstraction tree
    Resource	rKnowledgeAbstraction = null;
    DefaultMutableTreeNode	abRoot = null;
    JScrollPane	abScroll = null;
    rKnowledgeAbstraction	=	model.getResource("http://protege.stanford.edu/kb#Knowledge_abstraction");      
    //Create the nodes	
    abRoot = BoKWindow.extractTree( rKnowledgeAbstraction);
    //Create a tree that allows one selection at a time. Pass it the root node
    final JTree abTree = new JTree(abRoot);
    abTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    // Works like the representation tree listener but writes into abc.
    abTree.addTreeSelectionListener(new TreeSelectionListener() {	//listen for when the selection changes.
        public void valueChanged(TreeSelectionEvent e) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)
            abTree.getLastSelectedPathComponent();
            if (node == null)
                //Nothing is selected.
                return;                
            abc.setText( node.toString() );
            System.out.println(node.toString());
            node.getUserObject();
        }
    });
    if (playWithLineStyle) 	//Set the line style if enabled
        abTree.putClientProperty("JTree.lineStyle",lineStyle);    
    //create a custom cell renderer from DefaultTreeCellRenderer class so we can specify our own icons
    DefaultTreeCellRenderer abRenderer = new DefaultTreeCellRenderer();
    abRenderer.setLeafIcon(new ImageIcon("leafIcon.gif"));
    abRenderer.setOpenIcon(new ImageIcon("openIcon.gif"));
    abRenderer.setClosedIcon(new ImageIcon("closedIcon.gif"));
    abTree.setCellRenderer(abRenderer);
    //Create the scroll pane and add the tree to it. 
    abScroll = new JScrollPane(abTree);  
    
    // set up trees into one panel
    JSplitPane splitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT );
    // The abstraction tree goes on the left and the representation tree on the right.
    splitPane.setRightComponent( krScroll );
    splitPane.setLeftComponent( abScroll );
    krScroll.setMinimumSize(new Dimension(100, 50));
    abScroll.setPreferredSize(new Dimension(190, 100));
    splitPane.setPreferredSize(new Dimension(400, 200));
    splitPane.setDividerLocation(0.5);
    JPanel treePanel = new JPanel();
    treePanel.add( splitPane, BorderLayout.CENTER );

    // set up bottom fields
    GridBagLayout gb = new GridBagLayout();
    JPanel fieldPanel = new JPanel();
    JPanel contentPanel = new JPanel();
    fieldPanel.setLayout( gb );
    contentPanel.setLayout( gb );

    JLabel knl = new JLabel("Name:", JLabel.LEFT);
    // The trailing spaces widen this label and with it the first column of fieldPanel.
    JLabel krl = new JLabel("Knowledge Representation:                          ", JLabel.LEFT);
    JLabel abl = new JLabel("Knowledge Abstraction:", JLabel.LEFT);
    JLabel lcl = new JLabel("Lifecycle History:", JLabel.LEFT);

    JButton ok = new JButton("  OK  ");
    JButton cancel = new JButton("Cancel");

    // Define constraints for a text input panel
    constrain( fieldPanel, knl, 0, 0,
      1,1,
      GridBagConstraints.BOTH, GridBagConstraints.NORTH,
      0.0, 0.0,
      1, 1, 1, 1
    );

    // Labels and fields alternate rows: name at rows 0 and 1, abstraction at 2 and 3,
    // representation at 4 and 5, lifecycle at 6 and 7; REMAINDER lets the name field end its row.
    constrain( fieldPanel, knc, 0, 1,
      GridBagConstraints.REMAINDER,1,
      GridBagConstraints.BOTH, GridBagConstraints.NORTH,
      0.0, 0.0,
      1,1,1,1
    );

    constrain( fieldPanel, abl, 0, 2,
      1,1,
      GridBagConstraints.BOTH, GridBagConstraints.NORTH,
      0.0, 0.0,
      1, 1, 1, 1
    );

    constrain( fieldPanel, abc, 0, 3,
      1,1,
      GridBagConstraints.BOTH, GridBagConstraints.NORTH,
      0.0, 0.0,
      1,1,1,1
    );    

    constrain( fieldPanel, krl, 0, 4,
      1,1,
      GridBagConstraints.BOTH, GridBagConstraints.NORTH,
      0.0, 0.0,
      1, 1, 1, 1
    );

    constrain( fieldPanel, krc, 0, 5,
      1,1,
      GridBagConstraints.BOTH, GridBagConstraints.NORTH,
      0.0, 0.0,
      1,1,1,1
    );
    
    // Lifecycle rows appear only when includeLC is set; lcc exists either way, but the OK handler
    // appends its text only in that case.
    if ( includeLC) {

      constrain( fieldPanel, lcl, 0, 6,
        1,1,
        GridBagConstraints.BOTH, GridBagConstraints.NORTH,
        0.0, 0.0,
        1, 1, 1, 1
      );

      constrain( fieldPanel, lcc, 0, 7,
        1,1,
        GridBagConstraints.BOTH, GridBagConstraints.NORTH,
        0.0, 0.0,
        1,1,1,1
      );

    }

    // Define constraints for the button panel
    constrain( contentPanel, fieldPanel, 0, 1, 
        GridBagConstraints.REMAINDER,1,
        GridBagConstraints.BOTH, GridBagConstraints.NORTH,
        0.0, 0.0, 
        1, 1, 1, 1 
    );     

    // RELATIVE width makes OK the next-to-last cell of row 2; both buttons get weightx 1.0, so
    // spare width is split evenly and the NORTHEAST and NORTHWEST anchors pull them together at
    // the middle.
    constrain( contentPanel, ok, 0, 2, 
        GridBagConstraints.RELATIVE,1,
        GridBagConstraints.NONE, GridBagConstraints.NORTHEAST,
        1.0, 0.0, 
        1, 1, 1, 1
    ); 

    constrain( contentPanel, cancel, 1, 2, 
        1,1,
        GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
        1.0, 0.0, 
        1, 1, 1, 1
    );

    // Added to both buttons below, so either one also closes the dialog.
    ActionListener closer = new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        dispose();
      }
    };

    ok.addActionListener( 
      new ActionListener() {
        public void actionPerformed( ActionEvent e ) {
          // Example: name "bok1", abstraction "Concept", representation "Rules", empty lifecycle
          // and includeLC true give "bok1 Concept Rules acq"; if either tree field is empty or
          // "(none)" in any letter case the command is just "(none)", and an empty name becomes
          // "body_of_knowledge".
          String bok = knc.getText(); 
          if ( bok.equalsIgnoreCase("")) {
            bok = "body_of_knowledge"; 
          }
          String bokKA = abc.getText(); 
          String bokKR = krc.getText();
          String lc = lcc.getText();
          if ( lc.equalsIgnoreCase("")) {
            lc = "acq"; 
          }
          String bokstr = "";
          if ( bokKA.equalsIgnoreCase("") || bokKA.equalsIgnoreCase("(none)")) {
            bokstr = "(none)";
          }
          else if ( bokKR.equalsIgnoreCase("") || bokKR.equalsIgnoreCase("(none)")) {
            bokstr = "(none)";
          }
          else {
            bokstr = bok + " " + bokKA + " " + bokKR;
            if ( includeLC) {
              bokstr = bokstr + " " + lc;
            }
          }
          System.out.println( bokstr );
          // The event's source is this dialog, its id is copied from the button event, and its
          // command carries the composed string.
          listeners.actionPerformed(
            new ActionEvent( BoKWindow.this, e.getID(), bokstr )
          );

        }
      }
    );

    cancel.addActionListener( 
      new ActionListener() {
        public void actionPerformed( ActionEvent e ) {
          // Listeners tell a cancel from an OK result by this fixed command string.
          String bokstr = "cancel";
          System.out.println( bokstr );
          listeners.actionPerformed(
            new ActionEvent( BoKWindow.this, e.getID(), bokstr )
          );


        }
      }
    );

    ok.addActionListener( closer );
    cancel.addActionListener( closer );
    // Pressing Enter in the dialog triggers OK.
    getRootPane().setDefaultButton( ok );

    getContentPane().add( treePanel, BorderLayout.CENTER );
    getContentPane().add( contentPanel, BorderLayout.SOUTH );
    // Sizes the dialog from the preferred sizes set above, such as the 400 by 200 split pane.
    pack();
    }
    catch (Exception ex) { 
      System.out.println(ex); 
    }
  }

  /**
   * AWTEventMulticaster.add returns l itself for the first listener and a chain after that.
   */
  public void addActionListener( ActionListener l ) {
    listeners = AWTEventMulticaster.add(listeners, l);
  }

  /**
   * Removing the last listener sets listeners back to null.
   */
  public void removeActionListener( ActionListener l ) {
    listeners = AWTEventMulticaster.remove(listeners, l);
  }

  /**
   * The container's layout must be a GridBagLayout, otherwise the cast below throws
   * ClassCastException.
   */
  public void constrain( 
    Container container, Component component,
    int x, int y, int width, int height,
    int fill, int anchor, double weightx, double weighty,
    int top, int left, int bottom, int right ) {

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth = width;
    gbc.gridheight = height;
    gbc.fill = fill;
    gbc.anchor = anchor;
    gbc.weightx = weightx;
    gbc.weighty = weighty;
    // Insets are set only when the margins sum above zero; otherwise the default zero insets stay.
    // Every call here passes 1, 1, 1, 1, giving a one-pixel margin on each side.
    if ( top + bottom + left + right > 0) {
      gbc.insets = new Insets( top, left, bottom, right );
    }

    GridBagLayout gb = (GridBagLayout)container.getLayout();
    gb.setConstraints( component, gbc );
    container.add( component );

  }


  // Recursively builds a tree node for the class and all of its subclasses
  public static DefaultMutableTreeNode extractTree(Resource ThisClass){
    // The label is the resource's local name, for example "Knowledge_representation" for the
    // representation root.
    DefaultMutableTreeNode top = new DefaultMutableTreeNode(ThisClass.getLocalName());
    try
    {
      // Children are the subjects of statements whose predicate is PRDFS.subClassOf and whose
      // object is this class; each child is expanded fully before the next.
      ResIterator iterator = model.listSubjectsWithProperty(PRDFS.subClassOf , ThisClass);
      if(iterator.hasNext()){
        while (iterator.hasNext()) 
        {
          Resource r = iterator.next();
          top.add(extractTree(r));
        }
      }
    }
    catch (Exception e) 
    {
      // Any exception while listing or recursing is printed, and this subtree comes back as null.
      System.out.println("Failed: "+e);
      return null;
    }
    return top;

  }
  
}
