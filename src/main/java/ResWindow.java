/*
 * Builds a non-modal "Broker Response" dialog from a broker reply that arrives as a text list of
 * signed byte values. The constructor turns those bytes into RDF text, saves it to msg.rdf, loads
 * it into an in-memory Jena model and finds the broker-response resource. Each member of its
 * rdf:Alt becomes one alternative: an rdf:Seq of services parsed through parseService,
 * parseTransformation and parseKnowledge into the nested Service, Trans and BOK holders, plus a
 * lifecycle column built by parseLC. The holders print themselves to the console or a StringBuffer
 * and build Swing components, and each alternative gets its own tab.
 */
import com.hp.hpl.mesa.rdf.jena.common.SelectorImpl;
import com.hp.hpl.mesa.rdf.jena.mem.ModelMem;
import com.hp.hpl.mesa.rdf.jena.model.Model;
import com.hp.hpl.mesa.rdf.jena.model.NodeIterator;
import com.hp.hpl.mesa.rdf.jena.model.RDFNode;
import com.hp.hpl.mesa.rdf.jena.model.ResIterator;
import com.hp.hpl.mesa.rdf.jena.model.Resource;
import com.hp.hpl.mesa.rdf.jena.model.Statement;
import com.hp.hpl.mesa.rdf.jena.model.StmtIterator;
import com.hp.hpl.mesa.rdf.jena.vocabulary.RDF;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

public class ResWindow extends JDialog {
	/**
	 * Shared by all dialogs and replaced by each constructor that gets past the alternatives
	 * parsing; it starts empty with numberAlts 0.
	 */
	static BAlternatives alternatives = new BAlternatives();

    /**
     * Keeps only the local part after the last '#', so "ns#Text" gives "Text"; with no '#'
     * lastIndexOf returns -1, the substring starts at 0 and the whole string comes back.
     */
    public static String removeURI (String fullname) {
	    return fullname.substring (fullname.lastIndexOf("#")+1);
	}

	/**
	 * Holds one piece of knowledge: its name plus full URIs for the representation format and
	 * abstraction level, which the writers shorten with removeURI.
	 */
	public static class BOK {
		public String kname;
		public String repform;
		public String ablevel;

		/**
		 * Arguments come as name, abstraction level, representation format, which differs from the
		 * field declaration order; parseKnowledge passes them in this order.
		 */
		public BOK (String kname, String ablevel, String repform) {
			this.kname = kname;
			this.repform = repform;
			this.ablevel = ablevel;
		}

		/**
		 * Prints "*knowledge (name): format@level" using the local names of both URIs, e.g.
		 * "*knowledge (k1): Text@Concept".
		 */
		public void prettyWrite() {
			System.out.println ("*knowledge ("+kname+"): "+removeURI(repform)+"@"+removeURI(ablevel));
		}

		public void bufferWrite (StringBuffer sb) {
    		sb.append ("*knowledge ("+kname+"): "+removeURI(repform)+"@"+removeURI(ablevel)+"\n");
		}


		/**
		 * Icon-over-text button labelled with the name; the format@level detail appears only in
		 * the tooltip, and the icon is loaded from bok.gif by file path.
		 */
		public JComponent cWrite() {
    		ImageIcon bokIcon = new ImageIcon("bok.gif");
			JButton bokButton = new JButton (kname, bokIcon);
			bokButton.setVerticalTextPosition (AbstractButton.BOTTOM);
			bokButton.setHorizontalTextPosition (AbstractButton.CENTER);
			bokButton.setToolTipText (kname+": "+removeURI(repform)+"@"+removeURI(ablevel));
			return bokButton;
		}

	}

	public static class Trans {
		public String tname;
		public String ttype;

		/**
		 * Fixed room for five inputs; only the first ninputk slots are meaningful, and the
		 * constructor's copy loop throws for more than five.
		 */
		public BOK[] inputk = new BOK [5];
		public BOK outputk;
		public int ninputk;

