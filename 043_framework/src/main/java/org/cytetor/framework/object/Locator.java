package org.cytetor.framework.object;

import java.util.Map;

import org.cytetor.framework.Framework;

/**
 * The Impl is fetched once when this class initializes, so Framework must supply it by then. It
 * cannot be replaced afterwards.
 */
public class Locator {

    /** Implementation supplied by the framework; all calls delegate to it. */
    private final static Impl imp = Framework.getLocatorImpl();
    /** Object name of the context. */
    static public final String OBJECT_CONTEXT = "Context";
    /** Object name of the command. */
    static public final String OBJECT_COMMAND = "Command";
    /** Object name of the method proxy. */
    static public final String OBJECT_METHOD_PROXY = "MethodProxy";

    public final static IObjectFactory getObjectFactory(String name) {
        return imp.getObjectFactory(name);
    }
    public final static void addObjectFactory(String name, IObjectFactory factory) {
        imp.addObjectFactory(name, factory);
    }
    public final static Map<String,IObjectFactory> getAllObjectFactory() {
        return imp.getAllObjectFactory();
    }

    /**
     * args reaches the Impl as the same varargs array.
     */
    public final static Object create( final String name, final Object ...args ) throws Exception {
        return imp.create(name, args);
    }

    /**
     * Every static method of Locator delegates to this contract.
     */
    public interface Impl {
        public void addObjectFactory(String name, IObjectFactory factory);
        public IObjectFactory getObjectFactory(String name);
        public Map<String,IObjectFactory> getAllObjectFactory();
        public Object create( final String name, final Object ...args ) throws Exception;
    }
}
