// Stand-in for HP's Jena 1 (com.hp.hpl.mesa.rdf.jena), which no registry serves.
package com.hp.hpl.mesa.rdf.jena.model;

import com.hp.hpl.mesa.rdf.jena.common.ResourceImpl;

import java.util.Iterator;

public class NodeIterator {
    private final Iterator<? extends org.apache.jena.rdf.model.RDFNode> nodes;

    public NodeIterator(Iterator<? extends org.apache.jena.rdf.model.RDFNode> nodes) {
        this.nodes = nodes;
    }

    public boolean hasNext() {
        return nodes.hasNext();
    }

    public RDFNode next() {
        return ResourceImpl.wrap(nodes.next());
    }
}
