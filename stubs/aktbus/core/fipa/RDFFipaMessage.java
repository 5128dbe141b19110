// Stand-in for the AKT bus (aktbus.core), which no registry serves: a FIPA message
// with RDF content, sent as FIPA ACL text over TCP to the receiver URL's host and port.
package aktbus.core.fipa;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.ConnectException;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RDFFipaMessage {
    private static final Pattern FORM = Pattern.compile(
            "\\((\\S+)\\s+:sender\\s+(\\S+)\\s+:receiver\\s+(\\S+)\\s+:content\\s+\"([^\"\\\\]*+(?:\\\\.[^\"\\\\]*+)*+)\"\\s*\\)\\s*");
    private static final int RETRY_MILLIS = 5000;

    private final URL sender;
    private final URL receiver;
    private String performative = "inform";
    private String content;

    public RDFFipaMessage(URL sender, URL receiver, String content) {
        this.sender = sender;
        this.receiver = receiver;
        this.content = content;
    }

    public void set_performative(String performative) {
        this.performative = performative;
    }

    public void set_fipa_content(String content) {
        this.content = content;
    }

    public URL get_sender() {
        return sender;
    }

    public String get_fipa_content() {
        return content;
    }

    // The message in FIPA ACL text form.
    public void pretty_write(Writer writer) throws IOException {
        writer.write("(" + performative + "\n :sender " + sender + "\n :receiver " + receiver
                + "\n :content \"" + content.replace("\\", "\\\\").replace("\"", "\\\"") + "\")\n");
    }

    // Delivers the message to the receiver, retrying a refused connection for a few seconds.
    public void send() throws IOException, InterruptedException {
        int port = receiver.getPort() == -1 ? receiver.getDefaultPort() : receiver.getPort();
        long giveUp = System.currentTimeMillis() + RETRY_MILLIS;
        Socket socket;
        while (true) {
            try {
                socket = new Socket(receiver.getHost(), port);
                break;
            } catch (ConnectException e) {
                if (System.currentTimeMillis() > giveUp) throw e;
                Thread.sleep(100);
            }
        }
        try (Writer writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8)) {
            pretty_write(writer);
        } finally {
            socket.close();
        }
    }

    // Reads a message in the form that pretty_write gives, up to the end of the input.
    public static RDFFipaMessage read(Reader reader) throws IOException {
        StringWriter text = new StringWriter();
        reader.transferTo(text);
        Matcher m = FORM.matcher(text.toString());
        if (!m.matches()) throw new IOException("Not a FIPA message: " + text);
        RDFFipaMessage message = new RDFFipaMessage(new URL(m.group(2)), new URL(m.group(3)),
                m.group(4).replaceAll("\\\\(.)", "$1"));
        message.set_performative(m.group(1));
        return message;
    }
}
