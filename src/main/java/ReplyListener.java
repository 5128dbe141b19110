/*
 * Thread that loops forever, passing empty buffers to RdfBrokerComms.receive on its port, then
 * showing replyBody in a new ResWindow and appending the sender to panel.stc.
 */
import java.awt.Frame;

class ReplyListener extends Thread
{
   private final int port;
   private final KTPanel panel;

   ReplyListener(final KTPanel panel, final int port)
   {
      this.panel = panel;
      this.port = port;
   }

   public void run()
   {
      while (true)
      {
         final StringBuffer sender   = new StringBuffer();
         final StringBuffer replyBody = new StringBuffer();
         RdfBrokerComms.receive(port, sender, replyBody);
         final Frame f = new Frame();
         final ResWindow resWindow = new ResWindow( f,replyBody );
         resWindow.show();
         replyBody.delete(0, replyBody.length());
         panel.stc.append("Received reply from " + sender + "\n");
      }
   }
}
