// Stand-in for HP's Jena 1 (com.hp.hpl.mesa.rdf.jena), which no registry serves.
package com.hp.hpl.mesa.rdf.jena.model;

public interface Property extends Resource {
}
