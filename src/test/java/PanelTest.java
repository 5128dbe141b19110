/*
 * Drives KTPanel as a user would: main opens it, components are found by walking the component
 * tree, and buttons and tree nodes are clicked or selected on the Swing event thread before the
 * panel's fields, tables and status text are checked. Sending tests run an AktBusReceiver on a
 * free port in place of the broker, read the FIPA message the panel sends and compare its content
 * with generateRDF. Replies go back through RdfBrokerComms.send to the agent port the panel
 * listens on. The static helpers are shared with BrokerMessagesTest. Every window is disposed
 * after each test, so a later lookup of a showing window finds only that test's windows.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import aktbus.core.AktBusReceiver;
import aktbus.core.fipa.RDFFipaMessage;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// The panel as a user drives it: the windows are found in the component tree and clicked.
class PanelTest {
    /**
     * Like Runnable but may throw checked exceptions, so test lambdas need no try blocks.
     */
    interface Step {
        void run() throws Exception;
    }

    /**
     * Runs the step on the event thread and waits for it. An Exception from the step is rethrown
     * on the test thread. An assertion failure is an Error and escapes the catch, but
     * invokeAndWait wraps it in an InvocationTargetException, so it still fails the test.
     */
    static void edt(Step step) throws Exception {
        Exception[] thrown = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                step.run();
            } catch (Exception e) {
                thrown[0] = e;
            }
        });
        if (thrown[0] != null) throw thrown[0];
    }

    /**
     * Polls the open windows up to 200 times, 50 ms apart, about ten seconds in all, and returns
     * the first showing instance of the type. The call to fail throws, so its generic return is
     * never used.
     */
    static <T extends Window> T showing(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) return type.cast(w);
            }
            Thread.sleep(50);
        }
        return fail("no " + type.getSimpleName() + " showing");
    }

    /**
     * Depth-first and pre-order over all descendants, not including c itself. Dialogs and frames
     * are separate windows, not children of c, so they are looked up with showing.
     */
    static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) found.add(type.cast(child));
            if (child instanceof Container) found.addAll(all((Container) child, type));
        }
        return found;
    }

    /**
     * Gives the first match in tree order; none at all throws NoSuchElementException, which fails
     * the test.
     */
    static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
        return all(c, type).stream().filter(test).findFirst().orElseThrow();
    }

    /**
     * Button text is trimmed before comparing, so labels padded with spaces still match. doClick
     * runs the listeners at once on the calling thread.
     */
    static void click(Container c, String text) {
        find(c, AbstractButton.class, b -> text.equals(b.getText().trim())).doClick();
    }

    /**
     * Fields are found by their current text, mostly the defaults the panel fills in.
     */
    static JTextField field(Container c, Predicate<String> text) {
        return find(c, JTextField.class, f -> text.test(f.getText()));
    }

    /**
     * Finds the tree by the text of its root. The expand loop rereads getRowCount each turn, so
     * rows that appear when a parent opens are expanded too, and the whole tree is open before the
     * search. Selecting the row fires the selection listeners just as a mouse click does.
     */
    static void pick(Container c, String root, String name) {
        JTree tree = find(c, JTree.class, t -> t.getModel().getRoot().toString().equals(root));
        for (int row = 0; row < tree.getRowCount(); row++) tree.expandRow(row);
        for (int row = 0; row < tree.getRowCount(); row++) {
            if (tree.getPathForRow(row).getLastPathComponent().toString().equals(name)) {
                tree.setSelectionRow(row);
                return;
            }
        }
        fail(name + " is not under " + root);
    }

    /**
     * Swaps System.out for an auto-flushing buffer and restores it in finally, even when the step
     * throws. The bytes are decoded with the platform charset.
     */
    static String stdout(Step step) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            step.run();
        } finally {
            System.setOut(out);
        }
        return captured.toString();
    }

    // Text as the byte list that the panel and the broker send, and back.
    static String bytes(String text) {
        // Each char is cast to one byte, keeping its low 8 bits. A comma comes before every item
        // but the first, because the builder is longer than "[" only after the first item. For
        // example, "<?" gives "[60,63]".
        StringBuilder list = new StringBuilder("[");
        for (char c : text.toCharArray()) list.append(list.length() > 1 ? "," : "").append((byte) c);
        return list.append("]").toString();
    }

    /**
     * Splits on brackets, commas and spaces and turns each signed byte back into a char, so
     * "[60,63]" gives "<?".
     */
    static String text(String bytes) {
        StringBuilder text = new StringBuilder();
        StringTokenizer st = new StringTokenizer(bytes, "[, ]");
        while (st.hasMoreTokens()) text.append((char) Byte.parseByte(st.nextToken()));
        return text.toString();
    }

    /**
     * Read as ISO-8859-1 so each byte of the file becomes one char, the inverse of the cast in
     * bytes.
     */
    static String resource(String name) throws Exception {
        try (InputStream in = PanelTest.class.getClassLoader().getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    /**
     * Binds port 0 so the system picks a free port, then releases it for the test to reuse.
     */
    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * Starts the program as from the command line and waits for its frame to show.
     */
    static KTPanel start(String... args) throws Exception {
        KTPanel.main(args);
        return showing(KTPanel.class);
    }

    // Opens the knowledge window from the panel's button, picks what is given and presses OK.
    static void knowledge(KTPanel p, String button, String name, String abstraction, String representation)
            throws Exception {
        edt(() -> click(p, button));
        BoKWindow w = showing(BoKWindow.class);
        edt(() -> {
            if (name != null) all(w, JTextField.class).get(0).setText(name);
            if (abstraction != null) pick(w, "Knowledge_abstraction", abstraction);
            if (representation != null) pick(w, "Knowledge_representation", representation);
            click(w, "OK");
        });
    }

    /**
     * Polls for about ten seconds, then asserts, with the whole area as the failure message.
     */
    static void waitFor(JTextArea area, String text) throws InterruptedException {
        for (int i = 0; i < 200 && !area.getText().contains(text); i++) Thread.sleep(50);
        assertTrue(area.getText().contains(text), area.getText());
    }

    /**
     * Disposes every window, including those left by a failed test or opened by main.
     */
    @AfterEach
    void closeWindows() throws Exception {
        edt(() -> {
            for (Window w : Window.getWindows()) w.dispose();
        });
    }

    @Test
    void startsWithTheTaxonomyAndPicksATransformationType() throws Exception {
        KTPanel p = start();
        edt(() -> {
            JTree tree = find(p, JTree.class, t -> true);
            assertEquals("Knowledge_transformation_type", tree.getModel().getRoot().toString());
            pick(p, "Knowledge_transformation_type", "Generalisation_synthesis");
            // Selecting a node in the taxonomy puts its name into the transformation-type field.
            assertEquals("Generalisation_synthesis", p.ktc.getText());
            click(p, "Clear transformation type");
            assertEquals("", p.ktc.getText());
        });
    }

    @Test
    void commandLineNamesSchemaAndBrokerOrPrintsUsage() throws Exception {
        // One argument is not enough: usage is printed, but a panel still opens, so it is disposed
        // before the next call.
        String usage = stdout(() -> KTPanel.main(new String[] {"KnowTransComms4.rdfs"}));
        assertTrue(usage.contains("java <classpath> KTPanel [<rdfs-sourcefile> <brokerURI>]"), usage);
        showing(KTPanel.class).dispose();
        String missing = stdout(() -> KTPanel.main(new String[] {"missing.rdfs", "http://localhost:8005"}));
        assertTrue(missing.contains("File: missing.rdfs not found"), missing);
        KTPanel p = start("KnowTransComms4.rdfs", "http://localhost:8005");
        // Changing the static URI after start leaves the field as built, so the field is still
        // found by the old value.
        KTPanel.brokerURI = "http://broker.example:8005";
        edt(() -> field(p, "http://localhost:8005"::equals));
    }

    @Test
    void knowledgeWindowFillsTheInputAndOutputTables() throws Exception {
        KTPanel p = start();
        // Six adds, but only five are kept: the sixth is not added.
        for (int i = 0; i < 6; i++) {
            knowledge(p, "Add input knowledge", null, "Instance_abstraction_level", "Numeric-value_pairs");
        }
        assertEquals(5, p.InputKnowledge.size());
        // Unnamed inputs get default names, so the fifth row is input-knowledge5, and the last
        // column defaults to acq.
        assertEquals("input-knowledge5", p.ikTable.getValueAt(4, 0));
        assertEquals("Instance_abstraction_level", p.ikTable.getValueAt(0, 1));
        assertEquals("Numeric-value_pairs", p.ikTable.getValueAt(0, 2));
        assertEquals("acq", p.ikTable.getValueAt(0, 3));
        // No representation picked gives an invalid definition, reported in the status area.
        knowledge(p, "Add input knowledge", null, "Instance_abstraction_level", null);
        assertTrue(p.stc.getText().contains("Invalid knowledge definition"));
        edt(() -> click(p, "Clear input knowledge"));
        assertEquals(0, p.InputKnowledge.size());
        // Clearing blanks the table rows instead of removing them.
        assertEquals("", p.ikTable.getValueAt(0, 0));

        knowledge(p, "Add output knowledge", "net", "Exclusive_domain_abstraction_level", "Connectionist_network");
        knowledge(p, "Add output knowledge", "rules", "Exclusive_domain_abstraction_level", "Attribute-value_pairs");
        // Only one output is kept; the second add replaces the first.
        assertEquals(1, p.OutputKnowledge.size());
        assertEquals("rules", p.okTable.getValueAt(0, 0));
        assertEquals("Attribute-value_pairs", p.okTable.getValueAt(0, 2));
        edt(() -> click(p, "Clear output knowledge"));
        assertEquals(0, p.OutputKnowledge.size());
        assertEquals("", p.okTable.getValueAt(0, 0));
    }

    @Test
    void lifecycleWindowGivesTheTermOfAnAdvert() throws Exception {
        KTPanel p = start();
        edt(() -> click(p, "Service advertisement"));
        knowledge(p, "Add input knowledge", "examples", "Instance_abstraction_level", "Numeric-value_pairs");
        knowledge(p, "Add input knowledge", "pairs", "Instance_abstraction_level", "Attribute-value_pairs");
        // The first text area of the panel shows the lifecycle term.
        JTextArea lct = all(p, JTextArea.class).get(0);

        edt(() -> click(p, "Add lifecycle term for this service"));
        LCWindow w = showing(LCWindow.class);
        // Picking a calculus rule opens its parameter frame.
        edt(() -> pick(w, "Calculus_rule", "Component_connection"));
        LCWindow.TermsFrame params = showing(LCWindow.TermsFrame.class);
        edt(() -> {
            // The parameter fields come filled with the names of the two inputs; find fails if
            // either is missing.
            field(params, "examples"::equals);
            field(params, "pairs"::equals);
            click(params, "OK");
            click(w, "OK");
        });
        // The term is written as the rule with each parameter in parentheses, and the second
        // history parameter is named lifecycle-history2.
        assertTrue(lct.getText().startsWith("Component_connection("), lct.getText());
        assertTrue(lct.getText().contains("(lifecycle-history: examples)"), lct.getText());
        assertTrue(lct.getText().contains("(lifecycle-history2: pairs)"), lct.getText());

        edt(() -> click(p, "Add lifecycle term for this service"));
        LCWindow again = showing(LCWindow.class);
        edt(() -> pick(again, "Calculus_rule", "Language_weakening"));
        LCWindow.TermsFrame empty = showing(LCWindow.TermsFrame.class);
        edt(() -> {
            // OK with no parameters set gives an invalid term; the term kept before stays, so the
            // count is still one.
            click(empty, "OK");
            click(again, "OK");
        });
        assertTrue(p.stc.getText().contains("Invalid lifecycle term"));
        assertEquals(1, p.LCTerm.size());
        edt(() -> click(p, "Clear lifecycle term"));
        assertEquals("", lct.getText());
        assertEquals(0, p.LCTerm.size());
    }

    @Test
    void requestGoesToTheBrokerAndTheReplyOpensTheResponseWindow() throws Exception {
        KTPanel p = start();
        int brokerPort = freePort();
        int agentPort = freePort();
        // The receiver is listening before anything is sent, so the panel's connection is
        // accepted.
        AktBusReceiver broker = new AktBusReceiver(brokerPort);
        try {
            edt(() -> {
                // The agent field is found by its default port 9000 and the broker field by the
                // current broker URI.
                field(p, t -> t.endsWith(":9000")).setText("http://localhost:" + agentPort + "/agent");
                field(p, KTPanel.brokerURI::equals).setText("http://localhost:" + brokerPort);
                click(p, "Send to broker");
                // Nothing is defined yet, so the send is refused.
                assertTrue(p.stc.getText().endsWith("Invalid definition\n"));
                pick(p, "Knowledge_transformation_type", "Generalisation_synthesis");
            });
            knowledge(p, "Add input knowledge", null, "Instance_abstraction_level", "Attribute-value_pairs");
            edt(() -> click(p, "Send to broker"));
            // Waits for a connection, then allows 20 seconds to read the message.
            RDFFipaMessage sent = (RDFFipaMessage) broker.receive(20, RDFFipaMessage.class).message;
            StringWriter form = new StringWriter();
            sent.pretty_write(form);
            // A request goes with the query-ref performative.
            assertTrue(form.toString().startsWith("(query-ref"), form.toString());
            // The content is a byte list; decoded, it must equal what generateRDF gives for the
            // panel's own state, with the request name broker-msg.
            assertEquals(RdfBrokerComms.generateRDF("http://localhost:" + agentPort + "/agent", "broker-msg",
                    "Generalisation_synthesis", p.InputKnowledge, p.OutputKnowledge, true, p.LCTerm),
                    text(sent.get_fipa_content()));
            assertTrue(p.stc.getText().contains("Generated RDF, sent to broker\nWaiting for response\n"));
        } finally {
            broker.close();
        }

        // The reply goes as inform to the agent port, which the panel listens on after a request.
        RdfBrokerComms.send("http://localhost:" + brokerPort, "http://localhost:" + agentPort, "inform",
                bytes(resource("eg_broker_response.rdf")));
        waitFor(p.stc, "Received reply from http://localhost:" + brokerPort);
        ResWindow reply = showing(ResWindow.class);
        // The reply opens a response window whose first tab is the first alternative.
        edt(() -> assertEquals("alternative1", find(reply, JTabbedPane.class, t -> true).getTitleAt(0)));
    }

    @Test
    void sendChecksTheDefinitionBeforeItGoes() throws Exception {
        KTPanel p = start();
        int brokerPort = freePort();
        int agentPort = freePort();
        // extractBoKdetails reads "name abstraction representation" separated by spaces.
        BodyOfKnowledge in = p.extractBoKdetails("examples Instance_abstraction_level Numeric-value_pairs");
        BodyOfKnowledge out = p.extractBoKdetails("net Exclusive_domain_abstraction_level Connectionist_network");
        // advert?, transformation, input, output, and the performative that goes, or null for none
        Object[][] cases = {
                {false, "(none)", in, null, null},
                {false, "(none)", in, out, "(query-ref"},
                {false, "Generalisation_synthesis", null, null, null},
                {false, "Generalisation_synthesis", null, out, "(query-ref"},
                {true, "Generalisation_synthesis", in, null, null},
                {true, "Generalisation_synthesis", in, out, "(inform"},
        };
        edt(() -> {
            field(p, t -> t.endsWith(":9000")).setText("http://localhost:" + agentPort);
            field(p, KTPanel.brokerURI::equals).setText("http://localhost:" + brokerPort);
        });
        AktBusReceiver broker = new AktBusReceiver(brokerPort);
        try {
            for (Object[] c : cases) {
                // Each case resets the mode, type, both lists and the status before sending, so
                // cases do not leak into each other.
                edt(() -> {
                    click(p, (Boolean) c[0] ? "Service advertisement" : "Service request");
                    p.ktc.setText((String) c[1]);
                    p.InputKnowledge.clear();
                    p.OutputKnowledge.clear();
                    if (c[2] != null) p.InputKnowledge.add(c[2]);
                    if (c[3] != null) p.OutputKnowledge.add(c[3]);
                    p.stc.setText("");
                    click(p, "Send to broker");
                });
                if (c[4] == null) {
                    // An invalid case must write exactly this one line and nothing else.
                    assertEquals("Invalid definition\n", p.stc.getText(), c[1] + " " + c[2] + " " + c[3]);
                } else {
                    StringWriter form = new StringWriter();
                    ((RDFFipaMessage) broker.receive(20, RDFFipaMessage.class).message).pretty_write(form);
                    assertTrue(form.toString().startsWith((String) c[4]), form.toString());
                }
            }
            // a request needs a port to listen on, and a message that cannot go says so
            edt(() -> {
                click(p, "Service request");
                // An agent URI with no port cannot be listened on, so the request is refused.
                field(p, t -> t.endsWith(":" + agentPort)).setText("http://localhost");
                p.stc.setText("");
                click(p, "Send to broker");
                assertEquals("Invalid definition\n", p.stc.getText());
                field(p, "http://localhost"::equals).setText("http://localhost:" + agentPort);
                // A broker URI without a scheme gets past the check but cannot be sent, and the
                // status says so.
                field(p, t -> t.endsWith(":" + brokerPort)).setText("localhost:" + brokerPort);
                p.stc.setText("");
                click(p, "Send to broker");
                assertEquals("Could not send to broker\n", p.stc.getText());
            });
        } finally {
            broker.close();
        }
    }

    @Test
    void helpShowsItsTextAndCancelAndExitEndTheProgram() throws Exception {
        KTPanel p = start();
        String[][] items = {{"Use...", "\"Generalisation_synthesis\" transformation"},
                {"About...", "AKT Broker Knowledge Transformation Panel"}};
        for (int i = 0; i < items.length; i++) {
            // Menu 1 is Help; each item opens a dialog whose message contains the expected text.
            AbstractButton item = p.getJMenuBar().getMenu(1).getItem(i);
            assertEquals(items[i][0], item.getText());
            // The dialog is modal and blocks the click until it closes, so the click is queued and
            // the dialog is found by polling.
            SwingUtilities.invokeLater(item::doClick);
            JDialog dialog = showing(JDialog.class);
            String expected = items[i][1];
            edt(() -> {
                assertTrue(find(dialog, JOptionPane.class, o -> true).getMessage().toString().contains(expected));
                dialog.dispose();
            });
        }

        // Allows everything but turns System.exit into a SecurityException, so the exit paths can
        // be checked without ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Cancel disposes the panel before exiting, so it is no longer displayable.
            assertThrows(SecurityException.class, () -> edt(() -> click(p, "Cancel")));
            assertFalse(p.isDisplayable());
            KTPanel q = start();
            // The first item of menu 0 exits the same way.
            assertThrows(SecurityException.class, () -> edt(() -> q.getJMenuBar().getMenu(0).getItem(0).doClick()));
            assertFalse(q.isDisplayable());
        } finally {
            // Restores the default so later tests can exit normally.
            System.setSecurityManager(null);
        }
    }
}
