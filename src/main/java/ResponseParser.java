/*
 * Reads an RDF broker response from a classpath resource into an in-memory Jena model, echoes it,
 * and then walks from the Broker_response subject down through its Alt of alternatives. Each
 * alternative is a Seq of services, each service has a transformation, and each transformation has
 * input and output knowledge descriptions. Parsing runs top-down: main calls parseSequence for
 * each alternative, which calls parseService, which calls parseTransformation, which calls
 * parseKnowledge. The static model is shared by every parse method, so it must be read before any
 * of them run. Each parse method catches its exceptions, prints them and returns an object whose
 * fields are null or zero, and the nested holder classes print the result through their
 * prettyWrite methods.
 */
import com.hp.hpl.mesa.rdf.jena.mem.ModelMem;
import com.hp.hpl.mesa.rdf.jena.model.Alt;
import com.hp.hpl.mesa.rdf.jena.model.Model;
import com.hp.hpl.mesa.rdf.jena.model.NodeIterator;
import com.hp.hpl.mesa.rdf.jena.model.ResIterator;
import com.hp.hpl.mesa.rdf.jena.model.Resource;
import com.hp.hpl.mesa.rdf.jena.model.Seq;
import com.hp.hpl.mesa.rdf.jena.model.StmtIterator;
import com.hp.hpl.mesa.rdf.jena.vocabulary.RDF;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class ResponseParser{

    //initial knowledge base
    static Model model = new ModelMem();
    static final String inputFileName = "eg_broker_response.rdf";
    static BAlternatives alternatives = new BAlternatives();


    public static String removeURI(String uri) {
        return uri.substring(uri.lastIndexOf("#")+1);
    }


    public static BSequence parseSequence(Resource s) {
        int numberServices = 0;
        try {
            Seq tmpSequence = model.getSeq(s);
            NodeIterator comp = tmpSequence.iterator();
            // Holds at most five services. A sixth member makes the store throw, and the catch
            // below then returns an empty sequence.
            Service[] services = new Service[5];
            if ( comp.hasNext()) {
                while ( comp.hasNext() ) {
                    // The cast assumes every member of the Seq is a resource. A literal member
                    // throws ClassCastException, which ends in the catch.
                    Resource r =(Resource) comp.next();
                    services[numberServices++] = parseService(r);
                }
            } else
                System.out.println("Empty Sequence.");
            return new BSequence(numberServices,services);
        } catch (Exception e) {
            System.out.println(e);
            // The null array is never indexed, because a length of zero makes the BSequence copy
            // loop run no times.
            return new BSequence(0,null);

        }
    }

    public static Service parseService(Resource r) {
        try {
            // A missing or malformed property on the service ends in the catch, which discards the
            // whole service.
            String sname = r.getProperty(KB.servicename).getObject().toString();
            String sURI = r.getProperty(KB.senderURI).getObject().toString();
            Resource tmpr = (Resource) r.getProperty(KB.service).getObject();
            return new Service(sname,sURI,parseTransformation(tmpr));
        } catch (Exception e) {
            System.out.println(e);
            return new Service(null,null,null);
        }
    }

    public static Trans parseTransformation(Resource tmpr) {
        try {
            String tname = tmpr.getProperty(KB.name).getObject().toString();
            String ttype = tmpr.getProperty(KB.transformationtype).getObject().toString();
            int howmanyIK = 0;
            BOK[] iKnowledge = new BOK[5];
            // Each inputknowledge statement becomes one BOK, in iterator order. The same
            // five-entry limit applies as for services.
            StmtIterator tmpIt = tmpr.listProperties(KB.inputknowledge);
            while (tmpIt.hasNext()) {
                iKnowledge[howmanyIK++] = parseKnowledge((Resource) tmpIt.next().getObject());
            }
            // Exactly one outputknowledge is read. Extra outputknowledge statements are not looked
            // at.
            BOK oKnowledge = parseKnowledge((Resource) tmpr.getProperty(KB.outputknowledge).getObject());
            return new Trans(tname,ttype,howmanyIK,iKnowledge,oKnowledge);
        } catch (Exception e) {
            System.out.println(e);
            // A count of zero keeps the Trans constructor from reading the null input array.
            return new Trans(null,null,0,null,null);
        }

    }

    public static BOK parseKnowledge(Resource tmpr) {
        try {
            String kname = tmpr.getProperty(KB.name).getObject().toString();
            // The abstraction level and representation format are kept as full URI strings and are
            // shortened only when printed.
            String ablevel = tmpr.getProperty(KB.abstractionlevel).getObject().toString();
            String repform = tmpr.getProperty(KB.representationformat).getObject().toString();

            return new BOK(kname,ablevel, repform);
        } catch (Exception e) {
            System.out.println(e);
            return new BOK(null,null,null);
        }


    }



    public static void main( String[] args ) {
        int numberAlternatives = 0;

        try {
            // Looks the name up on the classpath, not in the working directory.
            InputStream is = ResponseParser.class.getClassLoader().getResourceAsStream(inputFileName);
            if (is == null) {
                throw new IllegalArgumentException(
                        "File: " + inputFileName + " not found");
            }
            model.read(
                    new InputStreamReader(is), "");
            // Prints the whole parsed model to standard output before any structure is extracted.
            model.write(
                    new PrintWriter(System.out));

            ResIterator res = model.listSubjectsWithProperty(RDF.type,
                    KB.Broker_response);

            if (!res.hasNext())	System.out.println("RDF contains no response!");
            // Only the first subject typed as Broker_response is used, and any further responses
            // are ignored.
            Resource s = res.next();
            System.out.println("bresponse:"+s.getLocalName());

            // getString expects literal values for senderURI and responseto.
            String senderURI = s.getProperty(KB.senderURI).getString();
            String responseto = s.getProperty(KB.responseto).getString();
            System.out.println("senderURI="+senderURI+" : "+responseto);

            //process alternatives
            Resource response=(Resource)s.getProperty(KB.response).getObject();
            // The response object is read as an rdf:Alt container whose members are the
            // alternative sequences.
            Alt tmpAlternatives = model.getAlt(response);

            NodeIterator alts = tmpAlternatives.iterator();
            BSequence[] tmpSeqArray = new BSequence[5];

            if ( alts.hasNext()) {
                while ( alts.hasNext() ) {
                    Resource tmpS =(Resource) alts.next();
                    // This header numbers alternatives from 0, while BAlternatives.prettyWrite
                    // numbers them from 1.
                    System.out.println("***********Alternative "+(numberAlternatives)+"*************");
                    tmpSeqArray[numberAlternatives++] = parseSequence(tmpS);
                }
            } else
                System.out.println("No alternatives found.");

            // Replaces the static result. Only the first numberAlternatives entries are copied, at
            // most five.
            alternatives = new BAlternatives(numberAlternatives, tmpSeqArray);
            System.out.println("Found: "+numberAlternatives+" alternatives");
            alternatives.prettyWrite();



        } catch (Exception e) {
            System.out.println("Failed: "+e);
        }

    }


    public static class Service {
        public String sname;
        public String sURI;
        public Trans trans;

        public Service(String sname, String sURI, Trans trans) {
            this.sname = sname;
            this.sURI = sURI;
            this.trans = trans;
        }



        public void prettyWrite() {
            System.out.println("*service "+sname+" (@"+sURI+"):");
            trans.prettyWrite();
        }
    }

    public static class Trans {
        public String tname;
        public String ttype;
        public BOK[] inputk;
        public BOK outputk;
        public int ninputk;

        /**
         * Allocates its own five-entry array and copies only the first nIK inputs, so nIK above
         * five throws ArrayIndexOutOfBoundsException.
         */
        public Trans(String tn, String tt, int nIK, BOK[] inputk, BOK outputk) {
            this.inputk = new BOK[5];
            this.tname = tn;
            this.ttype = tt;
            this.ninputk = nIK;
            for (int i=0; i<ninputk; i++) {
                this.inputk[i] = inputk[i];
            }
            this.outputk = outputk;
        }

        public void prettyWrite() {
            System.out.println("*transformation: "+tname+"(" + removeURI(ttype)+"):");
            System.out.println("-input knowledge:");
            for (int i=0; i<ninputk; i++) {
                inputk[i].prettyWrite();
            }
            System.out.println("-output knowledge:");
            outputk.prettyWrite();
        }
    }

    public static class BOK {
        public String kname;
        public String repform;
        public String ablevel;

        public BOK(String kn, String ab, String rep) {
            this.kname = kn;
            this.repform = rep;
            this.ablevel = ab;
        }

        public void prettyWrite() {
            // Output looks like "*knowledge (name): level@format", with everything up to the last
            // '#' removed from level and format.
            System.out.println("*knowledge (" + kname+"): " + removeURI(ablevel)+"@"+removeURI(repform));
        }
    }

    public static class BSequence {
        public int slength;
        public Service[] serviceChain;

        public BSequence(int length, Service[] services) {
            // The chain always has room for five, whatever length is passed. Entries at and beyond
            // slength are left null.
            this.serviceChain = new Service[5];
            this.slength = length;
            for (int i=0; i<slength; i++) {
                this.serviceChain[i] = services[i];
            }
        }

        public void prettyWrite() {
            for (int i=0; i<slength; i++) {
                serviceChain[i].prettyWrite();
                // The separator goes only between services, so a chain of three prints two
                // separators.
                if (i<(slength-1))
                    System.out.println("-----and then:-----");
            }

        }
    }

    public static class BAlternatives {
        public int numberAlts;
        public BSequence[] alternatives;

        /**
         * Leaves numberAlts at 0, so prettyWrite prints nothing until addSequences is called.
         */
        public BAlternatives() {
            this.alternatives = new BSequence[5];
        }

        public BAlternatives(int numberAlts, BSequence[] alternatives) {
            this.alternatives = new BSequence[5];
            this.numberAlts = numberAlts;
            for (int i=0; i<this.numberAlts; i++) {
                this.alternatives[i] = alternatives[i];
            }
        }

        public void addSequences(BSequence[] tmpBSeqArray) {
            // Takes the full array length, null entries included. An array longer than five throws
            // on the sixth store.
            numberAlts = tmpBSeqArray.length;
            for (int i=0; i<numberAlts; i++) {
                alternatives[i] = tmpBSeqArray[i];
            }
        }

        public void prettyWrite() {
            // Only the first numberAlts entries are printed, each under a header numbered from 1.
            for (int i=0; i<numberAlts; i++) {
                System.out.println("*********************ALTERNATIVE "+(i+1)+"*******************");
                alternatives[i].prettyWrite();
            }
        }

    }

}
