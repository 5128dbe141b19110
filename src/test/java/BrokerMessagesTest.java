/*
 * Checks the RDF that RdfBrokerComms.generateRDF builds for service requests and advertisements,
 * what ResWindow shows for a broker response, and what ResponseParser.main prints for its example.
 * Generated text is parsed back into an in-memory model, and each test walks the graph from the
 * single typed root, so the assertions do not depend on how the RDF/XML is laid out. Windows are
 * built on the Swing event thread through PanelTest's helpers, and the response is handed over as
 * the byte-list text in which the panel receives it.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.hpl.mesa.rdf.jena.common.PropertyImpl;
import com.hp.hpl.mesa.rdf.jena.common.ResourceImpl;
import com.hp.hpl.mesa.rdf.jena.mem.ModelMem;
import com.hp.hpl.mesa.rdf.jena.model.Model;
import com.hp.hpl.mesa.rdf.jena.model.Resource;
import com.hp.hpl.mesa.rdf.jena.vocabulary.RDF;

import java.awt.Container;
import java.awt.Frame;
import java.io.StringReader;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

// The RDF that the panel sends and the broker responses that it shows.
class BrokerMessagesTest {
    /**
     * Sender URI given to generateRDF; the request test expects it back as the request's
     * senderURI.
     */
    static final String SENDER = "http://localhost:9000";

    /**
     * Parses RDF/XML with an empty base URI, so only absolute or entity-expanded URIs in the text
     * name resources.
     */
    static Model read(String rdf) {
        Model model = new ModelMem();
        model.read(new StringReader(rdf), "");
        return model;
    }

    /**
     * Takes the first subject typed with the given KB class; the tests expect exactly one such
     * root, and with several the iterator's first is used.
     */
    static Resource only(Model model, String kbClass) throws Exception {
        return model.listSubjectsWithProperty(RDF.type, new ResourceImpl(KB.getURI(), kbClass)).next();
    }

    /**
     * Used only where the property should hold a resource; a literal object would fail the cast.
     */
    static Resource object(Resource r, com.hp.hpl.mesa.rdf.jena.model.Property p) {
        return (Resource) r.getProperty(p).getObject();
    }

    /**
     * Sets abstraction and representation under the hyphenated names that generateRDF turns into
     * abstraction-level and representation-format resources.
     */
    static BodyOfKnowledge knowledge(String name, String abstraction, String representation) {
        BodyOfKnowledge k = new BodyOfKnowledge(name);
        k.addProperty("abstraction-level", abstraction);
        k.addProperty("representation-format", representation);
        return k;
    }

    /**
     * generateRDF takes Vectors, and List.of rejects null items, so no null can be passed in.
     */
    static Vector<Object> vector(Object... items) {
        return new Vector<>(List.of(items));
    }

    /**
     * The one-slot array lets the lambda hand the window out of the event thread; ResWindow is
     * given the RDF as a byte list, as the panel receives it.
     */
    static ResWindow window(String rdf) throws Exception {
        ResWindow[] window = new ResWindow[1];
        PanelTest.edt(() -> window[0] = new ResWindow(new Frame(), new StringBuffer(PanelTest.bytes(rdf))));
        return window[0];
    }

    /**
     * Exact match on the text of any button or label anywhere under the window.
     */
    static boolean shows(ResWindow w, String text) {
        return PanelTest.all(w, AbstractButton.class).stream().anyMatch(b -> text.equals(b.getText()))
                || PanelTest.all(w, JLabel.class).stream().anyMatch(l -> text.equals(l.getText()));
    }

    @Test
    void requestRdfNamesTheTransformationAndKnowledgeButNoLifecycleTerm() throws Exception {
        BodyOfKnowledge in = knowledge("examples", "Instance_abstraction_level", "Attribute-value_pairs");
        // An extra property on the knowledge, expected back as a plain literal on its node.
        in.addProperty("lifecycle-history", "acq");
        // A term is the calculus rule name followed by parameter name and value pairs.
        Vector<Object> term = vector("Specification_weakening", "lifecycle-history", "examples");
        // The true argument makes a Service_request; false, as in the advert test, makes a
        // Service_advertisement.
        Model m = read(RdfBrokerComms.generateRDF(SENDER, "q1", "Generalisation_synthesis",
                vector(in), vector(), true, vector(term)));
        Resource request = only(m, "Service_request");
        assertEquals(SENDER, request.getProperty(KB.senderURI).getString());
        assertEquals("q1", request.getProperty(new PropertyImpl(KB.getURI(), "request-name")).getString());
        Resource trans = object(request, new PropertyImpl(KB.getURI(), "request"));
        assertEquals("Generalisation_synthesis", object(trans, KB.transformationtype).getLocalName());
        Resource k = object(trans, KB.inputknowledge);
        assertEquals("examples", k.getProperty(KB.name).getString());
        assertEquals("Instance_abstraction_level", object(k, KB.abstractionlevel).getLocalName());
        assertEquals("Attribute-value_pairs", object(k, KB.representationformat).getLocalName());
        assertEquals("acq", k.getProperty(new PropertyImpl(KB.getURI(), "lifecycle-history")).getString());
        // With no output knowledge given, no outputknowledge arc is written, and a request carries
        // no lifecycle term even when one is passed.
        assertFalse(m.contains(trans, KB.outputknowledge));
        assertFalse(m.contains(trans, new PropertyImpl(KB.getURI(), "lifecycle-term")));

        // "(none)" stands for no transformation type, so no transformationtype arc is written; the
        // output knowledge is then a node with local name KnowTrans_1.
        Model untyped = read(RdfBrokerComms.generateRDF(SENDER, "q2", "(none)",
                vector(in), vector(in), true, vector()));
        Resource q2 = object(only(untyped, "Service_request"), new PropertyImpl(KB.getURI(), "request"));
        assertFalse(untyped.contains(q2, KB.transformationtype));
        assertEquals("KnowTrans_1", object(q2, KB.outputknowledge).getLocalName());
    }

    @Test
    void advertRdfCarriesItsLifecycleTermWithItsParameters() throws Exception {
        Vector<Object> inputs = vector(knowledge("a", "Instance_abstraction_level", "Numeric-value_pairs"),
                knowledge("b", "Instance_abstraction_level", "Attribute-value_pairs"));
        // Here the lifecycle-history value "b" names an input, and the advert links it to that
        // input's knowledge node, while language-morphism stays a literal.
        Vector<Object> term = vector("Language_weakening", "lifecycle-history", "b", "language-morphism", "m1");
        Model m = read(RdfBrokerComms.generateRDF(SENDER, "svc", "Generalisation_synthesis", inputs,
                vector(knowledge("net", "Exclusive_domain_abstraction_level", "Connectionist_network")),
                false, vector(term)));
        Resource advert = only(m, "Service_advertisement");
        assertEquals("svc", advert.getProperty(KB.servicename).getString());
        Resource trans = object(advert, KB.service);
        assertEquals("net", object(trans, KB.outputknowledge).getProperty(KB.name).getString());
        Resource lc = object(trans, new PropertyImpl(KB.getURI(), "lifecycle-term"));
        assertEquals("Language_weakening", object(lc, RDF.type).getLocalName());
        assertEquals("m1", lc.getProperty(Lifecycle.languagemorphism).getString());
        // The history parameter points at the resource of input "b", found by following it and
        // reading its name.
        assertEquals("b", object(lc, Lifecycle.lifecyclehistory).getProperty(KB.name).getString());
    }

    @Test
    void responseWindowShowsEachAlternativeWithItsServicesAndLifecycle() throws Exception {
        // The example response is read as ISO-8859-1, one char per byte, which the byte-list
        // conversion needs.
        String example = PanelTest.resource("eg_broker_response.rdf");
        ResWindow w = window(example);
        JTabbedPane tabs = PanelTest.find(w, JTabbedPane.class, t -> true);
        // The example holds two alternatives, one tab each.
        assertEquals(2, tabs.getTabCount());
        assertEquals("alternative2", tabs.getTitleAt(1));
        assertTrue(shows(w, "train-network") && shows(w, "examples") && shows(w, "network"));
        assertTrue(shows(w, "discretise") && shows(w, "induce-rules"));
        AbstractButton step = PanelTest.find(w, AbstractButton.class, b -> "Language_weakening".equals(b.getText()));
        // A lifecycle step's button lists its parameters in its tooltip as name=value.
        assertTrue(step.getToolTipText().contains("language-morphism=numbers-to-weights"), step.getToolTipText());
        // The other alternative has no lifecycle, and the sender URI and the request name the
        // response answers are shown as well.
        assertTrue(shows(w, "No formal lifecycle") && shows(w, "http://localhost:8005") && shows(w, "broker-msg"));
        // A non-ASCII name must survive the byte-list round trip, where each char is cast to one
        // signed byte.
        assertTrue(shows(window(example.replace("train-network", "réseau")), "réseau"));

        // a lifecycle sequence with no steps still gives its alternative the information of its own
        ResWindow empty = window(example.replace("<rdf:_1 rdf:resource=\"&kb;Lifecycle_step_0\"/>", ""));
        JTabbedPane emptyTabs = PanelTest.find(empty, JTabbedPane.class, t -> true);
        assertEquals(2, emptyTabs.getTabCount());
        assertFalse(shows(empty, "Language_weakening"));
        // The second tab still shows the responding sender's URI.
        assertTrue(PanelTest.all((Container) emptyTabs.getComponentAt(1), JLabel.class).stream()
                .anyMatch(l -> "http://localhost:8005".equals(l.getText())));
    }

    @Test
    void responseWindowSaysWhenThereAreNoAlternatives() throws Exception {
        // A Broker_response with no response property at all.
        ResWindow w = window("<rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'"
                + " xmlns:kb='http://protege.stanford.edu/kb#'><kb:Broker_response kb:senderURI='http://localhost:8005'"
                + " kb:response-to='q9'/></rdf:RDF>");
        assertEquals("No alternatives", PanelTest.find(w, JTabbedPane.class, t -> true).getTitleAt(0));
        assertTrue(shows(w, "q9") && shows(w, "The broker can find no matching services."));
    }

    @Test
    void responseParserPrintsTheExample() throws Exception {
        // With no arguments, main parses and prints its own example; stdout is captured.
        String out = PanelTest.stdout(() -> ResponseParser.main(new String[0]));
        assertTrue(out.contains("senderURI=http://localhost:8005 : broker-msg"), out);
        assertTrue(out.contains("Found: 2 alternatives"), out);
        // The expected nesting: service with its location, then transformation name with type,
        // then each input knowledge as abstraction@representation.
        assertTrue(out.contains("*service rule-induction (@http://localhost:9003):\n"
                + "*transformation: induce-rules(Generalisation_synthesis):\n-input knowledge:\n"
                + "*knowledge (symbolic-examples): Instance_abstraction_level@Attribute-value_pairs"), out);
        assertTrue(out.contains("-----and then:-----"), out);
    }
}
