/*
 * Builds a fixed-width text table of the jobs returned by SchedulerBean.list for display in a
 * shell. A header row and a dash separator come first, then one line per job, with each column
 * padded to its width from ConstSched. A null list gives a one-line message instead of a table.
 */
package org.cytetor.bean.scheduler.server.shell;

import static org.cytetor.bean.scheduler.shared.ConstSched.SZ_ID;
import static org.cytetor.bean.scheduler.shared.ConstSched.SZ_JOBNAME;
import static org.cytetor.bean.scheduler.shared.ConstSched.SZ_PERIOD;
import static org.cytetor.bean.scheduler.shared.ConstSched.SZ_STATUS;
import static org.cytetor.bean.scheduler.shared.ConstSched.SZ_WHEN;

import java.util.List;

import org.cytetor.bean.scheduler.SchedulerBean;
import org.cytetor.common.console.renderer.HourRenderer;
import org.cytetor.common.util.ShellUtil;

public final class SchedulerShell {
    public static final String listJobs(SchedulerBean bean) throws Exception {
        StringBuilder sb = new StringBuilder();
        List<Object[]> list = bean.list();
        // Only a null list gives the message; an empty list still returns the header and separator
        // with no job lines.
        if (list == null) {
            sb.append("no job are scheduled").append("\n");
            return sb.toString();
        }
        StringBuilder hd = new StringBuilder();
        hd.append(ShellUtil.rpad("Job ID", SZ_ID));
        hd.append(ShellUtil.rpad("Job Name", SZ_JOBNAME));
        hd.append(ShellUtil.rpad("When", SZ_WHEN));
        hd.append(ShellUtil.rpad("Period", SZ_PERIOD));
        hd.append(ShellUtil.rpad("Status", SZ_STATUS)).append("\n");
        // The dash length comes from hd.length(), which at this point counts the trailing newline
        // appended to the header: 83 padded characters plus one gives 84 dashes.
        hd.append(ShellUtil.rpad("", hd.length(), '-')).append("\n");
        sb.append(hd);
        // Each row must hold, in order, an Integer id, String name, String when, Long period and
        // String status; any other type fails the cast with ClassCastException.
        for (Object[] row : list) {
            Integer jobId = (Integer) row[0];
            String jobName = (String) row[1];
            String when = (String) row[2];
            Long period = (Long) row[3];
            String status = (String) row[4];
            sb.append(ShellUtil.rpad(jobId.toString(), SZ_ID));
            sb.append(ShellUtil.rpad(jobName, SZ_JOBNAME));
            sb.append(ShellUtil.rpad(when, SZ_WHEN));
            // A null period is passed through as null; otherwise HourRenderer formats it first.
            sb.append(ShellUtil.rpad(period == null ? null : HourRenderer.get(period), SZ_PERIOD));
            sb.append(ShellUtil.rpad(status, SZ_STATUS)).append("\n");
        }
        return sb.toString();
    }
}
