// Stand-in for HP's Jena 1 (com.hp.hpl.mesa.rdf.jena), which no registry serves.
package com.hp.hpl.mesa.rdf.jena.model;

import com.hp.hpl.mesa.rdf.jena.common.ResourceImpl;

import java.util.Iterator;

public class ResIterator {
    private final Iterator<org.apache.jena.rdf.model.Resource> resources;

    public ResIterator(Iterator<org.apache.jena.rdf.model.Resource> resources) {
        this.resources = resources;
    }

    public boolean hasNext() {
        return resources.hasNext();
    }

    public Resource next() {
        return new ResourceImpl(resources.next());
    }
}
