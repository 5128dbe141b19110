// Stand-in for HP's Jena 1 (com.hp.hpl.mesa.rdf.jena), which no registry serves.
// Model: a set of RDF statements, read and written as RDF/XML.
package com.hp.hpl.mesa.rdf.jena.model;

import java.io.PrintWriter;
import java.io.Reader;

public interface Model {
    Model read(Reader reader, String base);

    Model write(PrintWriter writer);

    Resource getResource(String uri);

    ResIterator listSubjectsWithProperty(Property p, RDFNode o);

    Seq getSeq(Resource r);

    Alt getAlt(Resource r);

    boolean contains(Resource s, Property p);

    StmtIterator listStatements(Selector selector);

    void close();
}
