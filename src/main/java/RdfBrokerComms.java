/*
 * Builds RDF/XML descriptions of a knowledge transformation task and its input and output bodies
 * of knowledge, and exchanges them with a broker as FIPA messages. sendQuery reads its settings
 * from a positional parameter vector and calls generateRDF. It then encodes the text as a
 * bracketed list of byte values and sends it with performative query-ref or inform. generateRDF
 * builds the document from parseBOK for each body of knowledge, lifecycleTermRDF for adverts that
 * carry a lifecycle term, and a closing request or advertisement element. send forwards a
 * ready-made description unchanged, and receive waits on a port for one message and appends its
 * sender and content to buffers the caller supplies.
 */
import aktbus.core.AktBusReceiver;
import aktbus.core.fipa.RDFFipaMessage;

import java.io.IOException;
import java.io.StringWriter;
import java.net.URL;
import java.util.Vector;

public class RdfBrokerComms {
    /**
     * params must hold at least five strings in this order: sender URI, task, broker URI, message
     * type and transformation type. These reads and generateRDF run outside the try block, so
     * their exceptions reach the caller instead of producing false. The method returns true only
     * after send() completes without throwing.
     */
    static boolean sendQuery(Vector params, Vector lifecycleTerms, Vector inputs, Vector outputs) {
        String senderURI = (String) params.elementAt(0);
        String task = (String) params.elementAt(1);
        String brokerURI = (String) params.elementAt(2);
        String messageType = (String) params.elementAt(3);
        boolean isQuery = true;
        // Any message type other than "service", compared case-insensitively, is treated as a
        // query and gets performative query-ref.
        if (messageType.equalsIgnoreCase("service")) {
            isQuery = false;
        }

        String transType = (String) params.elementAt(4);

        System.out.println("transType =" + transType);
        // Generate RDF query description from the parameters:
        String rdfDesc = generateRDF(senderURI, task, transType, inputs, outputs, isQuery, lifecycleTerms);
        System.out.println(rdfDesc);

        // Initiate the FIPA RDF message object
         try {
             System.out.println("Sending to " + brokerURI);
            RDFFipaMessage RDFMessage = new RDFFipaMessage(new URL(senderURI), new URL(brokerURI), "");
            if (isQuery)
                RDFMessage.set_performative("query-ref");
            else
                RDFMessage.set_performative("inform");

            // Convert the string to a byte string
            char[] chars = rdfDesc.toCharArray();
            // Each char is cast to byte, which keeps only its low 8 bits, so characters from 128
            // to 255 become negative numbers. For example "<?" is encoded as "[60,63]".
            String byteString = "[";
            for (int i = 0; i < chars.length; i++) {
                byteString += (byte) chars[i];
                if (i < chars.length - 1)
                    byteString += ",";
                else
                    byteString += "]";

            }
            RDFMessage.set_fipa_content(byteString);

            System.out.println("Message:");
            StringWriter writer = new StringWriter();
            // The pretty-printed message is written only to standard output for tracing. Closing a
            // StringWriter has no effect, so toString still returns the text.
            RDFMessage.pretty_write(writer);
            writer.close();
            System.out.println("\n" + writer.toString());

            // Send the message
			RDFMessage.send();
			return true;
		} catch (Exception e) {
			System.out.println(e);
			return false;
		}
     }


    /**
     * Unlike sendQuery, the content is sent exactly as given, without byte-list encoding. Only
     * "query" selects query-ref. Failures are printed and the method returns nothing, so callers
     * cannot detect them.
     */
    static void send(String senderURI, String receiverURI, String messageType, String rdfDesc) {

         try {
             System.out.println("Sending to " + receiverURI);
            RDFFipaMessage RDFMessage = new RDFFipaMessage(new URL(senderURI), new URL(receiverURI), "");
            if (messageType.equalsIgnoreCase("query"))
                RDFMessage.set_performative("query-ref");
            else
                RDFMessage.set_performative("inform");

            RDFMessage.set_fipa_content(rdfDesc);

            // Send the message
			RDFMessage.send();
		} catch (Exception e) {
			System.out.println(e);
		}
     }

     /**
      * The method returns nothing, so results come back through the two StringBuffers. If anything
      * fails they are left untouched.
      */
     static void receive(int portNumber, StringBuffer address, StringBuffer msg) {
        AktBusReceiver receiverObject;
        int timeOut = 20;

        try {
            receiverObject = new AktBusReceiver(portNumber);
            System.out.println("waiting for RDFFipaMessage at port:" + portNumber);

            // Blocks until a message of class RDFFipaMessage arrives or the timeout passes, then
            // unwraps it from the receive result.
            RDFFipaMessage newMessage = (RDFFipaMessage) receiverObject.receive(timeOut, RDFFipaMessage.class).message;

            receiverObject.close();
            address.append(newMessage.get_sender());
            msg.append(newMessage.get_fipa_content());
        }
        catch (IOException e) {
            System.err.println("Error in I/O...");
            System.err.println(e.toString());
        }
        catch (Exception e) {
            System.err.println("Other error...");
            System.out.println(e.toString());
        }
    }

