/*
 * Produces plain-text reports for the shell. listPointcuts writes a header, a dash rule and one
 * fixed-width line per advised pointcut of the queuing bean. getAdviceInfo writes the thread and
 * size settings of a single advice. Column widths come from ConstQueuing, so the header and the
 * rows line up.
 */
package org.cytetor.bean.queuing.server.shell;

import java.util.Collection;

import org.cytetor.bean.queuing.QueuingBean;
import org.cytetor.bean.queuing.server.QueuingAdvice;
import org.cytetor.bean.queuing.shared.ConstQueuing;
import org.cytetor.common.util.ShellUtil;
import org.cytetor.common.util.Util;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;

public final class QueuingShell {

    public static final String listPointcuts(QueuingBean bean)
            throws Exception {
        // Result buffer. The header is built separately first because its finished length sets the
        // width of the dash rule.
        StringBuilder builder = new StringBuilder();
        StringBuilder header = new StringBuilder();
        // Widths SZ_BEAN, SZ_QSIZE and SZ_THREAD must match the padding of each data row below.
        header.append(ShellUtil.rpad("Bean", ConstQueuing.SZ_BEAN));
        header.append(ShellUtil.rpad("Queue Size", ConstQueuing.SZ_QSIZE));
        header.append(ShellUtil.rpad("Max Thread", ConstQueuing.SZ_THREAD));
        header.append("\n");
        // header.length() already counts the newline, so this asks for SZ_BEAN+SZ_QSIZE+SZ_THREAD+1 = 62 dashes.
        header.append(ShellUtil.rpad("", header.length(), '-'));
        header.append("\n");
        builder.append(header);
        Collection<IPointcut> pointcuts = Bean
                .getPointcuts(bean.getMetadata().getID());
        for (IPointcut pointcut : pointcuts) {
            QueuingAdvice advice = (QueuingAdvice) pointcut.getAdvice();
            // Pointcuts with no advice are omitted, as in the console table.
            if (advice == null)
                continue;
            IMetadata meta = pointcut.getTargetMetadata();

            String queue = String.valueOf(advice.getQueueSize());
            String max = String.valueOf(advice.getMaxThread());

            // Each cell is padded to the width of its header column, so values line up under their
            // titles.
            builder.append(ShellUtil.rpad(Util.oneString(meta.getName(), meta
                    .getLabel()), ConstQueuing.SZ_BEAN));
            builder.append(ShellUtil.rpad(queue, ConstQueuing.SZ_QSIZE));
            builder.append(ShellUtil.rpad(max, ConstQueuing.SZ_THREAD));
            builder.append("\n");
        }
        return builder.toString();
    }

    /**
     * Two labelled lines, thread count first and then queue size. QueuingBean.getQueueInfo uses
     * it.
     */
    public static final String getAdviceInfo(QueuingAdvice advice)
            throws Exception {
        StringBuilder builder = new StringBuilder();
        String max = String.valueOf(advice.getMaxThread());
        String size = String.valueOf(advice.getQueueSize());

        builder.append("Max Thread : ").append(max).append("\n");
        builder.append("Queue Size : ").append(size).append("\n");
        return builder.toString();
    }
}
