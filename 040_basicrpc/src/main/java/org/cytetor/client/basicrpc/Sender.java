/*
 * Transport contract: send delivers a payload to a URL and reports through the callback, and the
 * string constants are the path segments used for each request kind.
 */
package org.cytetor.client.basicrpc;

public interface Sender {
    public final String SEND = "send";
	public final String BATCH = "batch";
    public final String CONNECT = "connect";
    public final String DISCONNECT = "disconnect";
    public final String LOG = "log";

    public void send (String remoteURL, Object data, IAsyncCallback callback) throws Exception;

}
