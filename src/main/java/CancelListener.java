/*
 * Forwards a button press to the window's listeners as a new event whose source is the window and
 * whose command is "cancel".
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener
implements ActionListener {
    private final LCWindow window;

    CancelListener(LCWindow w) {
        window = w;
    }

    public void actionPerformed(ActionEvent e) {
		final String toshow = "cancel";
		System.out.println(toshow);
		final ActionEvent newEvent = new ActionEvent(window,
			 			                             e.getID(),
												 toshow);
        window.listeners.actionPerformed(newEvent);
    }
}
