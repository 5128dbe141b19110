// Stand-in for HP's Jena 1 (com.hp.hpl.mesa.rdf.jena), which no registry serves.
// ModelMem: a model held in memory, an Apache Jena model underneath.
package com.hp.hpl.mesa.rdf.jena.mem;

import com.hp.hpl.mesa.rdf.jena.common.ResourceImpl;
import com.hp.hpl.mesa.rdf.jena.model.Alt;
import com.hp.hpl.mesa.rdf.jena.model.Model;
import com.hp.hpl.mesa.rdf.jena.model.Property;
import com.hp.hpl.mesa.rdf.jena.model.RDFNode;
import com.hp.hpl.mesa.rdf.jena.model.ResIterator;
import com.hp.hpl.mesa.rdf.jena.model.Resource;
import com.hp.hpl.mesa.rdf.jena.model.Selector;
import com.hp.hpl.mesa.rdf.jena.model.Seq;
import com.hp.hpl.mesa.rdf.jena.model.StmtIterator;

import java.io.PrintWriter;
import java.io.Reader;

import org.apache.jena.rdf.model.ModelFactory;

public class ModelMem implements Model {
    private final org.apache.jena.rdf.model.Model model = ModelFactory.createDefaultModel();

    private static org.apache.jena.rdf.model.RDFNode node(RDFNode n) {
        return n == null ? null : n.jena();
    }

    private static org.apache.jena.rdf.model.Resource resource(Resource r) {
        return r == null ? null : r.jena().asResource();
    }

    private static org.apache.jena.rdf.model.Property property(Property p) {
        return (org.apache.jena.rdf.model.Property) node(p);
    }

    public Model read(Reader reader, String base) {
        model.read(reader, base);
        return this;
    }

    public Model write(PrintWriter writer) {
        model.write(writer);
        writer.flush();
        return this;
    }

    public Resource getResource(String uri) {
        return new ResourceImpl(model.getResource(uri));
    }

    public ResIterator listSubjectsWithProperty(Property p, RDFNode o) {
        return new ResIterator(model.listSubjectsWithProperty(property(p), node(o)));
    }

    public Seq getSeq(Resource r) {
        return new Seq(model.getSeq(resource(r)));
    }

    public Alt getAlt(Resource r) {
        return new Alt(model.getAlt(resource(r)));
    }

    public boolean contains(Resource s, Property p) {
        return model.contains(resource(s), property(p));
    }

    public StmtIterator listStatements(Selector selector) {
        return new StmtIterator(model.listStatements(resource(selector.getSubject()),
                property(selector.getPredicate()), node(selector.getObject())));
    }

    public void close() {
        model.close();
    }
}
