package org.cytetor.bean.shell.server.imp;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Arrays;

import org.cytetor.bean.shell.ShellBean;
import org.cytetor.bean.shell.server.shell.Shell;
import org.cytetor.bean.shell.shared.ConstShell;
import org.cytetor.common.bean.rpc.Service;
import org.cytetor.common.util.StringUtil;
import org.cytetor.framework.command.ICommand;
import org.cytetor.framework.context.Log;

/**
 * <p>Executable to handle a client's request.</p>
 * <p>Wait for a data string formatted as follows : <i>"&lt;serviceName> &lt;args>..."</i></p>
 * <p>The request is then parsed to find the targeted service, if not found,
 * a "Service not found" message is answered. If no service name is given,
 * the services listing is answered. If the system finds the requested service,
 * it checks if the return type is void, if is the case echo a successful call
 * message with the service name, else returning the method result.</p>
 * <p>The answer is send back to the client formated as follows :
 * <i>&lt;result status>\n&lt;service return>\n</i>, the service return being
 * replaced by the error stack and the service usage on failure.</p>
 */
public final class TcpHandler<T> implements ICommand<T> {
	
	private final ShellBean bean;
	private final Socket sock;

    /**
     * Constructor
     * 
     * @param bean
     *            The bean instance
     * @param sock
     *            The socket
     */
	public TcpHandler (final ShellBean bean, final Socket sock) {
		this.bean = bean;
		this.sock = sock;
		
		try {
			sock.setSoTimeout(ConstShell.TIMEOUT * 1000);
		} catch (Exception e) {
			Log.severe(Log.getStack(e));
		}
	}
	
	public final T process () throws Exception {
		try {
		final BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), bean.getCharSet()));
		final BufferedOutputStream cout = new BufferedOutputStream(sock.getOutputStream());
		
		String input = in.readLine();
		if (input == null)
			return null;
		input = input.trim();
		
		Log.info("ShellCmd receive (" + input + ")");
		
		int status = 0;
		
		final StringBuilder ret = new StringBuilder();
		
		final String[] cmds = StringUtil.splitQuote(input);
		
		if (cmds.length == 0) {
			ret.append(Shell.list(bean));
		}
		else {
			
			final String serviceName = cmds[0];
			
			final Service serv = bean.getService(serviceName);
			
			if (serv == null) {
				final String msg = "Service not found: " + serviceName;
				
				ret.append(msg);
				Log.severe(msg);
			} else {
				final String[] args = new String[cmds.length - 1];
				System.arraycopy(cmds, 1, args, 0, args.length);
				
				Log.info("Call " + serv + " with arguments (" + Arrays.asList(args) + ")");
				
				final Class<?> retType = serv.meth.getReturnType();
				
				Object result = null;
				try {
					result = serv.call((Object[]) args);
					
					if (void.class == retType || Void.class.isAssignableFrom(retType))
					    result = "Service (" + serv.name + ") called successfully";
				} catch (Throwable t) {
				    status = 1;
					
					result = Log.getStack(t)
						+ "\n"
						+ Shell.usage(bean, serv.serv);
					
					Log.severe(t);
				}
				
				if (result != null)
					ret.append(result);
			}
		}
		
		if (ret.length() > 0)
			ret.append('\n');
		
		final String charSet = bean.getCharSet();

		cout.write(String.valueOf(status).getBytes(charSet));
		cout.write("\n".getBytes(charSet));
		cout.write(ret.toString().getBytes(charSet));
		cout.flush();
		
		try {
			in.close();
			cout.close();
			sock.close();
		} catch (Exception e) {
			Log.severe(Log.getStack(e));
		}
		} finally {
			try {
				sock.close();
			} catch (Exception e) {
				Log.severe(Log.getStack(e));
			}
		}
		
		return null;
	}
}
