/*
 * Database access for log records. insertLog writes one row per record and reports failures only
 * on stderr. deleteLogs removes rows older than a retention period and rethrows failures to the
 * caller. Both get a fresh connection from a JNDI-bound DataSource, commit explicitly, and release
 * the statement and connection in finally.
 */
package org.cytetor.bean.logger.shared;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.logging.LogRecord;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.cytetor.bean.logger.server.imp.Times;
import org.cytetor.common.util.StringUtil;
import org.cytetor.framework.context.Log;

public final class UtilDBHandler {
	public static final String SQL_INSERT = "insert into alog(dcre,lvel,msg,src,meth,stack,thid) values(?,?,?,?,?,?,?)";
	public static final String SQL_DELETE = "delete from alog where dcre < ?";

	public static final Connection getConnection(String datasource) throws NamingException, SQLException {
		InitialContext ctx = new InitialContext();
		// The name is resolved under the standard component environment prefix, so the configured
		// name is relative, with no "java:" prefix of its own.
		DataSource ds = (DataSource) ctx.lookup("java:/comp/env/" + datasource);
		return ds.getConnection();
	}

    public static final void insertLog(String datasource, LogRecord rd) {
    	String stack;
        Connection con = null;
        PreparedStatement ps = null;
        try {
        	con = UtilDBHandler.getConnection(datasource);
    		ps = con.prepareStatement(SQL_INSERT);
    		// Parameter positions follow the column order in SQL_INSERT: creation time, level,
    		// message, source class, method, stack, thread id.
    		ps.setTimestamp(1, new Timestamp(rd.getMillis()));
    		ps.setString(2, rd.getLevel().getName());
    		// Message, class and method are cut to the limits in ConstDBHandler.
    		ps.setString(3, StringUtil.trunc(rd.getMessage(), ConstDBHandler.SZ_MAX_MSG));
    		ps.setString(4, StringUtil.trunc(rd.getSourceClassName(), ConstDBHandler.SZ_MAX_CLASS));
    		ps.setString(5, StringUtil.trunc(rd.getSourceMethodName(), ConstDBHandler.SZ_MAX_METH));
    		Throwable thw = rd.getThrown();
    		// Without a throwable the stack column is set to SQL NULL instead of an empty string.
    		stack = (thw != null ? Log.getStack(thw) : null);
    		ps.setString(6, stack == null ? null : StringUtil.trunc(stack, ConstDBHandler.SZ_MAX_STACK));
    		ps.setInt(7, rd.getThreadID());
    		ps.executeUpdate();
    		con.commit();
        } catch (Exception ex) {
        	System.err.println(Log.getStack(ex));
        } finally {
            if(ps != null) {
                try { ps.close(); } catch (Exception e) {}
            }
            if(con != null) {
                // Rolling back before closing discards anything left uncommitted if a step failed
                // before commit. Errors during cleanup are ignored.
                try { con.rollback(); con.close(); } catch (Exception e) {}
            }
        }
    }

	public static final void deleteLogs(String datasource, int retent) throws NamingException, SQLException {
		System.out.println("--> START PURGE DB LOGS");
		long now = System.currentTimeMillis();
		// The cutoff is the current time minus retent whole days. For example, retent 7 gives now
		// minus 604,800,000 ms. The multiplication is done in long, so large retentions do not
		// overflow int.
		long purge = now - Times.DAY * retent;
		Timestamp t;

        Connection con = null;
        PreparedStatement ps = null;
        try {
        	con = UtilDBHandler.getConnection(datasource);
    		ps = con.prepareStatement(SQL_DELETE);
    		System.out.println(SQL_DELETE);
    		t = new Timestamp(purge);
    		ps.setTimestamp(1, t);
    		int nb = ps.executeUpdate();
    		System.out.println(nb + " records deleted.");
    		con.commit();
        } catch (NamingException ex) {
        	System.err.println(Log.getStack(ex));
        	throw ex;
        } catch (SQLException ex) {
        	System.err.println(Log.getStack(ex));
        	throw ex;
        } finally {
            if(ps != null) {
                try { ps.close(); } catch (Exception e) {}
            }
            if(con != null) {
                try { con.rollback();con.close(); } catch (Exception e) {}
            }
        	// Printed in finally, so the end marker appears even when the purge fails.
        	System.out.println("<-- END PURGE DB LOGS");
        }
	}
}
