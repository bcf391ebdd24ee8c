/*
 * Turns client calls into requests. Each call appends one of the Sender path constants to the
 * codebase, encodes its arguments into a string with ObjectEncoder, and passes the string to the
 * Sender. The caller's callback is wrapped so that ObjectDecoder decodes the reply before
 * delivery, and a decoded Exception becomes onFailure. Batch calls collect url and argument pairs
 * in a list until sendBatch ships them as one request and empties the list.
 */
package org.cytetor.client.basicrpc;

import java.util.ArrayList;
import java.util.List;

import org.cytetor.client.basicrpc.codec.ObjectDecoder;
import org.cytetor.client.basicrpc.codec.ObjectEncoder;

public class SimpleBasicClient {
	private final String codebase;
	private final Sender sender;
	private final List batch = new ArrayList ();
	public final String getCodebase () {
        return codebase;
    }
    public final Sender getSender () {
		return sender;
	}
    /**
     * Only codebase is checked; a null sender is accepted here and fails with a
     * NullPointerException at the first send.
     */
    public SimpleBasicClient (String codebase, Sender sender) throws Exception {
        if (codebase == null)
        	throw new Exception ("Codebase cannot be null.");
        this.codebase = codebase;
        this.sender = sender;
    }

	public final String mkURL (String base) {
    	return mkURL (codebase, base);
    }

    private final void sendImpl (String base, Object[] args, IAsyncCallback cb) throws Exception {
    	String url = mkURL (base);
    	String data = ObjectEncoder.encode (args);
    	sender.send (url, data, new CallbackWrapper (cb));
    }

    public final void connect (String jName, Object args, IAsyncCallback cb) throws Exception {
    	sendImpl (Sender.CONNECT, new Object[]{jName,args}, cb);
    }
    
    public final void disconnect (IAsyncCallback cb) throws Exception {
    	// Null arguments encode to a null payload, so the disconnect request carries no data.
    	sendImpl (Sender.DISCONNECT, null, cb);
    }
    
    public final void log (String type, String msg, String ext) throws Exception {
    	sendImpl (Sender.LOG, new Object[]{type,msg,ext}, null);
    }
    
    public void send (String url, Object[] decodedDataArray) throws Exception {
        send (url, decodedDataArray, null);
    }
    
    public void send (String url, Object[] decodedDataArray, IAsyncCallback cb) throws Exception {
        // The target url and the arguments travel inside the payload; the request itself always
        // goes to the send path.
        sendImpl (Sender.SEND, new Object[]{url,decodedDataArray}, cb);
    }
	public final void addBatch (String url, Object[] decodedDataArray) {
		Object[] batchItem = new Object[] {url,decodedDataArray};
		batch.add (batchItem);
	}
	public final void clearBatch () {
		batch.clear ();
	}
	public final void sendBatch (IAsyncCallback cb) throws Exception {
		// The snapshot is taken before clearing, so the items are removed even if the send below
		// throws.
		Object[] da = batch.toArray ();
		clearBatch ();
		sendImpl (Sender.BATCH, da, cb);
	}
    
    
    /**
     * Joins the two parts with exactly one slash: "svc" + "send" and "svc/" + "/send" both give
     * "svc/send". A null extension returns base unchanged.
     */
    public static final String mkURL (String base, String extension) {
    	if (extension == null)
    		return base;
    	StringBuffer sb = new StringBuffer (base);
    	if (base.endsWith ("/") == false)
    		sb.append ('/');
    	if (extension.startsWith ("/"))
    		extension = extension.substring (1);
    	sb.append (extension);
    	return sb.toString ();
    }

	
	private static class CallbackWrapper implements IAsyncCallback {
    	private final IAsyncCallback cbak;
    	protected CallbackWrapper (IAsyncCallback cbak) {
    		this.cbak = cbak;
    	}
    	public void onFailure(Throwable exception) {
    		if (cbak == null)
    			return;
    		cbak.onFailure (exception);
    	}
    	public void onSuccess(Object result) {
    		if (cbak == null)
    			return;
    		// A decoded Exception is routed to onFailure; any other value, including null, goes to
    		// onSuccess.
    		Object obj = ObjectDecoder.decode (result.toString ());
    		if (obj instanceof Exception)
    			cbak.onFailure ((Exception) obj);
    		else
    			cbak.onSuccess (obj);
    	}
    }


}
