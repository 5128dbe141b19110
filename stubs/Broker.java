// Stand-in for the AKT broker agent that the panel talks to, which cannot be had here.
// It keeps each service advertisement that it is sent and answers each service request
// with a Broker_response holding the kept adverts of the request's transformation type
// (all of them when the request names none), in the shape that ResWindow reads. It does
// no further matchmaking. Start: java Broker <port>
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.jena.rdf.model.Alt;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.ResourceFactory;
import org.apache.jena.rdf.model.Seq;
import org.apache.jena.util.ResourceUtils;
import org.apache.jena.vocabulary.RDF;

public class Broker {
    static final Resource Service_request = ResourceFactory.createResource(KB.getURI() + "Service_request");
    static final Resource Service_advertisement = ResourceFactory.createResource(KB.getURI() + KB.nService_advertisement);
    static final Resource Broker_response = ResourceFactory.createResource(KB.getURI() + KB.nBroker_response);
    static final Resource Lifecycle_step = ResourceFactory.createResource(KB.getURI() + KB.nLifecycle_step);
    static final Property request = property("request");
    static final Property requestname = property("request-name");
    static final Property lifecycleterm = property("lifecycle-term");
    static final Property service = property(KB.nservice);
    static final Property senderURI = property(KB.nsenderURI);
    static final Property transformationtype = property(KB.ntransformationtype);
    static final Property response = property(KB.nresponse);
    static final Property responseto = property(KB.nresponseto);
    static final Property lcsequence = property(KB.nlcsequence);
    static final Property lcterm = property(KB.nlcterm);

    final String address;
    final List<Model> adverts = new ArrayList<>();

    Broker(String address) {
        this.address = address;
    }

    static Property property(String name) {
        return ResourceFactory.createProperty(KB.getURI(), name);
    }

    // The content of a message, a list of bytes such as [60,63,...], as text.
    static String decode(String bytes) {
        StringBuilder text = new StringBuilder();
        StringTokenizer st = new StringTokenizer(bytes, "[, ]");
        while (st.hasMoreTokens()) {
            text.append((char) (Byte.parseByte(st.nextToken()) & 0xFF));
        }
        return text.toString();
    }

    static String encode(String text) {
        StringBuilder bytes = new StringBuilder("[");
        for (int i = 0; i < text.length(); i++) {
            bytes.append(i > 0 ? "," : "").append((byte) text.charAt(i));
        }
        return bytes.append("]").toString();
    }

    void handle(String content) {
        Model message = ModelFactory.createDefaultModel().read(new StringReader(decode(content)), "");
        if (message.contains(null, RDF.type, Service_advertisement)) {
            // Every advert names its parts alike: give this one's parts names of their own.
            for (Resource part : message.listSubjects().toList()) {
                if (part.isURIResource()) ResourceUtils.renameResource(part, part.getURI() + "-advert" + adverts.size());
            }
            adverts.add(message);
            System.out.println("Kept advert " + adverts.size());
        }
        for (Resource query : message.listSubjectsWithProperty(RDF.type, Service_request).toList()) {
            reply(query);
        }
    }

    void reply(Resource query) {
        Resource wanted = query.getPropertyResourceValue(request).getPropertyResourceValue(transformationtype);
        Model reply = ModelFactory.createDefaultModel();
        Resource answer = reply.createResource(Broker_response)
                .addProperty(senderURI, address)
                .addProperty(responseto, query.getProperty(requestname).getString());
        Alt alternatives = null;
        for (Model advert : adverts) {
            Resource offer = advert.listSubjectsWithProperty(RDF.type, Service_advertisement).next();
            Resource transformation = offer.getPropertyResourceValue(service);
            if (wanted != null && !wanted.equals(transformation.getPropertyResourceValue(transformationtype))) continue;
            if (alternatives == null) answer.addProperty(response, alternatives = reply.createAlt());
            reply.add(advert);
            Seq services = reply.createSeq();
            services.add(offer);
            Resource term = transformation.getPropertyResourceValue(lifecycleterm);
            if (term != null) {
                services.addProperty(lcsequence, reply.createSeq().add(
                        reply.createResource(Lifecycle_step).addProperty(lcterm, term)));
            }
            alternatives.add(services);
        }
        StringWriter text = new StringWriter();
        reply.write(text);
        RdfBrokerComms.send(address, query.getProperty(senderURI).getString(), "inform", encode(text.toString()));
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        Broker broker = new Broker("http://" + InetAddress.getLocalHost().getCanonicalHostName() + ":" + port);
        while (true) {
            StringBuffer sender = new StringBuffer();
            StringBuffer content = new StringBuffer();
            RdfBrokerComms.receive(port, sender, content);
            if (content.length() == 0) return; // receive has said what went wrong
            System.out.println("Message from " + sender);
            try {
                broker.handle(content.toString());
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
}
