/*
 * Customizes a TopLink Essentials session so its JNDI connector looks up the data source by plain
 * string name; the connector must be a JNDIConnector.
 */
package org.cytetor.bean.jpa.server.imp;

import oracle.toplink.essentials.jndi.JNDIConnector;
import oracle.toplink.essentials.sessions.Session;
import oracle.toplink.essentials.tools.sessionconfiguration.SessionCustomizer;

public class ToplinkSessionCustomizer implements SessionCustomizer { 
      public void customize(Session session) throws Exception {
          ((JNDIConnector)session.getLogin().getConnector()).setLookupType(JNDIConnector.STRING_LOOKUP);
      }
}
