// Stand-in for HP's Jena 1 (com.hp.hpl.mesa.rdf.jena), which no registry serves.
// RDFNode: a resource or a literal; toString gives a resource's URI, a literal's text.
package com.hp.hpl.mesa.rdf.jena.model;

public interface RDFNode {
    // The Apache Jena node that does the work.
    org.apache.jena.rdf.model.RDFNode jena();
}
