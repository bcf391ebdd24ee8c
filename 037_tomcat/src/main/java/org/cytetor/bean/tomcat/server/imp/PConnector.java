/*
 * Adds one Tomcat connector per configured bean to an embedded container, skipping a bean whose
 * port already has a connector. attach walks the list in order and passes each bean to add. add
 * asks findConnector for a clash, builds the connector, copies TLS and thread-pool settings onto
 * it and registers it. Because the check looks at connectors already in the container, the first
 * connector on a port wins.
 */
package org.cytetor.bean.tomcat.server.imp;

import java.util.List;

import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Embedded;
import org.cytetor.bean.tomcat.TomcatConnectorBean;
import org.cytetor.framework.context.Log;

public class PConnector
{

    public static final void attach(List<TomcatConnectorBean> connectors, Embedded container)
    {
        for (TomcatConnectorBean connector : connectors)
            add(container, connector);
    }

    private static final void add(Embedded container, TomcatConnectorBean connector)
    {
        int port = connector.getPort();
        String scheme = connector.getScheme();

        // If a second bean also uses port 8081, it finds the first bean's connector here, logs an
        // error and adds nothing.
        Connector tomcatConnector = findConnector(container, port);
        if (tomcatConnector != null)
        {
            Log.severe("Connector already bind on port " + port);
            return;
        }
        Log.info("Tomcat connector listen: " + scheme + "-" + port);
        // The cast picks the overload that takes an address string, and the scheme goes in as the
        // protocol argument.
        tomcatConnector = container.createConnector((String) null, port, scheme);
        if (scheme.equals("https"))
        {
            tomcatConnector.setProperty("sslProtocol", "TLS");
            tomcatConnector.setProperty("keystoreFile", connector.getKeystoreFile());
            tomcatConnector.setProperty("keystorePass", connector.getKeystorePass());
        }
        // setProperty takes strings, so each numeric pool setting is converted first.
        tomcatConnector.setProperty("maxThreads", String.valueOf(connector.getMaxThreads()));
        tomcatConnector.setProperty("acceptCount", String.valueOf(connector.getAcceptCount()));
        tomcatConnector.setProperty("threadPriority", String.valueOf(connector.getThreadPriority()));
        tomcatConnector.setProperty("minSpareThreads", String.valueOf(connector.getMinSpareThreads()));
        tomcatConnector.setProperty("maxSpareThreads", String.valueOf(connector.getMaxSpareThreads()));
        container.addConnector(tomcatConnector);

    }

    private static final Connector findConnector(Embedded container, int port)
    {
        for (Connector connector : container.findConnectors())
        {
            if (connector.getPort() == port)
                return connector;
        }
        return null;

    }
}
