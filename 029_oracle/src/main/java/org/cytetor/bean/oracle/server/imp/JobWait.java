/*
 * Registers for one Oracle alert, waits on it again and again with dbms_alert.waitone, and hands
 * each received message to the owning bean's publish proxy under the output name "out". The bean
 * creates the job and sends it as a command, which runs process on the connection stored in the
 * thread context. mustStop shares the volatile stop flag and waitCall with process. It sets the
 * flag, then signals the same alert so that a blocked wait returns and the loop exits without
 * publishing. When the loop ends, the registration is removed in a finally block.
 */
package org.cytetor.bean.oracle.server.imp;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.cytetor.bean.oracle.DBMSWaitoneBean;
import org.cytetor.bean.oracle.shared.ConstDBMSAlert;
import org.cytetor.framework.command.ICommand;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.context.ThreadContext;

/**
 * process always returns null, so T only fits the command interface.
 */
public class JobWait<T extends Object> implements ICommand<T> {

    /**
     * Message that mustStop signals to wake the waiter. The loop never reads it, because only the
     * stop flag decides whether to publish.
     */
    private static final String SIGTERM = "SIGNAL(TERM)";

    private static final String SQLSIG = "{ call dbms_alert.signal('";

    private static final String SQLMID = "', '";

    private static final String SQLEND = "')}";

    private static final String SQLREG = "{ call dbms_alert.register('";

    private static final String SQLREND = "')}";

    private static final String SQLWAIT = "{ call dbms_alert.waitone('";

    /**
     * The alert name is written into the SQL text. The two placeholders are waitone's OUT
     * parameters, message then status. Only the message is read.
     */
    private static final String SQLWEND = "', ?, ?)}";

    private static final String SQLDREG = "{ call dbms_alert.remove('";

    private static final String SQLDEND = "')}";

    /** Bean proprietaire du travail. */
    private final DBMSWaitoneBean bean;

    /** Nom de l'alerte attendue. */
    private final String evnt;

    /** Description du travail */
    private String info;

    /** Flag de demande d'arret */
    private volatile boolean stop = false;

    /**
     * Volatile because process sets it on one thread and mustStop reads it from another. Non-null
     * means a wait may be in progress and needs a wake-up signal.
     */
    private volatile CallableStatement waitCall = null;

    /**
     * Constructeur.
     * 
     * @param bean
     *            le bean proprietaire du travail
     * @param evnt
     *            le nom de l'alerte attendue
     */
    public JobWait(final DBMSWaitoneBean bean, final String evnt) {

        this.bean = bean;
        this.evnt = evnt;
        this.info = "WAITONE(" + evnt + ")";

    }

    /**
     * Retourne
     * 
     * @return the info
     */
    public String getInfo() {
        return info;
    }

    /** Demande l'arret du traitement en cours. */
    public final void mustStop() {

        // The flag is set before signalling, so the woken loop already sees stop and breaks
        // instead of publishing the termination message.
        stop = true;

        // No signal is sent before the wait statement exists. The while condition then sees the
        // flag before any wait starts.
        if (waitCall == null)
            return;

        Connection connection = null;
        CallableStatement cs = null;

        try {

            StringBuffer sql = new StringBuffer(SQLSIG);
            // For evnt "ORDERS" this builds "{ call dbms_alert.signal('ORDERS', 'SIGNAL(TERM)')}".
            sql.append(evnt).append(SQLMID).append(SIGTERM).append(SQLEND);

            connection = (Connection) ThreadContext.lookup("connection");
            cs = connection.prepareCall(sql.toString());
            cs.execute();
            cs.close();

            Log.info("DBMS Waitone (" + evnt + ") request stop.");
            // The signal reaches the waiting session only after this commit.
            connection.commit();

        } catch (Exception err) {

            Log.severe(Log.getStack(err));
        } finally {
            try {
                if (connection != null)
                    connection.close();
            } catch (SQLException e) {
                Log.severe("Error trying to close connection : "
                        + Log.getStack(e));
            }
        }
    }

    /**
     * Traitement de fond
     */
    @SuppressWarnings("unchecked")
    public final T process() throws Exception {

        // Le connection utilise
        Connection connection = null;

        // Statement
        CallableStatement registerCall = null;
        CallableStatement removeCall = null;

        try {

            connection = (Connection) ThreadContext.lookup("connection");

            Log.info("retreive db connection:" + connection);

            // enregistrement d'une alerte

            StringBuffer registerSql = new StringBuffer(SQLREG);
            registerSql.append(evnt).append(SQLREND);

            registerCall = connection.prepareCall(registerSql.toString());
            registerCall.execute();

            // Création de l'action ORACLE

            StringBuffer waitSql = new StringBuffer(SQLWAIT);
            waitSql.append(evnt).append(SQLWEND);

            // Prepared once and reused for every wait, so the same OUT parameters are read after
            // each execute.
            waitCall = connection.prepareCall(waitSql.toString());
            waitCall.registerOutParameter(1, java.sql.Types.VARCHAR);
            waitCall.registerOutParameter(2, java.sql.Types.VARCHAR);

            try {

                /** Boucle de traitement */

                while (!stop) {

                    // Attente d'une alerte

                    Log.info("DBMS Waitone (" + evnt + ")");

                    // Both waits in each pass check the stop flag before publishing.
                    waitCall.execute();

                    // Checked after the wait returns so that a wake-up caused by mustStop is not
                    // published.
                    if (stop)
                        break;
                    // publie le message recu
                    Log.info("Receive DBMS alert : generate an EBP");
                    // OUT parameter 1 holds the alert message and is published as the bean's
                    // output.
                    this.bean.publish.call(bean, ConstDBMSAlert.OUTPUT_NAME, waitCall
                            .getString(1));

                    Log.info("DBMS Waitone (" + evnt + ")");

                    // Attente d'une alerte

                    waitCall.execute();

                    // économie la chaine reçus

                    String str = waitCall.getString(1);

                    // Si on abort ne pas envoyer l'EBP

                    if (stop)
                        break;

                    this.bean.publish.call(bean, ConstDBMSAlert.OUTPUT_NAME, str);
                }

            } finally {

                // retrait de l'enregistrement de l'alerte

                StringBuffer removeSql = new StringBuffer(SQLDREG);
                removeSql.append(evnt).append(SQLDEND);

                // Runs whether the loop ended by stop or by an exception. If the removal itself
                // fails, control passes to the outer catch.
                removeCall = connection.prepareCall(removeSql.toString());
                removeCall.execute();
            }

        } catch (Exception err) {

            // Errors are logged, every statement and the connection are closed, and null is
            // returned instead of rethrowing. Setting waitCall to null makes a later mustStop only
            // set the flag.
            Log.severe(Log.getStack(err));

            /** Effectuer le cleanup */

            try {
                if (removeCall != null)
                    removeCall.close();
            } catch (Exception e) {
            }
            removeCall = null;

            try {
                if (waitCall != null)
                    waitCall.close();
            } catch (Exception e) {
            }
            waitCall = null;

            try {
                if (registerCall != null)
                    registerCall.close();
            } catch (Exception e) {
            }
            registerCall = null;

            try {
                if (connection != null)
                    connection.close();
            } catch (Exception e) {
            }
            connection = null;

            return null;

        } finally {

            // On the normal path the connection is closed here. On the error path it was already
            // closed and set to null at 416, so it is not closed twice.
            if (connection != null)
                connection.close();
        }

        return null;

    }
}