		/**
		 * Copies just ninputk entries, so a null inputk array is accepted when ninputk is 0, as
		 * parseTransformation's fallback passes.
		 */
		public Trans (String tname, String ttype, int ninputk,
										BOK[] inputk, BOK outputk) {
			this.tname = tname;
			this.ttype = ttype;
			this.ninputk = ninputk;
			for (int i=0; i<ninputk; i++) {
				this.inputk[i] = inputk[i];
			}
			this.outputk = outputk;
		}

		public void prettyWrite() {
			System.out.println ("*transformation: "+tname+"("+removeURI(ttype)+"):");
			System.out.println ("-input knowledge:");
			for (int i=0; i<ninputk; i++) {
				inputk[i].prettyWrite();
			}
			System.out.println ("-output knowledge:");
			outputk.prettyWrite();
		}

		public void bufferWrite (StringBuffer sb) {
			sb.append ("*transformation: "+tname+"("+removeURI(ttype)+"):\n-input knowledge:\n");
			for (int i=0; i<ninputk; i++) {
				inputk[i].bufferWrite(sb);
			}
			sb.append ("-output knowledge:\n");
			outputk.bufferWrite(sb);
		}


		/**
		 * Lays out a five-row grid: input knowledge, arrows pointing toward the centre, the
		 * transformation button, a down arrow, then the output knowledge. GridLayout fills row by
		 * row, so each of the five loops must add exactly columns components to keep the rows
		 * aligned.
		 */
		public JComponent cWrite() {
			boolean even = false;
			if ((ninputk%2)==0) {
				even = true;
			}
			// An even input count gets blank filler columns between inputs so that a true centre
			// column exists, e.g. 2 inputs give 3 columns and 4 give 7; an odd count uses one
			// column per input.
			int columns = ninputk;
			if (even) {	//add fillers
				columns = ninputk*2-1;
			}
			// 1-based centre column: 3 columns give half 2, and 7 give 4.
			int half = (columns+1)/2;

			JPanel trans = new JPanel (new GridLayout (5,columns));
			trans.setMinimumSize(new Dimension(60,40));
			for (int i=0; i<columns; i++) {
				if (even) {
					if (i%2 == 1) {
						trans.add(new JLabel (" "));
					} else {
						trans.add(inputk[i/2].cWrite());
					}
				} else {
					trans.add(inputk[i].cWrite());
				}
			}
			// Arrow row: columns left of centre get rdarrow, right of centre ldarrow, the centre
			// darrow. The filler test comes first, so with 2 inputs (3 columns, half 2) the centre
			// is blank and the row reads rdarrow, blank, ldarrow; with 3 inputs it reads rdarrow,
			// darrow, ldarrow.
			for (int i=0; i<columns; i++) {
				if (even && i%2 == 1) {
					trans.add(new JLabel (" "));
				} else if ((i+1) == half) {
					ImageIcon transIcon = new ImageIcon("darrow.gif");
					trans.add(new JLabel (transIcon));
				} else if ((i+1) < half) {
					ImageIcon transIcon = new ImageIcon("rdarrow.gif");
					trans.add(new JLabel (transIcon, JLabel.RIGHT));
				} else if ((i+1) > half) {
					ImageIcon transIcon = new ImageIcon("ldarrow.gif");
					trans.add(new JLabel (transIcon, JLabel.LEFT));
				}
			}
			// The transformation button occupies only the centre column, with the local name of
			// its type in the tooltip.
			for (int i=0; i<columns; i++) {
				if ((i+1) == half) {
    					ImageIcon transIcon = new ImageIcon("trans.gif");
					JButton transButton = new JButton (tname, transIcon);
					transButton.setVerticalTextPosition (AbstractButton.BOTTOM);
					transButton.setHorizontalTextPosition (AbstractButton.CENTER);
					transButton.setToolTipText (tname+": " + removeURI(ttype));

					trans.add(transButton);
				} else {
					trans.add (new JLabel (" "));
				}
			}
			for (int i=0; i<columns; i++) {
				if ((i+1) == half) {
					ImageIcon transIcon = new ImageIcon("darrow.gif");
					trans.add(new JLabel (transIcon));
				} else
					trans.add(new JLabel (" "));
			}

			// The single output goes under the centre, below the down arrow of the previous row.
			for (int i=0; i<columns; i++) {
				if ((i+1) == half) {
					trans.add(outputk.cWrite());
				} else
					trans.add(new JLabel (" "));
			}

			return trans;
		}
	}