    static String generateRDF(String senderURI, String task, String transType, Vector inputs, Vector outputs, boolean isQuery, Vector lifecycleTerms) {
        // isQuery is true for query, and false for adverts
        String rdfDesc = "<?xml version='1.0' encoding='ISO-8859-1'?>" +
                "<!DOCTYPE rdf:RDF [<!ENTITY rdf 'http://www.w3.org/1999/02/22-rdf-syntax-ns#'>" +
                "<!ENTITY kb 'http://protege.stanford.edu/kb#'>" +
                "<!ENTITY lifecycle 'http://protege.stanford.edu/lifecycle#'>" +
                "<!ENTITY rdfs 'http://www.w3.org/TR/1999/PR-rdf-schema-19990303#'>]>" +
                "<rdf:RDF xmlns:rdf=\"&rdf;\" xmlns:kb=\"&kb;\" xmlns:lifecycle=\"&lifecycle;\" xmlns:rdfs=\"&rdfs;\">";
        // The transformation always has the fixed id KnowTrans. The task text is copied as it is
        // into both kb:name and rdfs:label.
        rdfDesc += "<kb:Knowledge_transformation rdf:about=\"&kb;KnowTrans\" kb:name=\"" + task + "\" rdfs:label=\"" + task + "\">";

        // transformation type and input/output knowledge references:
        if (!transType.equalsIgnoreCase("(none)"))
            rdfDesc += "<kb:transformation-type rdf:resource=\"&kb;" + transType + "\"/>";

        // Inputs get ids KnowTrans_0 to n-1 and outputs continue from n. With 2 inputs and 1
        // output the ids are KnowTrans_0, KnowTrans_1 and KnowTrans_2. The parseBOK calls below
        // number their elements the same way, so both pairs of loops must stay in step.
        for (int i = 0; i < inputs.size(); i++)
            rdfDesc += "<kb:input-knowledge rdf:resource=\"&kb;KnowTrans_" + i + "\"/>";

        for (int i = 0; i < outputs.size(); i++)
            rdfDesc += "<kb:output-knowledge rdf:resource=\"&kb;KnowTrans_" + (inputs.size() + i) + "\"/>";

        // Refers to the fixed id lifecycle_0, the id lifecycleTermRDF gives the single term
        // emitted further down under the same condition.
        if ((lifecycleTerms.size() > 0) && !isQuery) { // only use lifecycle terms for adverts
            rdfDesc += "<kb:lifecycle-term rdf:resource=\"&lifecycle;lifecycle_0\"/>";
        }

        rdfDesc += "</kb:Knowledge_transformation>";

        // RDF elements for input bodies of knowledge:
        for (int i = 0; i < inputs.size(); i++)
            rdfDesc += parseBOK((BodyOfKnowledge) inputs.elementAt(i), i);

        // RDF elements for outputs:
        for (int i = 0; i < outputs.size(); i++)
            rdfDesc += parseBOK((BodyOfKnowledge) outputs.elementAt(i), inputs.size() + i);

        // can only have one Lifecycle term RDF element for now.
        if ((lifecycleTerms.size() > 0) && !isQuery) {
            // Each lifecycle term is itself a Vector, and only the first one is rendered.
            rdfDesc += lifecycleTermRDF((Vector) lifecycleTerms.elementAt(0), inputs);
        }

        // RDF elements for adverts or queries:
        if (isQuery)
            rdfDesc += serviceRequestRDF(senderURI, task);
        else
            rdfDesc += serviceAdvertRDF(senderURI, task);

        rdfDesc += "</rdf:RDF>";
        return rdfDesc;
    }

    static String serviceRequestRDF(String senderURI, String task) {
        // Requests and advertisements share the fixed id KnowTransComms2_0 and both point at the
        // KnowTrans transformation built above.
        String serviceRDF = "<kb:Service_request rdf:about=\"&kb;KnowTransComms2_0\" kb:senderURI=\"" + senderURI + "\"";
        serviceRDF += " kb:request-name=\"" + task + "\" rdfs:label=\"&kb;KnowTransComms2_0\">";
        serviceRDF += "<kb:request rdf:resource=\"&kb;KnowTrans\"/></kb:Service_request>";
        return serviceRDF;
    }

