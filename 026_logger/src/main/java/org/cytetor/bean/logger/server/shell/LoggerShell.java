/*
 * Text commands for a logger bean. listPointcuts reports the logger level and whether each
 * targeted bean's advice is enabled. setEnabled switches advice on or off, either for one bean
 * matched by its name or label, or for all beans when no name is given. Both walk the pointcuts
 * registered under the logger bean's ID.
 */
package org.cytetor.bean.logger.server.shell;

import org.cytetor.bean.logger.LoggerBean;
import org.cytetor.bean.logger.server.LoggerAdvice;
import org.cytetor.bean.logger.shared.ConstLogger;
import org.cytetor.common.util.ShellUtil;
import org.cytetor.common.util.Util;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;

public class LoggerShell {

	public static final String listPointcuts(LoggerBean loggerBean) throws Exception {
		IMetadata m = loggerBean.getMetadata();
		String loggerName = Util.oneString(m.getName(), m.getLabel());
		StringBuilder b = new StringBuilder();
		String beanName;
		b.append("Logger [").append(loggerName).append("]");
		b.append('\n');
		b.append("Level : ").append(loggerBean.getLogger().getLevel());
		b.append('\n');
		b.append('\n');

		StringBuilder title = new StringBuilder();
		title.append(ShellUtil.rpad("Bean", ConstLogger.SZ_BEAN));
		title.append(ShellUtil.rpad("Enabled", ConstLogger.SZ_ENABLED));
		title.append("\n");
		title.append(ShellUtil.rpad("", title.length(), '-'));
		title.append("\n");
		b.append(title);
		// The ID is taken from the logger's metadata before the loop reassigns m to each target's
		// metadata.
		for (IPointcut pcut : Bean.getPointcuts(m.getID())) {
		    m = pcut.getTargetMetadata();
			LoggerAdvice l = (LoggerAdvice) pcut.getAdvice();
			// Pointcuts that have no advice yet are left out of the listing.
			if (l == null) {
			    continue;
			}
			beanName = Util.oneString(m.getName(), m.getLabel());
			b.append(ShellUtil.rpad(beanName, ConstLogger.SZ_BEAN));
			b.append(ShellUtil.rpad(String.valueOf(l.isEnabled()), ConstLogger.SZ_ENABLED));
			b.append("\n");
		}

		return b.toString();
	}

	/**
	 * A null beanName applies the change to every advised bean. The result has one line per advice
	 * changed and is empty when nothing matches.
	 */
	public static final String setEnabled(LoggerBean loggerBean, String beanName, boolean enabled) throws Exception {
		IMetadata m = loggerBean.getMetadata();
		String loggerName = Util.oneString(m.getName(), m.getLabel());
		StringBuilder b = new StringBuilder();

		for (IPointcut pcut : Bean.getPointcuts(m.getID())) {
			m = pcut.getTargetMetadata();
			// This name is the one compared against beanName, so a caller must pass whatever the
			// report shows for that bean.
			String name = Util.oneString(m.getName(), m.getLabel());
			LoggerAdvice l = (LoggerAdvice) pcut.getAdvice();

			// Skips pointcuts without advice, and, when a name was given, those whose name does
			// not match exactly (case-sensitive).
			if (l == null || (beanName != null && !beanName.equals(name))) {
				continue;
			}

			l.setEnabled(enabled);
			b.append("Logger (").append(loggerName).append(")");
			b.append(" advice on bean (").append(name).append(')');
			b.append(" ").append(enabled ? "enabled" : "disabled").append('\n');
		}

		return b.toString();
	}
}
