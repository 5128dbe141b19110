// Stand-in for HP's Jena 1 (com.hp.hpl.mesa.rdf.jena), which no registry serves.
// RDFException: the checked exception that Jena 1's constructors declare.
package com.hp.hpl.mesa.rdf.jena.model;

public class RDFException extends Exception {
}
