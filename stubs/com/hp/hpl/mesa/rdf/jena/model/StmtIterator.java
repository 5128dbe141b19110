// Stand-in for HP's Jena 1 (com.hp.hpl.mesa.rdf.jena), which no registry serves.
package com.hp.hpl.mesa.rdf.jena.model;

import java.util.Iterator;

public class StmtIterator {
    private final Iterator<org.apache.jena.rdf.model.Statement> statements;

    public StmtIterator(Iterator<org.apache.jena.rdf.model.Statement> statements) {
        this.statements = statements;
    }

    public boolean hasNext() {
        return statements.hasNext();
    }

    public Statement next() {
        return new Statement(statements.next());
    }
}