	/**
	 * Pairs a service's name and sender URI with the one transformation it performs.
	 */
	public static class Service {
		public String sname;
		public String sURI;
		public Trans trans;

		public Service (String sname, String sURI, Trans trans) {
			this.sname = sname;
			this.sURI = sURI;
			this.trans = trans;
		}

		public void prettyWrite() {
			System.out.println ("*service "+sname+" (@"+sURI+"):");
			trans.prettyWrite();
		}

		public void bufferWrite (StringBuffer sb) {
			sb.append ("*service "+sname+" (@"+sURI+"):\n");
			trans.bufferWrite(sb);
		}

		/**
		 * Reuses the transformation panel and frames it with a right-justified border titled
		 * name(URI).
		 */
		public JComponent cWrite() {
			TitledBorder border = new TitledBorder(sname+"("+sURI+")");
			border.setTitleJustification (TitledBorder.RIGHT);
			JComponent serv = trans.cWrite();
			serv.setBorder(border);
			return serv;
		}
	}

	/**
	 * Ordered chain of services for one alternative; at most 20 fit in serviceChain, and only the
	 * first slength are used.
	 */
	public static class BSequence {
		public int slength;
		public Service[] serviceChain = new Service [20];

		public BSequence (int slength, Service[] serviceChain) {
			this.slength = slength;
			for (int i=0; i<slength; i++) {
				this.serviceChain[i] = serviceChain [i];
			}
		}

		public void prettyWrite() {
			for (int i=0; i<slength; i++) {
				serviceChain[i].prettyWrite();
				if (i < (slength-1)) {
					System.out.println ("-----and then:-----");
				}
			}
		}

		public void bufferWrite (StringBuffer sb) {
			for (int i=0; i<slength; i++) {
				serviceChain[i].bufferWrite(sb);
				if (i < (slength-1)) {
					sb.append ("-----and then:-----\n");
				}
			}
		}

		public JComponent cWrite() {
			// Alternates service panels and arrows down one column, so slength services need
			// 2*slength-1 rows, e.g. 3 services give 5 rows.
			JPanel seq = new JPanel (new GridLayout (slength*2-1,1));
			seq.setMinimumSize(new Dimension(80,50));
			for (int i=0; i<slength; i++) {
				seq.add(serviceChain[i].cWrite());
				if (i < (slength-1)) {
    					ImageIcon bigdarrowIcon = new ImageIcon("bigdarrow.gif");
					JLabel bigdarrow = new JLabel (bigdarrowIcon, JLabel.CENTER);
					seq.add(bigdarrow);
				}
			}
			return seq;
		}
	}

	/**
	 * Holds up to 50 alternative sequences, of which the first numberAlts are valid.
	 */
	public static class BAlternatives {
		public int numberAlts;
		public BSequence[] alternatives = new BSequence [50];

		public BAlternatives () {}

		public BAlternatives (int anumber, BSequence[] alts) {
			this.numberAlts = anumber;
			for (int i=0; i<numberAlts; i++) {
				this.alternatives[i] = alts[i];
			}
		}

		public void prettyWrite() {
			for (int i=0; i<numberAlts; i++) {
				System.out.println("*********************ALTERNATIVE "+(i+1)+"*******************");
				alternatives[i].prettyWrite();
			}
		}

