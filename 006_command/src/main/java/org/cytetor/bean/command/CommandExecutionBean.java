/*
 * Runs one command and traces its life through the injected publish proxy on four outputs: start,
 * then success or err, then end.
 */
package org.cytetor.bean.command;

import org.cytetor.framework.annotation.ArgInfo;
import org.cytetor.framework.annotation.Export;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.command.ICommand;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.injection.IMethodProxy;

public final class CommandExecutionBean {
	private static final String outputStart = "trace_start";
	private static final String outputEnd = "trace_end";
	private static final String outputSuccess = "success";
	private static final String outputErr = "err";

	/**
	 * Called as call(this, output, message); each call below passes one of the four output names
	 * and a text built from the command's toString.
	 */
	@IMethodProxy.DependencyInjectionInfo(desc = "The method used to publish a "
			+ "message to an output connector", param = {Object.class,
			String.class, Object.class})
	public IMethodProxy<Void> publish;
	
	@Export
	@MethodInfo(desc = "Execute a Job: a Job is an instance of a class that " +
	"must implement the ICommand interface")
	public final void processCommand(
			@ArgInfo(desc = "a Job", name = "command") ICommand<?> command) 
		throws Exception {
		Log.info("receive event to execute a command:" + command.toString());
		publish.call(this, outputStart, "start command " + command.toString());
		// On failure err is published before end, and end is sent on this path too, so every start
		// is matched by an end before the exception is printed and rethrown.
		try {
			command.process();
			publish.call(this, outputSuccess, command.toString());
		} catch (Exception e) {
			publish.call(this, outputErr, "ERROR " + command.toString());
			publish.call(this, outputEnd, "end command " + command.toString());
			e.printStackTrace();
			throw e;
		}
		publish.call(this, outputEnd, "end command " + command.toString());
	}
}
