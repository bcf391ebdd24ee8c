package org.cytetor.bean.context.shared;

/**
 * Constant interface for all classes used in the context framework.
 *
 */
public interface ConstContext {

    /**
     * Scop: context
     */
    public static final String SCOP_CONTEXT = "context";
    /**
     * Scop: process
     */
    public static final String SCOP_PROCESS = "process";
    /**
     * Attribut name to define scop in a Map
     */
    public static final String SCOP = "scop";
    /**
     * All scop available in this context.
     */
    public static final String[] SCOPS = {SCOP_CONTEXT, SCOP_PROCESS};
}
