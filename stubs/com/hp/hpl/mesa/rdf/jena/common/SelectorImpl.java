// Stand-in for HP's Jena 1 (com.hp.hpl.mesa.rdf.jena), which no registry serves.
package com.hp.hpl.mesa.rdf.jena.common;

import com.hp.hpl.mesa.rdf.jena.model.Property;
import com.hp.hpl.mesa.rdf.jena.model.RDFNode;
import com.hp.hpl.mesa.rdf.jena.model.Resource;
import com.hp.hpl.mesa.rdf.jena.model.Selector;

public class SelectorImpl implements Selector {
    private final Resource subject;
    private final Property predicate;
    private final RDFNode object;

    public SelectorImpl(Resource subject, Property predicate, RDFNode object) {
        this.subject = subject;
        this.predicate = predicate;
        this.object = object;
    }

    public Resource getSubject() {
        return subject;
    }

    public Property getPredicate() {
        return predicate;
    }

    public RDFNode getObject() {
        return object;
    }
}
