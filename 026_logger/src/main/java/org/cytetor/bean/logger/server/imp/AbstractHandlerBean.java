/*
 * Wraps a java.util.logging Handler as a framework bean that, when applied as an aspect, attaches
 * its handler to the target logger and returns a HandlerAdvice. setHandler must run before
 * createAdvice, or the pointcut fails with an error. getLevel and setLevel read and change the
 * handler's level by name. Metadata is looked up once and reused to name the bean in errors and
 * listings. Subclasses supply shellInfo and consoleInfo text, while console and listHandlers pass
 * the rendering to HandlerConsole and HandlerShell.
 */
package org.cytetor.bean.logger.server.imp;

import java.util.Collection;
import java.util.logging.Handler;
import java.util.logging.Level;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.logger.server.HandlerAdvice;
import org.cytetor.bean.logger.server.console.HandlerConsole;
import org.cytetor.bean.logger.server.shell.HandlerShell;
import org.cytetor.common.util.Util;
import org.cytetor.framework.annotation.ArgInfo;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.aop.IAspect;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;

public abstract class AbstractHandlerBean<T extends Handler> implements IAspect {
	private T handler;
	private IMetadata meta;

	public T getHandler() {
		return handler;
	}

	public void setHandler(T handler) {
		this.handler = handler;
	}

	@MethodInfo(desc="Returns the handler level")
	public final String getLevel() {
		// Needs the handler to be set first, otherwise this throws NullPointerException.
		return handler.getLevel().getName();
	}

	@MethodInfo(desc="Sets the level of the handler")
	public final void setLevel(@ArgInfo(name="levl", desc="the new level name") String levlName) {
		// Level.parse accepts a level name such as "INFO" or an integer string such as "800". An
		// unknown value throws IllegalArgumentException and leaves the level unchanged.
		handler.setLevel(Level.parse(levlName));
	}

	public IMetadata getMetadata() throws Exception {
		// Cached after the first lookup, so later calls return the same metadata object.
		if (meta == null) {
			meta = Bean.getMetadata(this);
		}
		return meta;
	}

	public void purge() throws Exception {
		// do nothing by default
	}

	public abstract String shellInfo();
	public abstract String consoleInfo();

	@Override
	@MethodInfo(desc="Called at the framework initialisation to apply a pointcut. Must not be called by others means")
	public final Object createAdvice(IPointcut pc) throws Exception {
		IMetadata meta = getMetadata();
		Object target = pc.getTargetMetadata().getBean();
		// The target type is checked first, so a pointcut placed on a bean that is not a logger
		// fails with a clear message.
		if (!ILogger.class.isInstance(target)) {
			throw new Exception("Can only be applied on a " + ILogger.class.getName() + " instance: " + target);
		}

		// A null handler means this bean has not been initialised by the time the logger applies
		// it.
		if (handler == null) {
			String handlerName = Util.oneString(meta.getName(), meta.getLabel());
			throw new Exception("Handler (" + handlerName + ") has not been initialized: checks if its run-level is fewer than the logger one");
		}
		ILogger logger = (ILogger) target;
		logger.addHandler(handler);
		return new HandlerAdvice();
	}

	@MethodInfo(desc="The contract implementation of the application portal aspect (AppPortal) for the Console application")
	public final void console(final HttpServlet servlet,
	                          final HttpServletRequest request,
							  final HttpServletResponse response) throws Exception {
		HandlerConsole.service(this, servlet, request, response);
	}

	@MethodInfo(desc="Build the list of all HandlerBean advice", retu="The advices listing")
	public final String listHandlers() throws Exception {
		return HandlerShell.listPointcuts(this);
	}

	public final String[] listBeanHandlers() throws Exception {
		// Gives one name per pointcut registered for this bean's ID, in the order the collection
		// iterates. The result is an empty array when there are none.
		Collection<IPointcut> pointcuts = Bean.getPointcuts(getMetadata().getID());

		String[] names = new String[pointcuts.size()];
		int i = 0;
		IMetadata m;
		for (IPointcut pc : pointcuts) {
			m = pc.getTargetMetadata();
			names[i++] = Util.oneString(m.getName(), m.getLabel());
		}
		return names;
	}
}
