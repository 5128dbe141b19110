// Stand-in for HP's Jena 1 (com.hp.hpl.mesa.rdf.jena), which no registry serves.
// Statement: one triple of a model, over Apache Jena's.
package com.hp.hpl.mesa.rdf.jena.model;

import com.hp.hpl.mesa.rdf.jena.common.PropertyImpl;
import com.hp.hpl.mesa.rdf.jena.common.ResourceImpl;

public class Statement {
    private final org.apache.jena.rdf.model.Statement statement;

    public Statement(org.apache.jena.rdf.model.Statement statement) {
        this.statement = statement;
    }

    public RDFNode getObject() {
        return ResourceImpl.wrap(statement.getObject());
    }

    public String getString() {
        return statement.getString();
    }

    public Property getPredicate() {
        return new PropertyImpl(statement.getPredicate());
    }
}
