package org.cytetor.weaver.ui.editor.schema.instance.injection;

/**
 * Attribute names on a proxy element. ASYN and FORK are only ever written as "yes", and an absent
 * attribute means off.
 */
public interface AttrMethodProxy {

    // target bean name
    public static final String NAME = "name";

    // target bean label
    public static final String LABL = "labl";

    // target bean method name
    public static final String METH = "meth";

    // asynchronous
    public static final String ASYN = "asyn";

    // fork
    public static final String FORK = "fork";
}
