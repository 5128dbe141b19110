// Stand-in for HP's Jena 1 (com.hp.hpl.mesa.rdf.jena), which no registry serves.
// Alt: an rdf:Alt, whose members are the alternatives.
package com.hp.hpl.mesa.rdf.jena.model;

public class Alt {
    private final org.apache.jena.rdf.model.Alt alt;

    public Alt(org.apache.jena.rdf.model.Alt alt) {
        this.alt = alt;
    }

    public NodeIterator iterator() {
        return new NodeIterator(alt.iterator());
    }
}
