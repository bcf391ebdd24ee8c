/*
 * Builds a plain-text report of the chronometer for the shell. It writes a status line, a header
 * with a dashed underline, then one row per method line across this bean's pointcuts. Each cell
 * goes through ShellUtil.rpad with its ConstChrono width, so header and rows share the same column
 * sizes. The data is walked the same way as in ChronoConsole, including skipping pointcuts that
 * have no advice.
 */
package org.cytetor.bean.chrono.server.shell;

import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

import org.cytetor.bean.chrono.ChronoBean;
import org.cytetor.bean.chrono.server.ChronoAdvice;
import org.cytetor.bean.chrono.server.imp.ChronoLine;
import org.cytetor.bean.chrono.shared.ConstChrono;
import org.cytetor.common.console.renderer.HourRenderer;
import org.cytetor.common.console.renderer.MinuteRenderer;
import org.cytetor.common.util.ShellUtil;
import org.cytetor.common.util.Util;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;

public final class ChronoShell{

    public static final String listPointcuts(
                final ChronoBean bean
            ) throws Exception{

        // Build result
        final StringBuilder sb = new StringBuilder();

        // Check if chrono is running
        if (bean.isRunning()){
            // The status line reflects the flag at the moment the listing is built.
            sb.append(ConstChrono.MSG_RUNNING).append('\n');
        }else{
            sb.append(ConstChrono.MSG_STOPPED).append('\n');
        }

        // Table headers
        final StringBuilder sb_header = new StringBuilder();
        sb_header.append(ShellUtil.rpad("Bean",     ConstChrono.SZ_BEAN));
        sb_header.append(ShellUtil.rpad("Method",   ConstChrono.SZ_METHOD));
        sb_header.append(ShellUtil.rpad("Calls",    ConstChrono.SZ_CALL));
        sb_header.append(ShellUtil.rpad("Last",     ConstChrono.SZ_LAST));
        sb_header.append(ShellUtil.rpad("Min",      ConstChrono.SZ_MIN));
        sb_header.append(ShellUtil.rpad("Max",      ConstChrono.SZ_MAX));
        sb_header.append(ShellUtil.rpad("Total",    ConstChrono.SZ_TOTAL));
        sb_header.append(ShellUtil.rpad("Average",  ConstChrono.SZ_AVG));
        sb_header.append("\n");
        // Column widths sum to 114. Because the length is taken after the newline was appended,
        // the underline count includes that newline too.
        sb_header.append(ShellUtil.rpad("", sb_header.length(), '-'));
        sb_header.append("\n");

        // Print header
        sb.append(sb_header);

        // Collect all data from pointcut containing chronometer as an advice
        for (final IPointcut pt: Bean.getPointcuts(Bean.getMetadata(bean).getID())){

            final ChronoAdvice pc = (ChronoAdvice) pt.getAdvice();
            if (pc == null) continue;

            // Get the target metadata
            final IMetadata md = pt.getTargetMetadata();
            // The name is resolved once per pointcut because every line in its map belongs to the
            // same target bean.
            final String mdName = Util.oneString(md.getName(), md.getLabel());

            // Loop over sub chronometers
            for (Map.Entry<String, ChronoLine> entry : pc.getLines().entrySet()) {

                final String method = entry.getKey();
                final ChronoLine tc = entry.getValue();

                // Print a chronometer line
                sb.append(ShellUtil.rpad(mdName,
                        ConstChrono.SZ_BEAN));
                sb.append(ShellUtil.rpad(method,
                        ConstChrono.SZ_METHOD));
                sb.append(ShellUtil.rpad(String.valueOf(tc.getCalls()),
                        ConstChrono.SZ_CALL));
                // DateFormat.getInstance uses the default locale with SHORT date and time style.
                // The column width is SZ_LAST.
                sb.append(ShellUtil.rpad(DateFormat.getInstance().format(new Date(tc.getLastCall())),
                        ConstChrono.SZ_LAST));
                sb.append(ShellUtil.rpad(MinuteRenderer.get(tc.getMin()),
                        ConstChrono.SZ_MIN));
                sb.append(ShellUtil.rpad(MinuteRenderer.get(tc.getMax()),
                        ConstChrono.SZ_MAX));
                // Total uses HourRenderer while min, max and average use MinuteRenderer, matching
                // the console's column renderers.
                sb.append(ShellUtil.rpad(HourRenderer.get(tc.getTotal()),
                        ConstChrono.SZ_TOTAL));
                sb.append(ShellUtil.rpad(MinuteRenderer.get(tc.getAverage()),
                        ConstChrono.SZ_AVG));
                sb.append("\n");
            }
        }
        return sb.toString();
    }
}
