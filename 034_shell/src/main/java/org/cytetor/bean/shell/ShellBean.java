package org.cytetor.bean.shell;

import java.util.Map;

import org.cytetor.bean.shell.server.imp.TcpListener;
import org.cytetor.bean.shell.server.shell.Shell;
import org.cytetor.bean.shell.shared.AttrShell;
import org.cytetor.common.bean.rpc.AbstractRpcBean;
import org.cytetor.common.editor.EditorUtil;
import org.cytetor.framework.annotation.ArgInfo;
import org.cytetor.framework.annotation.Export;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;
import org.jdom.Element;

/**
 * <p>Bean exposing the registered services through a TCP shell.</p>
 */
public final class ShellBean extends AbstractRpcBean {

    private int port;

    private String charSet;

    private TcpListener listener;

    private IMetadata meta = null;

    /**
     * Accessor to the shell port number
     * 
     * @return the shell port number on which the bean is listening
     */
    public final int getPort() {
        return port;
    }

    /**
     * Accessor to the charSet
     * 
     * @return the charSet used to handle communication with the shell
     */
    public final String getCharSet() {
        return charSet;
    }

    /**
     * GetMetadata contract implementation. Metadata are cached.
     * 
     * @see Bean#getMetadata(Object) 
     * @see IMetadata
     */
    public final IMetadata getMetadata() throws Exception {
        if (meta == null) {
            meta = Bean.getMetadata(this);
        }
        return meta;
    }

    /**
     * Initializer contract implementation.
     * Called at the framework initialization.
     * Must not be called by others means.
     */
    @MethodInfo(desc = "Initializer contract implementation. Called "
            + "at the framework initialization. Must not be called by others means")
    public final void postCreate(final Element elem) throws Exception {
        final Map<String, String> params = EditorUtil.formToMap(elem);

        if (params == null) {
            throw new Exception("ERROR : No parameter found");
        }

        //Retrieve the port number
        final String pval = (String) params.get(AttrShell.PORT);
        if (pval == null || pval.isEmpty()) {
            throw new Exception("ERROR : Port parameter is not set");
        }
        try {
            port = Integer.parseInt(pval);
        } catch (NumberFormatException nfe) {
            throw new Exception("ERROR : Port parameter is not a valid Number", nfe);
        }

        //Retrieve the charSet
        charSet = params.get(AttrShell.CHAR);
        if (charSet == null || charSet.isEmpty()) {
            throw new Exception("ERROR : charSet parameter is not set");
        }

        listener = new TcpListener(this);
    }

    /**
     * Indicates if the listener is in running mode
     * 
     * @return if the shell is fully running
     */
    public final boolean isRunning() {
        return listener.isRunning();
    }

    /**
     * Launch the TCP listener
     */
    public final void start() {
        listener.start();
    }

    /**
     * Stop the TCP listener daemon
     */
    public final void stop() {
        listener.stop();
    }

    /**
     * Build the usage text of the specified service
     * 
     * @param serviceName
     *            The name of the service to build the help text
     * 
     * @return The service's usage text
     */
    @Export
    @MethodInfo(desc = "Build the usage text of the specified service", retu = "The service's usage text")
    public final String usage(@ArgInfo(name = "serviceName", desc = "The name of the service") final String serviceName)
            throws Exception {
        return Shell.usage(this, serviceName);
    }

    /**
     * Build the bean documentation of the specified service
     * 
     * @param serviceName
     *            The name of the service to be documented
     * @return The service's documentation
     */
    @Export
    @MethodInfo(desc = "Build the bean documentation of the specified service", retu = "The service's documentation")
    public final String help(@ArgInfo(name = "serviceName", desc = "The name of the service") final String serviceName)
            throws Exception {
        return Shell.help(this, serviceName);
    }

    /**
     * List all services registered for the ShellCmd bean's instance
     * 
     * @return The services listing
     */
    @Export
    @MethodInfo(desc = "List all services registered for the ShellCmd bean's instance", retu = "The services listing")
    public final String list() throws Exception {
        return Shell.list(this);
    }

}