		public void bufferWrite (StringBuffer sb) {
			for (int i=0; i<numberAlts; i++) {
				sb.append ("*********************ALTERNATIVE "+(i+1)+"*******************\n");
				alternatives[i].bufferWrite(sb);
			}
		}


		/**
		 * Writes one alternative chosen by its 0-based index, labelled with index+1.
		 */
		public void altBufferWrite (StringBuffer sb, int ind) {
			sb.append ("*********************ALTERNATIVE "+(ind+1)+"*******************\n");
			alternatives[ind].bufferWrite(sb);
		}

		/**
		 * Returns the scroll pane around the chosen sequence's component, with a preferred size of
		 * 500x500; ind must be below numberAlts.
		 */
		public JComponent altCWrite (int ind) {
			JPanel panel = new JPanel();
			JScrollPane browserpane = new JScrollPane(alternatives[ind].cWrite());
			browserpane.setPreferredSize (new Dimension(500,500));
			panel.setPreferredSize (new Dimension(300,300));
			panel.add (browserpane);
			return browserpane;
		}
	}

	/**
	 * Turns a lifecycle step into a button by following its lcterm and reading every statement
	 * whose subject is that term. A predicate named "type" in any case supplies the label from its
	 * object's local name; each other predicate adds "name=value " to the tooltip unless the value
	 * is "?". Example: type Draft, format=pdf, date=? gives label "Draft" and tooltip "format=pdf
	 * ". Any exception, such as a missing lcterm or a literal type, gives a button labelled
	 * "error".
	 */
	public static JComponent parseLC (Resource step, Model model) {
		try {
			Resource lcterm = (Resource)step.getProperty(KB.lcterm).getObject();
			// get the list of elements of the lifecycle term
			StmtIterator lcprop = model.listStatements (new SelectorImpl (lcterm, null, (RDFNode)null));
			// Stays empty if the term has no type statement, which leaves the button without text.
			String stepType             = "";
			String stepDetails             = "";
			while (lcprop.hasNext()) {
        			Statement lcstmt = lcprop.next();

        			String propname = lcstmt.getPredicate().getLocalName();

        			if (!propname.equalsIgnoreCase ("type")) {
					String objname = lcstmt.getObject().toString();
                			if (!objname.equalsIgnoreCase("?")) {
                	        			stepDetails = stepDetails+propname+"="+objname+" ";
        				}
				} else {
					Resource lctype = (Resource) lcstmt.getObject();
					stepType = lctype.getLocalName();
				}
        		}

			System.out.println (stepType+" : "+stepDetails);

			JButton buttLC = new JButton (stepType);
			buttLC.setToolTipText (stepDetails);
			return buttLC;
		} catch (Exception e) {
			System.out.println(e);
			return new JButton ("error");
		}
	}




	/**
	 * Reads servicename, senderURI and the service link to the transformation resource; if any is
	 * missing or of the wrong kind, the error is printed and a Service with all-null fields is
	 * returned.
	 */
	public static Service parseService (Resource serv) {
		try {
			String sname = serv.getProperty(KB.servicename).getObject().toString();
			String sURI  = serv.getProperty(KB.senderURI).getObject().toString();
			System.out.println ("Service:"+sname+" at: "+sURI);
			Resource trans = (Resource) serv.getProperty (KB.service).getObject();
			return new Service (sname, sURI, parseTransformation(trans));
		} catch (Exception e) {
			System.out.println(e);
			return new Service (null, null, null);
		}
	}

