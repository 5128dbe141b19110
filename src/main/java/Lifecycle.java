/*
 * Holds the lifecycle vocabulary as static RDF resources and properties in one namespace, created
 * once by the static initializer when the class loads. Class-like terms are built from the full
 * URI string, while properties take the namespace and the local name separately. If construction
 * throws RDFException the error is logged and the fields not yet assigned stay null.
 */
import com.hp.hpl.mesa.rdf.jena.common.ErrorHelper;
import com.hp.hpl.mesa.rdf.jena.common.PropertyImpl;
import com.hp.hpl.mesa.rdf.jena.common.ResourceImpl;
import com.hp.hpl.mesa.rdf.jena.model.Property;
import com.hp.hpl.mesa.rdf.jena.model.RDFException;
import com.hp.hpl.mesa.rdf.jena.model.Resource;

public class Lifecycle{
	/**
	 * Namespace prefix for every term below; it matches the string LCWindow uses to find
	 * Calculus_rule.
	 */
	protected static final String uri = "http://protege.stanford.edu/lifecycle#";
	final static String nCalculus_rule = "Calculus_rule";
	/**
	 * Null until the static initializer runs; each n-prefixed constant holds the matching local
	 * name.
	 */
	static public Resource Calculus_rule = null;
	final static String nComponent_connection = "Component_connection";
	static public Resource Component_connection = null;
	final static String nLanguage_strengthening = "Language_strengthening";
	static public Resource Language_strengthening = null;
	final static String nLanguage_weakening = "Language_weakening";
	static public Resource Language_weakening = null;
	final static String nSpecification_strengthening = "Specification_strengthening";
	static public Resource Specification_strengthening = null;
	final static String nSpecification_weakening = "Specification_weakening";
	static public Resource Specification_weakening = null;
	final static String nLanguage_morphism = "Language_morphism";
	static public Resource Language_morphism = null;
	final static String nLifecycle_history = "Lifecycle_history";
	static public Resource Lifecycle_history = null;
	final static String nReference_language = "Reference_language";
	static public Resource Reference_language = null;
	final static String nlanguagemorphism = "language-morphism";
	static public Property languagemorphism;
	final static String nlanguagemorphism2 = "language-morphism2";
	static public Property languagemorphism2;
	/**
	 * Property local names use lower case and hyphens, the same spelling LCWindow matches against
	 * property domains.
	 */
	final static String nlifecyclehistory = "lifecycle-history";
	static public Property lifecyclehistory;
	final static String nlifecyclehistory2 = "lifecycle-history2";
	static public Property lifecyclehistory2;
	final static String nreferencelanguage = "reference-language";
	static public Property referencelanguage;
	static {
		// Order matters only on failure: an RDFException stops the sequence, so the fields after
		// the failing one remain null.
		try {
			Calculus_rule = new ResourceImpl( Lifecycle.uri + nCalculus_rule );
			Reference_language = new ResourceImpl( Lifecycle.uri + nReference_language );
			Component_connection = new ResourceImpl( Lifecycle.uri + nComponent_connection );
			Language_strengthening = new ResourceImpl( Lifecycle.uri + nLanguage_strengthening );
			Language_weakening = new ResourceImpl( Lifecycle.uri + nLanguage_weakening );
			Specification_strengthening = new ResourceImpl( Lifecycle.uri + nSpecification_strengthening );
			Specification_weakening = new ResourceImpl( Lifecycle.uri + nSpecification_weakening );
			Language_morphism = new ResourceImpl( Lifecycle.uri + nLanguage_morphism );
			Lifecycle_history = new ResourceImpl( Lifecycle.uri + nLifecycle_history );
			languagemorphism = new PropertyImpl( Lifecycle.uri, nlanguagemorphism );
			languagemorphism2 = new PropertyImpl( Lifecycle.uri, nlanguagemorphism2 );
			lifecyclehistory = new PropertyImpl( Lifecycle.uri, nlifecyclehistory );
			lifecyclehistory2 = new PropertyImpl( Lifecycle.uri, nlifecyclehistory2 );
			referencelanguage = new PropertyImpl( Lifecycle.uri, nreferencelanguage );

		}
		catch( RDFException e ) {
			// Logs through the library's error helper instead of rethrowing, so class loading
			// still completes.
			ErrorHelper.logInternalError( "Lifecycle", 1, e );
		}
	}
		/**
		 * Exposes the namespace so callers can build further terms in it.
		 */
		static public String getURI() {
			return uri;
		}
	}
