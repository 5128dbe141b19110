import com.hp.hpl.mesa.rdf.jena.common.ErrorHelper;
import com.hp.hpl.mesa.rdf.jena.common.PropertyImpl;
import com.hp.hpl.mesa.rdf.jena.common.ResourceImpl;
import com.hp.hpl.mesa.rdf.jena.model.Property;
import com.hp.hpl.mesa.rdf.jena.model.RDFException;
import com.hp.hpl.mesa.rdf.jena.model.Resource;

public class KB
{
	protected final static String uri ="http://protege.stanford.edu/kb" + "#";
	/**
	 * All members are static, so an instance carries no state.
	 */
	public KB()
	{
	}
	public static String getURI()
	{
		return uri;
	}
	static final String nBroker_response="Broker_response";
	public static Resource Broker_response=null;
	static final String nBroker_alternatives="Broker_alternatives";
	public static Resource Broker_alternatives=null;
	static final String nBroker_sequence="Broker_sequence";
	public static Resource Broker_sequence=null;
	static final String nService_advertisement="Service_advertisement";
	public static Resource Service_advertisement=null;
	static final String nKnowledge_transformation="Knowledge_transformation";
	public static Resource Knowledge_transformation=null;
	static final String nBody_of_knowledge="Body_of_knowledge";
	public static Resource Body_of_knowledge=null;
	static final String nLifecycle_step=	"Lifecycle_step";
	public static Resource Lifecycle_step=null;
	static final String nLifecycle_sequence="Lifecycle_sequence";
	public static Resource Lifecycle_sequence=null;
	static final String nresponse="response";
	public static Property response=null;
	static final String nservice="service";
	public static Property service=null;
	/**
	 * The RDF names keep their hyphens, as in "abstraction-level", while the Java field names drop
	 * them.
	 */
	static final String nabstractionlevel="abstraction-level";
	public static Property abstractionlevel=null;
	static final String nrepresentationformat="representation-format";
	public static Property representationformat=null;
	static final String ninputknowledge="input-knowledge";
	public static Property inputknowledge=null;
	static final String noutputknowledge="output-knowledge";
	public static Property outputknowledge=null;
	static final String nname="name";
	public static Property name=null;
	static final String nsenderURI="senderURI";
	public static Property senderURI=null;
	static final String nresponseto="response-to";
	public static Property responseto=null;
	static final String nservicename="service-name";
	public static Property servicename=null;
	static final String ntransformationtype="transformation-type";
	public static Property transformationtype=null;
	static final String nlcsequence="lc-sequence";
	public static Property lcsequence=null;
	static final String nlcterm="lc-term";
	public static Property lcterm=null;
	static
	{
		try
		{
			// The first five resources get one concatenated URI string; the rest pass the
			// namespace and the local name as separate arguments.
			Broker_response =new ResourceImpl(uri+nBroker_response);
			Broker_alternatives =new ResourceImpl(uri+nBroker_alternatives);
			Broker_sequence =new ResourceImpl(uri+nBroker_sequence);
			Service_advertisement =new ResourceImpl(uri+nService_advertisement);
			Knowledge_transformation =new ResourceImpl(uri+nKnowledge_transformation);
			Body_of_knowledge =new ResourceImpl(uri,nBody_of_knowledge);
			Lifecycle_step	=	new ResourceImpl(uri,nLifecycle_step);
			Lifecycle_sequence =new ResourceImpl(uri,nLifecycle_sequence);
			response= new PropertyImpl(uri,nresponse);
			service= new PropertyImpl(uri,nservice);
			abstractionlevel= new PropertyImpl(uri,nabstractionlevel);
			representationformat= new PropertyImpl(uri,nrepresentationformat);
			inputknowledge= new PropertyImpl(uri,ninputknowledge);
			outputknowledge= new PropertyImpl(uri,noutputknowledge);
			name= new PropertyImpl(uri,nname);
			senderURI= new PropertyImpl(uri,nsenderURI);
			responseto= new PropertyImpl(uri,nresponseto);
			servicename= new PropertyImpl(uri,nservicename);
			transformationtype= new PropertyImpl(uri,ntransformationtype);
			lcsequence= new PropertyImpl(uri,nlcsequence);
			lcterm= new PropertyImpl(uri,nlcterm);
		}
		catch (RDFException e)
		{
			// The RDFException is logged and the class still loads, leaving every field after the
			// failing constructor null.
			ErrorHelper.logInternalError("KB", 1, e);
		}
	}
}
