// Stand-in for HP's Jena 1 (com.hp.hpl.mesa.rdf.jena), which no registry serves.
// ResourceImpl: a resource over Apache Jena's; one that came out of a model reads that model.
package com.hp.hpl.mesa.rdf.jena.common;

import com.hp.hpl.mesa.rdf.jena.model.Property;
import com.hp.hpl.mesa.rdf.jena.model.RDFException;
import com.hp.hpl.mesa.rdf.jena.model.RDFNode;
import com.hp.hpl.mesa.rdf.jena.model.Resource;
import com.hp.hpl.mesa.rdf.jena.model.Statement;
import com.hp.hpl.mesa.rdf.jena.model.StmtIterator;

import org.apache.jena.rdf.model.ResourceFactory;

public class ResourceImpl implements Resource {
    private final org.apache.jena.rdf.model.Resource resource;

    public ResourceImpl(String uri) throws RDFException {
        this(ResourceFactory.createResource(uri));
    }

    public ResourceImpl(String ns, String local) throws RDFException {
        this(ns + local);
    }

    public ResourceImpl(org.apache.jena.rdf.model.Resource resource) {
        this.resource = resource;
    }

    // A node of Apache Jena as a node of this API: a resource or a literal.
    public static RDFNode wrap(org.apache.jena.rdf.model.RDFNode node) {
        return node.isLiteral() ? new LiteralImpl(node.asLiteral()) : new ResourceImpl(node.asResource());
    }

    public org.apache.jena.rdf.model.RDFNode jena() {
        return resource;
    }

    public String getLocalName() {
        return resource.getLocalName();
    }

    public Statement getProperty(Property p) {
        return new Statement(resource.getRequiredProperty((org.apache.jena.rdf.model.Property) p.jena()));
    }

    public StmtIterator listProperties(Property p) {
        return new StmtIterator(resource.listProperties((org.apache.jena.rdf.model.Property) p.jena()));
    }

    public String toString() {
        return resource.toString();
    }
}
