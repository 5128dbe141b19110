// Stand-in for HP's Jena 1 (com.hp.hpl.mesa.rdf.jena), which no registry serves.
// Selector: the statements to list; a null part matches anything.
package com.hp.hpl.mesa.rdf.jena.model;

public interface Selector {
    Resource getSubject();

    Property getPredicate();

    RDFNode getObject();
}