	/**
	 * Collects each inputknowledge object in statement order, then the single outputknowledge.
	 * More than five inputs raise an index exception, which, like any other failure here, yields
	 * an empty Trans with zero inputs.
	 */
	public static Trans parseTransformation (Resource trans) {
		try {
			String tname = trans.getProperty(KB.name).getObject().toString();
			String ttype  = trans.getProperty(KB.transformationtype).getObject().toString();
			System.out.println ("transformation: "+tname+" ("+ttype+")");
			int ninputk = 0;
			BOK[] inputk = new BOK [5];
			// iterate over inputknowledge
		    	StmtIterator iter1 = trans.listProperties(KB.inputknowledge);
		    	while (iter1.hasNext()) {
        			Resource knowledge = (Resource) iter1.next().getObject();
				inputk[ninputk++] = parseKnowledge (knowledge);
			}
			Resource knowl = (Resource) trans.getProperty(KB.outputknowledge).getObject();
			BOK outputk = parseKnowledge (knowl);
			return new Trans (tname, ttype, ninputk, inputk, outputk);
		} catch (Exception e) {
			System.out.println(e);
			return new Trans (null, null, 0, null, null);
		}
	}

	/**
	 * Reads name, abstractionlevel and representationformat and keeps their full string form,
	 * since only the writers shorten them; failures give a BOK with null fields.
	 */
	public static BOK parseKnowledge (Resource knowledge) {
		try {
			String kname = knowledge.getProperty(KB.name).getObject().toString();
			String ablevel  = knowledge.getProperty(KB.abstractionlevel).getObject().toString();
			String repform = knowledge.getProperty(KB.representationformat).getObject().toString();
			System.out.println ("knowledge ("+kname+"): "+ablevel+"@"+repform);
			return new BOK (kname, ablevel, repform);
		} catch (Exception e) {
			System.out.println(e);
			return new BOK (null, null, null);
		}
	}

 
    /**
     * Wraps the text in a scrollable text area of 10 rows and 50 columns.
     */
    protected Component makeTextPanel(String text) {
        JTextArea textArea = new JTextArea(text, 10, 50);
        	return new JScrollPane(textArea);
    }