    static String serviceAdvertRDF(String senderURI, String task) {
        String serviceRDF = "<kb:Service_advertisement rdf:about=\"&kb;KnowTransComms2_0\" kb:senderURI=\"" + senderURI + "\"";
        serviceRDF += " kb:service-name=\"" + task + "\" rdfs:label=\"&kb;KnowTransComms2_0\">";
        serviceRDF += "<kb:service rdf:resource=\"&kb;KnowTrans\"/></kb:Service_advertisement>";
        return serviceRDF;
    }

    /**
     * Element 0 of lifecycleTerm is the lifecycle class name, used as the element tag. After it
     * come alternating slot names and values starting at index 1.
     */
    static String lifecycleTermRDF(Vector lifecycleTerm, Vector inputs) {
        // returns the RDF description of a lifecycle term frame

        String lifecycleRDF = "<lifecycle:" + lifecycleTerm.elementAt(0) + " rdf:about=\"&lifecycle;lifecycle_0\" rdfs:label=\"lifecycle:lifecycle_0\"";

        // Find the indexes of the history slot element of the lifecycle term object.
        int indexSlot1 = 0, indexSlot2 = 0; // 0 indicates the absence of history values in body of knowledge.
        // Stepping by 2 reads each slot name at odd i and its value at i+1. The two history slots
        // are only remembered here because they are written later as resource references, not as
        // attributes.
        for (int i = 1; i < lifecycleTerm.size(); i += 2) {
            if (((String) lifecycleTerm.elementAt(i)).equalsIgnoreCase("lifecycle-history"))
                indexSlot1 = i;
            else if (((String) lifecycleTerm.elementAt(i)).equalsIgnoreCase("lifecycle-history2"))
                indexSlot2 = i;
            else
                lifecycleRDF += " lifecycle:" + ((String) lifecycleTerm.elementAt(i)) + "=\"" + ((String) lifecycleTerm.elementAt(i + 1)) + "\"";
        }

        lifecycleRDF += ">"; // end properties

        // Reference the input body of knowledge whose name matches the history slot value by its input knowledge index:
        if (((String) lifecycleTerm.elementAt(indexSlot1)).equalsIgnoreCase("lifecycle-history")) {
            // The loop stops at the first input whose name matches the slot value. If none
            // matches, i ends at inputs.size(). With 2 inputs that gives KnowTrans_2, the id
            // numbering that generateRDF gives the first output.
            int i = 0;
            for (; i < inputs.size(); i++) {
                if (((BodyOfKnowledge) inputs.elementAt(i)).getPropertyValue("name").equalsIgnoreCase((String) lifecycleTerm.elementAt(indexSlot1 + 1)))
                    break;
            }
            lifecycleRDF += "<lifecycle:lifecycle-history rdf:resource=\"&kb;KnowTrans_" + i + "\"/>";
        }

        // Same lookup as above for the second history slot, with the same fallback to index 0 and
        // to inputs.size().
        if (((String) lifecycleTerm.elementAt(indexSlot2)).equalsIgnoreCase("lifecycle-history2")) {
            int i = 0;
            for (; i < inputs.size(); i++) {
                if (((BodyOfKnowledge) inputs.elementAt(i)).getPropertyValue("name").equalsIgnoreCase((String) lifecycleTerm.elementAt(indexSlot2 + 1)))
                    break;
            }
            lifecycleRDF += "<lifecycle:lifecycle-history2 rdf:resource=\"&kb;KnowTrans_" + i + "\"/>";
        }


        return (lifecycleRDF += "</lifecycle:" + lifecycleTerm.elementAt(0) + ">");
    }

    /**
     * index must match the KnowTrans_ number that generateRDF used when it referenced this body of
     * knowledge.
     */
    static String parseBOK(BodyOfKnowledge knowledge, int index) {
        // returns RDF representation of a body_of_knowledge with the _index appended to "KnowTrans"

        String knowRDF = "<kb:Body_of_knowledge rdf:about=\"&kb;KnowTrans_" + index;

        // RDF property attributes
        knowRDF += "\" kb:name=\"" + knowledge.getPropertyValue("name");
        knowRDF += "\" rdfs:label=\"" + knowledge.getPropertyValue("name") + "\"";

        // Lifecycle-history is only written when it has a value
        String history = knowledge.getPropertyValue("lifecycle-history");
        // The history attribute is left out when its value is "(none)" or empty.
        if (!(history.equalsIgnoreCase("(none)")) && !(history.equalsIgnoreCase(""))) {
            knowRDF += " kb:lifecycle-history=\"" + history + "\"";
        }

        knowRDF += ">";

        // RDF Resource attributes
        knowRDF += "<kb:representation-format rdf:resource=\"&kb;" + knowledge.getPropertyValue("representation-format") + "\"/>";
        knowRDF += "<kb:abstraction-level rdf:resource=\"&kb;" + knowledge.getPropertyValue("abstraction-level") + "\"/></kb:Body_of_knowledge>";

        return knowRDF;
    }
}
