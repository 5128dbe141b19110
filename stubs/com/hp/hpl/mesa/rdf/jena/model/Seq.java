// Stand-in for HP's Jena 1 (com.hp.hpl.mesa.rdf.jena), which no registry serves.
// Seq: an rdf:Seq, whose members come in the order of rdf:_1, rdf:_2, ...
package com.hp.hpl.mesa.rdf.jena.model;

public class Seq {
    private final org.apache.jena.rdf.model.Seq seq;

    public Seq(org.apache.jena.rdf.model.Seq seq) {
        this.seq = seq;
    }

    public NodeIterator iterator() {
        return new NodeIterator(seq.iterator());
    }
}
