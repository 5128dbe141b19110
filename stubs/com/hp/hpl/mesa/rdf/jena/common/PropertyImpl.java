// Stand-in for HP's Jena 1 (com.hp.hpl.mesa.rdf.jena), which no registry serves.
package com.hp.hpl.mesa.rdf.jena.common;

import com.hp.hpl.mesa.rdf.jena.model.Property;
import com.hp.hpl.mesa.rdf.jena.model.RDFException;

import org.apache.jena.rdf.model.ResourceFactory;

public class PropertyImpl extends ResourceImpl implements Property {
    public PropertyImpl(String ns, String local) throws RDFException {
        this(ResourceFactory.createProperty(ns, local));
    }

    public PropertyImpl(org.apache.jena.rdf.model.Property property) {
        super(property);
    }
}
