// Stand-in for HP's Jena 1 (com.hp.hpl.mesa.rdf.jena), which no registry serves.
// Resource: reads its properties from the model it came out of.
package com.hp.hpl.mesa.rdf.jena.model;

public interface Resource extends RDFNode {
    String getLocalName();

    Statement getProperty(Property p);

    StmtIterator listProperties(Property p);
}
