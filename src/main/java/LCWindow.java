/*
 * Builds a non-modal dialog for choosing a calculus term from a class tree read from an RDF
 * resource on the classpath, and for filling in that term's parameters. The constructor loads the
 * static model, then extractTree walks subclass links down from Calculus_rule, building tree nodes
 * and registering each subclass, with its domain properties, as an LCTerm in the static LCTerms
 * list. Selecting a node opens a TermsFrame whose fields write back into that term's LCProp
 * values. OK then reports the term and its values, or "incomplete", to listeners added with
 * addActionListener, and either button disposes the dialog.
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
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

public class LCWindow extends JDialog  {
  /**
   * Shared by every LCWindow and by the static extractTree; each constructor reads further
   * statements into it.
   */
  static Model model = new ModelMem();
  static String lifecyclens = "http://protege.stanford.edu/lifecycle#";
  /**
   * Static list of LCTerm filled by extractTree; it is cleared at the start of each constructor,
   * so it holds the terms found during the latest construction.
   */
  static Vector LCTerms = new Vector();
  /**
   * Local name of the history properties; extractTree also matches it with the suffixes 1 and 2.
   */
  static String lchistoryterm = "lifecycle-history";
  private boolean playWithLineStyle = true;
  private String lineStyle = "Angled";

  /**
   * AWTEventMulticaster chain built by addActionListener; OK, Cancel and the helper listener
   * classes fire their events through it.
   */
  protected ActionListener listeners = null;

  /**
   * Linear case-insensitive search that returns the first matching term, or null, as for the tree
   * root, which is never registered.
   */
  LCTerm getLCTerm(String str) {
   for (int i = 0; i < LCTerms.size(); i++) {
     LCTerm lc = (LCTerm) LCTerms.elementAt(i);
     if (lc.name.equalsIgnoreCase(str)) {
	   return lc;
     }
   }
   return null;
  }
  
  // interface is constructed on call
   
  public LCWindow(Frame parent, 
			Vector lchistory,
		    // 0 will param, 1 no params
			int donotwill,
			String krcpath) {
    // Non-modal, so the parent frame stays usable while terms are chosen.
    super(parent, "Life Cycle Term Input", false);
	// Shared with the listeners below: calcterm shows the selected node's name and is read back by
	// OK, while calctermprops shows the parameters written back by a TermsFrame.
	final JTextField calcterm = new JTextField("(none)");
	final JTextArea calctermprops = new JTextArea(5, 20);

	// clean up extant properties
	// get krc
	LCTerms.clear();
    // Any failure here, including the missing-resource exception, is caught at the end and only
    // printed, so the dialog is left without content.
    try {
      ClassLoader loader = LCWindow.class.getClassLoader();
  	  // krcpath is a classpath resource name resolved by this class's loader, not a file path.
  	  InputStream is = loader.getResourceAsStream(krcpath);
	  if (is != null)
	    model.read(new InputStreamReader(is), "");
	  else
	    throw new IllegalArgumentException ("File: " + krcpath + " not found");

      // The tree is rooted at Calculus_rule in the lifecycle namespace; as a side effect
      // extractTree registers every subclass below it in LCTerms.
      DefaultMutableTreeNode krruleroot = extractTree(model.getResource(lifecyclens +  "Calculus_rule"), 
													   lchistory,
													   donotwill);
      final JTree krtree = new JTree(krruleroot);
      // Single selection, so getLastSelectedPathComponent names the one chosen node.
      krtree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      krtree.addTreeSelectionListener(new TreeSelectionListener() {
        public void valueChanged(TreeSelectionEvent e) {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                                        krtree.getLastSelectedPathComponent();
          // Null when the selection is cleared.
          if (node == null) return;
	      System.out.println(node.toString());
		  calcterm.setText(node.toString());
		  LCTerm lcterm = getLCTerm(node.toString());
		  // the root node is not a term
		  if (lcterm == null) return;
		  // A new parameter frame opens on each selection; it closes on its own buttons or when
		  // this dialog fires an event.
		  new TermsFrame(LCWindow.this,
		                 lcterm, 
						 calctermprops);
        }
      });
	  if (playWithLineStyle) {
        // Client property read by the Metal look and feel to draw angled connecting lines.
        krtree.putClientProperty("JTree.lineStyle", lineStyle);
      }			// do icons next
      DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
      // Icons are loaded from file names relative to the working directory, not from the
      // classpath.
      ImageIcon simpleIcon = new ImageIcon("leafIcon.gif");
      renderer.setLeafIcon(simpleIcon);
      ImageIcon openIcon = new ImageIcon("openIcon.gif");
      renderer.setOpenIcon(openIcon);
      ImageIcon closedIcon = new ImageIcon("closedIcon.gif");
      renderer.setClosedIcon(closedIcon);
      krtree.setCellRenderer(renderer);
	  JScrollPane scrollPane = new JScrollPane(krtree);
      scrollPane.setMinimumSize(new Dimension(50,50));
	  JPanel trpanel = new JPanel();
      trpanel.add(scrollPane, BorderLayout.CENTER);
	  // One GridBagLayout serves both panels, since it keeps constraints per component; constrain
	  // requires the container's layout to be a GridBagLayout.
	  GridBagLayout grid = new GridBagLayout();
	  JPanel topPanel = new JPanel();
	  JPanel botPanel = new JPanel();
	  topPanel.setLayout(grid);
	  botPanel.setLayout(grid);
	  JLabel propl = new JLabel("Parameters:", SwingConstants.LEFT);
	  // The trailing spaces widen the label's preferred width.
	  JLabel calcl = new JLabel("Calculus Term:                          ", SwingConstants.LEFT);
      JButton bokb = new JButton("  OK  ");
      JButton bkb = new JButton("Cancel");
	  constrain(topPanel, calcl,    0, 0, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTH, 0.0, 0.0, 1, 1, 1, 1); 
	  constrain(topPanel, calcterm, 0, 1, GridBagConstraints.REMAINDER, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTH, 0.0, 0.0, 1, 1, 1, 1); 
	  constrain(topPanel, propl,    0, 2, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTH, 0.0, 0.0, 1, 1, 1, 1); 
	  constrain(topPanel, calctermprops, 0, 3, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTH, 0.0, 0.0, 1, 1, 1, 1); 
	  // topPanel is nested as one full-width row of botPanel, with the two buttons on the row
	  // below.
	  constrain(botPanel, topPanel, 0, 1, GridBagConstraints.REMAINDER, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTH, 0.0, 0.0, 1, 1, 1, 1); 
	  // Both buttons get weight 1.0 and are anchored toward each other, northeast and northwest,
	  // so extra width is split and they sit together near the middle.
	  constrain(botPanel, bokb,      0, 2, GridBagConstraints.RELATIVE, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHEAST, 1.0, 0.0, 1, 1, 1, 1); 
	  constrain(botPanel, bkb,       1, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 1.0, 0.0, 1, 1, 1, 1);
	  // Added to both buttons below, so the dialog is disposed whichever one is pressed, besides
	  // notifying listeners.
	  ActionListener inbye = new ActionListener() {
        public void actionPerformed(ActionEvent e){
          dispose();
        }
      };
      bokb.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          String toshow = "";
		  String ct = calcterm.getText();
		  int ii = 0;
		  // ii stops at the first case-insensitive name match, or at the list size when none
		  // matches.
		  for (; ii < LCTerms.size(); ii++) {
		    LCTerm lc = (LCTerm) LCTerms.elementAt(ii);
		    if (lc.name.equalsIgnoreCase(ct)) break;
		  }
		  
		  // should be holding appropriate term, null when none matches
		  LCTerm lcterm = ii < LCTerms.size() ? (LCTerm) LCTerms.elementAt(ii) : null;

          // Reported as incomplete when no term is chosen, when the text names no registered term
          // (for example the root), or when any parameter is still empty; otherwise the term name
          // is followed by its name value pairs.
          if (ct.equalsIgnoreCase("") || ct.equalsIgnoreCase("(none)") ||
              lcterm == null || !(lcterm.isComplete()))  {
			toshow = "incomplete" ;
		  }
		  else
			toshow = ct + " " + lcterm.propertiesReturnString();
		  System.out.println(toshow);
          final ActionEvent newEvent = 
                new ActionEvent(LCWindow.this,
				                e.getID(),
				                toshow); 
		  // The event's source is this dialog and its command is the result string, so listeners
		  // read the choice from getActionCommand.
		  listeners.actionPerformed(newEvent);
        }
      });
      bkb.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
		  String toshow = "cancel";
		  System.out.println(toshow);
          final ActionEvent newEvent = 
                new ActionEvent(LCWindow.this,
				                e.getID(),
				                toshow); 
		  listeners.actionPerformed(newEvent);
        }
      });
      bokb.addActionListener(inbye);
      bkb.addActionListener(inbye);
      // Enter in the dialog presses OK.
      getRootPane().setDefaultButton(bokb);
      getContentPane().add(trpanel, BorderLayout.CENTER);
      getContentPane().add(botPanel, BorderLayout.SOUTH);
      pack();
    } 
	catch (Exception ex) {
      System.out.println(ex);
    }
  }

  /**
   * Listeners are chained with AWTEventMulticaster; each TermsFrame also registers itself here so
   * that it closes when the dialog fires.
   */
  public void addActionListener(ActionListener l) {
        listeners = AWTEventMulticaster.add(listeners, l);
  }

  public void removeActionListener(ActionListener l) {
        listeners = AWTEventMulticaster.remove(listeners, l);
  }

  /**
   * Places component in container at the given grid cell; the container must use a GridBagLayout
   * or the cast fails.
   */
  public void constrain(Container container, Component component, 
                               int grid_x, int grid_y, 
							   int grid_width, int grid_height, 
							   int fill, int anchor, 
							   double weight_x, double weight_y, 
							   int top, int left, int bottom, int right) {
    GridBagConstraints cons = new GridBagConstraints();
    cons.gridx = grid_x;
    cons.gridy = grid_y;
    cons.gridwidth = grid_width;
    cons.gridheight = grid_height;
    cons.fill = fill;
    cons.anchor = anchor;
    cons.weightx = weight_x;
    cons.weighty = weight_y;
    // Insets are set only when some margin is positive; with the all-1 values used above the sum
    // is 4, giving a one-pixel margin on each side, while all zeros keep the default insets.
    if (top + bottom + left + right > 0)
    cons.insets = new Insets(top, left, bottom, right);
    ((GridBagLayout) container.getLayout()).setConstraints(component, cons);
    container.add(component);  
  }

  /**
   * Returns a node labelled with item's local name whose children are built recursively from the
   * subjects declared subclasses of item; a failure in this call is printed and makes it return
   * null.
   */
  public static DefaultMutableTreeNode extractTree(Resource item,
                                                    Vector lchistory,
	 						                        int donotwill) {
    DefaultMutableTreeNode top =
        new DefaultMutableTreeNode(item.getLocalName());

    try{
      ResIterator lftIter = model.listSubjectsWithProperty(PRDFS.subClassOf, item);
      if (lftIter.hasNext()) {
	    while (lftIter.hasNext()) {
		  Resource lc = lftIter.next();
		  // iterate domains
          Vector lcprops = new Vector();
		  // A term's properties are the subjects whose domain is this subclass, named by local
		  // name; those outside the history cases start empty and keep the term incomplete until
		  // edited.
		  ResIterator lftdmIter = model.listSubjectsWithProperty(PRDFS.domain, lc);
		  while (lftdmIter.hasNext()) {
		    Resource domaind = lftdmIter.next();
		    String dom = domaind.getLocalName();
			// History properties are filled in advance: with donotwill 0, from lchistory (element
			// 0 for the plain and 1-suffixed names, element 1 for the 2-suffixed one), otherwise
			// with the non-empty marker "<-"; so lchistory must hold those elements when donotwill
			// is 0.
			if (dom.equalsIgnoreCase(lchistoryterm) ||
			    dom.equalsIgnoreCase(lchistoryterm+"1")) {
			  if (donotwill == 0)
			    lcprops.add(new LCProp(dom, (String) lchistory.elementAt(0)));
		      else lcprops.add(new LCProp(dom, "<-"));
			}
			else if (dom.equalsIgnoreCase(lchistoryterm+"2")) {
			  if (donotwill == 0)
			    lcprops.add(new LCProp(dom, (String) lchistory.elementAt(1)));
		      else lcprops.add(new LCProp(dom, "<-"));
			}
			else lcprops.add(new LCProp(dom));
		  }
          // Registered before recursing, so LCTerms lists the terms in preorder.
          LCTerms.add(new LCTerm(lc.getLocalName(), lcprops));
          DefaultMutableTreeNode child = extractTree(lc,
		                                             lchistory,
													 donotwill
													 );
		  top.add(child);
		}
	  }
      return top;
    }
	catch(Exception e) {
      System.out.println("Failed: " +e);
    }
    return null;
  }

  /**
   * A named parameter of a term; an empty value marks it as unset for isComplete.
   */
  public static class LCProp {
    public String name;
	public String value;
    public LCProp(String n, String v) {
      name = n;
	  value = v;
    }
    public LCProp(String n) {
      name = n;
	  value = "";
    }
    public String getName() { return name; }
	public String getValue() { return value; }
  }

  /**
   * A calculus term with its LCProp list, which getInterface edits in place.
   */
  public static class LCTerm {
    public String name;
	public Vector properties;
    public LCTerm(String n, Vector v) {
      name = n;
	  properties = v;
    }
    public LCTerm(String n) {
      name = n;
	  properties = new Vector();
    }
    public String getName() { return name; }
	public Vector getProperties() { 
 	  return properties; 
	}
	/**
	 * Name=value pairs, one per line, for the parameters text area; for example a=1 and b=2 give
	 * "a=1", a newline, then "b=2".
	 */
	public String propertiesToString() {
      String toshow = "";
      int st = properties.size() ;
      for (int t = 0; t < st; t++) {
        toshow = toshow + ((LCProp) properties.elementAt(t)).name + 
		                  "=" + 
						  ((LCProp) properties.elementAt(t)).value;
        if (t < st-1)
         toshow = toshow + "\n" ;
      }
      return toshow;
    }
    /**
     * Space-separated name value pairs that OK appends to the term name; for example a=1 and b=2
     * give "a 1 b 2", and no properties give an empty string.
     */
    public String propertiesReturnString() {
      String toreturn = "";
      int st = properties.size() ;
      for (int t = 0; t < st; t++) {
        toreturn = toreturn +  ((LCProp) properties.elementAt(t)).name + 
		                           " " + 
						           ((LCProp) properties.elementAt(t)).value;
	    if (t < st-1) toreturn = toreturn + " ";
      }
      return toreturn;
	}
    /**
     * True only when every value is non-empty; the loop stops at the first empty one, and a term
     * with no properties counts as complete.
     */
    public boolean isComplete() {
	  boolean complete = true;
	  int st = properties.size() ;
	  for (int t = 0; complete && t < st; t++) {
		complete = !(((LCProp) properties.elementAt(t)).value.equalsIgnoreCase("")); 
	  }
	  return complete;
	}
	// return panel
     public JComponent getInterface(JButton ok, JButton cancel, JTextArea propsfield) {
	   // The grid has two columns and one row per property plus one for the buttons; components
	   // are added as label and field pairs, so a property's label sits at index 2i and its field
	   // at 2i+1, which the OK handler relies on.
	   final int psize = properties.size();
       final JPanel propPanel = new JPanel(new GridLayout(psize+1, 2));
       JLabel label = null;
       JTextField text = null;
       
	   for (int i = 0; i < psize; i++) {
          label = new JLabel(((LCProp) properties.elementAt(i)).getName(), SwingConstants.RIGHT);
          propPanel.add(label);
          text = new JTextField(((LCProp) properties.elementAt(i)).getValue(), 10);
          propPanel.add(text);
       	} 
	   // values edited in the panel are written back to the properties
       ok.addActionListener(new ActionListener() {
         // Each label's text is looked up by name in properties, that property's value is set from
         // the field beside it, and then the whole list is shown in propsfield.
         public void actionPerformed(ActionEvent e) {
           String propval = "";
           Component[] com = propPanel.getComponents();
           for (int c = 0; c < com.length; c++) {
             if (com[c].getClass().getName().equalsIgnoreCase( "javax.swing.JTextField" )) {
			   propval = propval + ((JTextField) com[c]).getText();
		     }
	      }
          // reset
		  for (int i = 0; i < psize; i++) {
		     if (com[i*2].getClass().getName().equalsIgnoreCase("javax.swing.JLabel")) {
			   String currentprop = ((JLabel) com[i*2]).getText();
			   // could be faster !!
			   int jj = 0;
				for (; jj < properties.size(); jj++) {
				  LCProp lp = (LCProp) properties.elementAt(jj);
				  if (lp.name.equalsIgnoreCase(currentprop)) break;
				}
				((LCProp) properties.elementAt(jj)).value = ((JTextField) com[i*2+1]).getText();
             }
		  }
         propsfield.setText(propertiesToString());
		 }
       });
       cancel.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e){
		 	// Only prints; the frame itself is closed by TermsFrame's own listener.
		 	System.out.println("cancel");
         }
       });
	   propPanel.add(ok);
       propPanel.add(cancel);
       return propPanel;
     }
  }

  /**
   * Separate window holding one term's parameter panel; it listens to its own OK and Cancel and to
   * the owning LCWindow, and hides and disposes itself on any event.
   */
  public static class TermsFrame extends JFrame implements ActionListener {
      private final LCWindow window;
  
      public TermsFrame(LCWindow win, LCTerm lcterm, JTextArea propsfield ) {
        super(lcterm.getName() + " params:");
        window = win;
     	JButton ok = new JButton("OK");
     	JButton cancel = new JButton("Cancel");
    	// getInterface attaches the write-back handler to ok; this frame's close handler is
    	// attached to the same button just after.
    	getContentPane().add(lcterm.getInterface(ok,cancel,propsfield));
        ok.addActionListener(this);
        cancel.addActionListener(this);
        this.getRootPane().setDefaultButton(ok);
        pack();
        setVisible(true);
        // Also closes this frame when the dialog fires OK or Cancel.
        window.addActionListener(this);
      }
      public void actionPerformed(ActionEvent e) {
        setVisible(false);
        dispose();
      }
  } 
}
