/*
 * Builds a plain-text report for a handler bean. The report has a header with the bean's name and
 * subclass info, then a column title underlined with dashes, then one padded row per bean its
 * pointcuts target.
 */
package org.cytetor.bean.logger.server.shell;

import org.cytetor.bean.logger.server.imp.AbstractHandlerBean;
import org.cytetor.bean.logger.shared.ConstLogger;
import org.cytetor.common.util.ShellUtil;
import org.cytetor.common.util.Util;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;

public class HandlerShell {

	public static final String listPointcuts(AbstractHandlerBean hdx) throws Exception {
		String hdlrName;
		String beanName;
		IMetadata m;
		StringBuilder b = new StringBuilder();
		m = hdx.getMetadata();
		hdlrName = Util.oneString(m.getName(), m.getLabel());
		b.append("Handler [").append(hdlrName).append("]");
		b.append('\n');
		b.append(hdx.shellInfo());

		StringBuilder title = new StringBuilder();
		title.append(ShellUtil.rpad("Bean", ConstLogger.SZ_BEAN));
		title.append("\n");
		// The dash line is as long as the title built so far, newline included.
		title.append(ShellUtil.rpad("", title.length(), '-'));
		title.append("\n");
		b.append(title);

		// Metadata is fetched again here rather than reusing m, since m was already overwritten
		// above.
		for (IPointcut pcut : Bean.getPointcuts(hdx.getMetadata().getID())) {
			m = pcut.getTargetMetadata();
			beanName = Util.oneString(m.getName(), m.getLabel());
			b.append(ShellUtil.rpad(beanName, ConstLogger.SZ_BEAN));
			b.append("\n");
		}

		return b.toString();
	}
}
