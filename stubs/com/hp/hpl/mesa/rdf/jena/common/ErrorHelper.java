// Stand-in for HP's Jena 1 (com.hp.hpl.mesa.rdf.jena), which no registry serves.
package com.hp.hpl.mesa.rdf.jena.common;

public class ErrorHelper {
    public static void logInternalError(String where, int code, Exception e) {
        System.err.println("Internal error " + code + " in " + where + ": " + e);
    }
}
