/*
 * Holds schema vocabulary terms as shared static Property fields, each built once in the static
 * block from the namespace URI and a local name.
 */
import com.hp.hpl.mesa.rdf.jena.common.ErrorHelper;
import com.hp.hpl.mesa.rdf.jena.common.PropertyImpl;
import com.hp.hpl.mesa.rdf.jena.model.Property;
import com.hp.hpl.mesa.rdf.jena.model.RDFException;

public class PRDFS
{
	protected final static String uri ="http://www.w3.org/TR/1999/PR-rdf-schema-19990303#";
	public static String getURI()
	{
		return uri;
	}
	static final String nsubClassOf="subClassOf";
	public static Property subClassOf=null;
	static final String ndomain="domain";
	public static Property domain=null;
	static
	{
		try
		{
			subClassOf= new PropertyImpl(uri,nsubClassOf);
			domain= new PropertyImpl(uri,ndomain);
		}
		catch (RDFException e)
		{
			// The failure is logged rather than rethrown, so any property not yet assigned keeps
			// its null value.
			ErrorHelper.logInternalError("PRDFS", 1, e);
		}
	}
}
