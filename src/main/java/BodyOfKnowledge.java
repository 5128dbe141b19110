/*
 * Holds a named body of knowledge as an ordered list of name and value string pairs, read back by
 * name or by position and rendered as one line by prettyPrint.
 */
import java.util.Vector;

public class BodyOfKnowledge {

  public String name;
  public Vector properties = new Vector();

  public BodyOfKnowledge() {
  }

  /**
   * The name is also stored as the first property, so getPropertyValue("name") returns it.
   */
  public BodyOfKnowledge( String initName ) {
    name = initName;
    properties.add( new BodyOfKnowledgeProperty( "name", initName ));
  }

  public Vector getProperties() { return properties; }
  public String getName() { return name; }
  public BodyOfKnowledgeProperty getProperty( int i ) {
    return (BodyOfKnowledgeProperty)properties.elementAt( i );
  }
  public void addProperty( String pname, String pvalue ) {
    properties.add(
      new BodyOfKnowledgeProperty( pname, pvalue )
    );
  }
  /**
   * Case-insensitive linear search; the first match wins and "" comes back when none matches.
   */
  public String getPropertyValue( String pname ) {
    int i=0;
    String s="";
    for ( ; i < properties.size(); i++ ) {
      BodyOfKnowledgeProperty p = getProperty( i );
      if ( p.pname.equalsIgnoreCase( pname )) {
        break;
      }
    }
    if ( i<properties.size()) {
      s = getProperty( i ).pvalue;
    }
    return s;
  }
  public String getPropertyValue( int pindex ) {
    String s="";
    // Indexes past the end give ""; a negative index still reaches elementAt, which throws.
    if ( pindex<properties.size() ) {
      s = getProperty( pindex ).pvalue;
    }
    return s;
  }

  public class BodyOfKnowledgeProperty {
    public BodyOfKnowledgeProperty( String initName, String initValue ) {
      pname = initName;
      pvalue = initValue;
    }
    public String pname;
    public String pvalue;
  }

  public String prettyPrint() {
    String str = "";
    for ( int i=0; i < properties.size(); i++ ) {
      BodyOfKnowledgeProperty prop = (BodyOfKnowledgeProperty)properties.elementAt( i );
      // Example: properties name=a and level=b give "name: a level: b ", with a trailing space.
      str = str + prop.pname + ": " + prop.pvalue + " ";
    }
    return str;
  }
}
