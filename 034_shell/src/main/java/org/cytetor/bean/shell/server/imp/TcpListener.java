package org.cytetor.bean.shell.server.imp;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.cytetor.bean.shell.ShellBean;
import org.cytetor.framework.command.Command;
import org.cytetor.framework.command.ICommand;
import org.cytetor.framework.context.Log;

public class TcpListener implements ICommand {

    private final ShellBean bean;
    private volatile ServerSocket listener;

    public TcpListener(final ShellBean bean) {
        this.bean = bean;
    }

    public final boolean isRunning() {
        return listener != null;
    }

    /**
     * Launch the TCP listener to wait and handle clients connections from this machine.
     */
    public final void start() {
        if (isRunning())
            return;

        final int port = bean.getPort();

        Log.info("Shell starting on port " + port);

        try {
            // The shell asks no login, so it listens on this machine's loopback only.
            listener = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());

            Command.send(this);
        } catch (Exception e) {
            Log.severe(Log.getStack(e));
        }
    }

    /**
     * Stop the TCP listener daemon
     */
    public final void stop() {
        if (!isRunning())
            return;

        try {
            if (listener != null)
                listener.close();
        } catch (Exception e) {
            Log.severe(Log.getStack(e));
        } finally {
            listener = null;
        }
    }

    /**
     * Wait for incoming connection and send any to a new <code>TcpHandler</code>
     * for processing
     */
    public final Object process() throws Exception {
        while (isRunning()) {
            try {
                while (isRunning()) {
                    final ServerSocket socket = listener;
                    if (socket == null)
                        break;
                    final TcpHandler<?> handler = new TcpHandler<Object>(bean, socket.accept());

                    Command.send(handler);
                }
            } catch (Exception e) {
                Log.severe(Log.getStack(e));

                Thread.sleep(1000);
            }
        }

        Log.info("Shell on port " + bean.getPort() + " stopped.");

        return null;
    }

}
