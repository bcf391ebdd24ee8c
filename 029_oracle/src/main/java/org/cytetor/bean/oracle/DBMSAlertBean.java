/*
 * Sends a named Oracle alert with a message by calling dbms_alert.signal through a callable
 * statement on the connection stored under "connection" in the thread context, then commits. Any
 * failure is logged and rethrown as a RuntimeException. The connection is closed on every path.
 */
package org.cytetor.bean.oracle;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.cytetor.framework.annotation.ArgInfo;
import org.cytetor.framework.annotation.Export;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.context.ThreadContext;

/**
 * Send ORACLE DBMS alerts throug {@link java.sql.CallableStatement} commands
 * 
 */

public class DBMSAlertBean {

    /**
     * The alert name and message are bound as the two parameters rather than written into the SQL
     * text.
     */
    private static final String SQLSIG = "{ call dbms_alert.signal(?, ?)}";

    /**
     * Send a Oracle DBMS alert.
     * 
     * @param nm
     *            alert name
     * @param mess
     *            alert message
     */
    @Export
    @MethodInfo(desc = "Send a Oracle DBMS alert")
    public final void notifyDBMSAlert(
            @ArgInfo(name = "name", desc = "The alert name") String nm,
            @ArgInfo(name = "mess", desc = "The alert message") String mess) {

        String msg = mess;
        Connection connection = null;
        CallableStatement cs = null;
        try {

            // A null message becomes the empty string, so notifyDBMSAlert("A", null) signals alert
            // "A" with "".
            if (msg == null) {
                msg = "";
            }

            connection = (Connection) ThreadContext.lookup("connection");
            cs = connection.prepareCall(SQLSIG);
            cs.setString(1, nm);
            cs.setString(2, msg);
            cs.execute();
            cs.close();
            Log.info("Send DBMS alert (" + nm + ")");
            // Oracle delivers a DBMS_ALERT signal only when the signalling transaction commits, so
            // waiters see nothing until this line runs.
            connection.commit();
        } catch (Exception err) {
            // Failures are logged and rethrown, so the caller learns that the signal was not sent.
            Log.severe(Log.getStack(err));
            throw new RuntimeException(err);
        } finally {
            try {
                // A failure to close is only logged, so it never hides the exception rethrown from
                // the catch block.
                if (connection != null)
                    connection.close();
            } catch (SQLException e) {
                Log.severe("Error trying to close connection : "
                        + Log.getStack(e));
            }
        }

    }
}