	/**
	 * Non-modal dialog owned by mFrame. All parsing and layout happen here; an exception escaping
	 * the steps below is printed as "Failed" and leaves the dialog holding whatever was added so
	 * far.
	 */
	public ResWindow (Frame mFrame, StringBuffer message) {
		super (mFrame, "Broker Response", false);

		Model model = new ModelMem();
		try {
			// Brackets, commas and spaces are all delimiters, so a message such as "[60, 63, 120]"
			// yields the tokens 60, 63 and 120.
			StringTokenizer st = new StringTokenizer (message.toString(), "[, ]");
			StringBuffer rdfsb = new StringBuffer();
			FileWriter fw = new FileWriter (new File ("msg.rdf"));
			while (st.hasMoreTokens()) {
				// Each token must fit a signed byte (-128 to 127), or parsing throws; masking with
				// 0xFF maps it to 0-255, so -61 becomes char 195, one char per byte.
				byte numb = (new Byte(st.nextToken())).byteValue();
				rdfsb.append((char) (numb & 0xFF));
				// The same char is mirrored into msg.rdf in the working directory as it is
				// decoded.
				fw.write(rdfsb.charAt(rdfsb.length()-1));
			}
			fw.close();
			// Parses the decoded text as RDF with an empty base URI, then dumps the model to
			// standard output.
			model.read(new StringReader(rdfsb.toString()),"");
			model.write(new PrintWriter(System.out));

			// Only the first subject typed as a broker response is handled.
			ResIterator iter = model.listSubjectsWithProperty (RDF.type, KB.Broker_response);
			if (!iter.hasNext()) {
				System.out.println ("RDF contains no response!");
			}
			Resource response = iter.next();

			// getString expects literal values for the sender URI and query reference; both are
			// shown on every outcome panel.
			String sender_URI = response.getProperty(KB.senderURI).getString();
    		String query_ref = response.getProperty(KB.responseto).getString();
			System.out.println ("senderURI="+sender_URI+" : "+query_ref);

			// Without a response property the dialog shows a single tab whose button disposes it,
			// and the constructor returns before the model is closed or the static alternatives
			// are replaced.
			if (!model.contains (response, KB.response)) {
				// if there are no alternatives
				System.out.println ("Response contains no alternatives!");
				JPanel onlyMessage = new JPanel (new GridLayout (5, 1));
        			onlyMessage.add (new JLabel ("From: ", JLabel.RIGHT));
        			onlyMessage.add (new JLabel (sender_URI, JLabel.CENTER));
        			onlyMessage.add (new JLabel ("in response to query: ", JLabel.RIGHT));
        			onlyMessage.add (new JLabel (query_ref, JLabel.CENTER));
				JButton okButton = new JButton ("The broker can find no matching services.");
                		okButton.addActionListener (new ActionListener () {
	                		public void actionPerformed (ActionEvent evt) {
	                			System.out.println ("cancel");
						ResWindow.this.dispose();
	                	    	}
                		});
				onlyMessage.add(okButton);

				onlyMessage.setMinimumSize(new Dimension(60,40));
			    	JTabbedPane resTabbedPane = new JTabbedPane();
                		ImageIcon middleIcon = new ImageIcon("noaltIcon.gif");
			    	resTabbedPane.addTab("No alternatives", middleIcon, onlyMessage, "No alternative");
				getContentPane().add(resTabbedPane);
				pack();
				return;
			}

			// The response object is an rdf:Alt, and each member is itself an rdf:Seq of services
			// for one alternative.
			Resource altresource = (Resource)response.getProperty(KB.response).getObject();
			NodeIterator altnodes =  model.getAlt (altresource).iterator();


			// Room for 20 alternatives and for 20 services per alternative; more raise an index
			// exception that ends parsing through the outer catch.
			BSequence[] sequences = new BSequence [20];
			// we save for each alternative the corresponding informationspace as Swing Component
			Vector infospace = new Vector();
			int numberAlts = 0;
			if (altnodes.hasNext()) {
				while (altnodes.hasNext()) {
						System.out.println ("***********Alternative "+(numberAlts+1)+"*************");

					// for each alternative
					Resource servresource = (Resource) altnodes.next();
					NodeIterator servchain = model.getSeq (servresource).iterator();
					// Get sequence of services
					Service[] serviceChain = new Service [20];
					int nservice = 0;
					if (servchain.hasNext()) {
						// and for each service
						while (servchain.hasNext()) {
							Resource serv = (Resource) servchain.next();
							serviceChain [nservice++] = parseService (serv);
							if (servchain.hasNext()) {
								System.out.println(" ****and then ");
							}
						}


					} else {
						System.out.println ("Empty Sequence.");
					}

					// Get lifecycle: sequence of ephemerals
					if (model.contains (servresource, KB.lcsequence)) {
						Resource lcepresource = (Resource)servresource.getProperty(KB.lcsequence).getObject();
						NodeIterator lcepchain = model.getSeq (lcepresource).iterator();
						Vector lcchain = new Vector();
						if (lcepchain.hasNext()) {
							while (lcepchain.hasNext()) {
								Resource step = (Resource) lcepchain.next();
								lcchain.add (parseLC (step, model));
								if (lcepchain.hasNext()) {
									System.out.println(" followed by ");
								}
							}

							int stepsSpaces = lcchain.size();

							// Four header labels plus steps interleaved with arrows, e.g. 3 steps
							// give 3*2-1+4 = 9 rows.
							JPanel infospacePanel = new JPanel (new GridLayout (stepsSpaces*2-1+4,1));
        						infospacePanel.add (new JLabel ("From: ", JLabel.RIGHT));
        						infospacePanel.add (new JLabel (sender_URI, JLabel.CENTER));
        						infospacePanel.add (new JLabel ("in response to query: ", JLabel.RIGHT));
        						infospacePanel.add (new JLabel (query_ref, JLabel.CENTER));


							for (int i=0; i<stepsSpaces; i++) {
								JComponent stepButton = (JComponent) lcchain.elementAt (i);
								infospacePanel.add(stepButton);

								if (i < stepsSpaces-1) {	//if not last
    									ImageIcon bigdarrowIcon = new ImageIcon("bigdarrow.gif");
									JLabel bigdarrow = new JLabel (bigdarrowIcon, JLabel.CENTER);
									infospacePanel.add(bigdarrow);
								}
							}

							infospace.add(infospacePanel);

						} else {
							System.out.println ("Empty lifecycle sequence?");
							infospace.add (new JButton ("No formal lifecycle"));

						}

					}  else {
						System.out.println ("No lifecycle associated with this sequence.");
						JPanel onlyMessage = new JPanel (new GridLayout (5, 1));
        						onlyMessage.add (new JLabel ("From: ", JLabel.RIGHT));
        						onlyMessage.add (new JLabel (sender_URI, JLabel.CENTER));
        						onlyMessage.add (new JLabel ("in response to query: ", JLabel.RIGHT));
        						onlyMessage.add (new JLabel (query_ref, JLabel.CENTER));
						onlyMessage.add (new JButton ("No formal lifecycle"));
						infospace.add(onlyMessage);
					}

					// An empty service Seq is still stored, with length 0.
					sequences[numberAlts++] = new BSequence (nservice, serviceChain);

				}
			} else {
				// An Alt with no members shows the same no-alternatives tab as a missing response,
				// but parsing continues, so numberAlts stays 0 and no second tab is added.
				System.out.println ("No alternatives found.");
				// we will just make it so the description of the informationspace
				// says we couldn't find any
				JPanel onlyMessage = new JPanel (new GridLayout (5, 1));
        			onlyMessage.add (new JLabel ("From: ", JLabel.RIGHT));
        			onlyMessage.add (new JLabel (sender_URI, JLabel.CENTER));
        			onlyMessage.add (new JLabel ("in response to query: ", JLabel.RIGHT));
        			onlyMessage.add (new JLabel (query_ref, JLabel.CENTER));
				JButton okButton = new JButton ("The broker can find no matching services.");
                		okButton.addActionListener (new ActionListener () {
	                		public void actionPerformed (ActionEvent evt) {
	                			System.out.println ("cancel");
						ResWindow.this.dispose();
	                	    	}
                		});

				onlyMessage.add(okButton);
				onlyMessage.setPreferredSize (new Dimension(300,200));


				JTabbedPane resTabbedPane = new JTabbedPane();
	                	ImageIcon middleIcon = new ImageIcon("noaltIcon.gif");
			    	resTabbedPane.addTab("No alternatives", middleIcon, onlyMessage, "No alternative");
				getContentPane().add(resTabbedPane);
				pack();
			}

			// The model is no longer needed, because everything shown later has already been
			// copied into the holder objects and Swing components.
			model.close ();



			// Replaces the shared static set, copying the first numberAlts sequences.
			alternatives = new BAlternatives (numberAlts, sequences);


			System.out.println ("Found: "+numberAlts+" alternatives");
        		alternatives.prettyWrite();

			if (numberAlts > 0) {

				ImageIcon altIcon = new ImageIcon ("altIcon.gif");

				JTabbedPane tabbedPane = new JTabbedPane();
				// One tab per alternative, each pairing the service diagram from altCWrite with
				// that alternative's lifecycle component from infospace.
				for (int i=0; i<numberAlts; i++) {
					StringBuffer sb = new StringBuffer();
					alternatives.altBufferWrite(sb, i);

					JPanel browse = new JPanel ();

					// show the service requests
					browse.add (alternatives.altCWrite (i));

					// and add the corresponding informationspace
					//Swing component for informationSpace
					browse.add((JComponent) infospace.elementAt(i));
					tabbedPane.addTab ("alternative"+(i+1), altIcon,
											browse, "alternative-"+(i+1));
				}
				getContentPane().add(tabbedPane);
				pack();



			}

		} catch (Exception e) {
			// Any failure, from a malformed byte token to a missing property, lands here and is
			// only printed.
			System.out.println ("Failed: "+e);
		}

	}

}
