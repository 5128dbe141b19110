/*
 * Combines three text fields into one space-separated result and sends it, as an event whose
 * source is the window, to the window's listeners.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

class ParamsOkListener
implements ActionListener {
    private final JTextField knc;
    private final JTextField abc;
    private final JTextField krc;
    private final LCWindow window;

    ParamsOkListener(LCWindow w, JTextField txt, JTextField abe, JTextField kre) {
        window = w;
        knc = txt;
        abc = abe;
        krc = kre;
    }

    public void actionPerformed(ActionEvent e) {
        String toreturn = "";
        String kn = knc.getText();
        // A blank first field defaults to body_of_knowledge.
        if (kn.equalsIgnoreCase("")) kn = "body_of_knowledge";
		  String ac = abc.getText();
        String cc = krc.getText();
        // Either other field blank or "(none)" gives "(none)"; otherwise fields k, a and c give "k
        // a c".
        if (ac.equalsIgnoreCase("") || ac.equalsIgnoreCase("(none)") || cc.equalsIgnoreCase("") || cc.equalsIgnoreCase("(none)"))
         toreturn = "(none)";
        else
		      toreturn = kn + " " + ac + " " + cc ;
		  System.out.println(toreturn);
		  final ActionEvent newEvent = new ActionEvent(window,
			  											                             e.getID(),
			  											                             toreturn);
      window.listeners.actionPerformed(newEvent);
    }
}
