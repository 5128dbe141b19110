// Stand-in for HP's Jena 1 (com.hp.hpl.mesa.rdf.jena), which no registry serves.
// LiteralImpl: a literal over Apache Jena's; toString gives its text.
package com.hp.hpl.mesa.rdf.jena.common;

import com.hp.hpl.mesa.rdf.jena.model.RDFNode;

import org.apache.jena.rdf.model.Literal;

public class LiteralImpl implements RDFNode {
    private final Literal literal;

    public LiteralImpl(Literal literal) {
        this.literal = literal;
    }

    public org.apache.jena.rdf.model.RDFNode jena() {
        return literal;
    }

    public String toString() {
        return literal.getLexicalForm();
    }
}
