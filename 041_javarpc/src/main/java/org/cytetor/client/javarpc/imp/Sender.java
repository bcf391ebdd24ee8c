/*
 * Routes client calls: send hands each request to a new thread and returns at once, while invoke
 * posts on the caller's thread and rethrows any Exception the server returned.
 */
package org.cytetor.client.javarpc.imp;

import org.cytetor.client.javarpc.IAsyncCallback;
import org.cytetor.client.javarpc.SimpleHttpClient;

public class Sender {

	/**
	 * Path for invoke and send calls; AZUKIX_A is the path connect uses.
	 */
	public static final String AZUKIX_I = "/cytetor-rpc";
	public static final String AZUKIX_A = "/cytetor-rpc/cytetor-auth";

	/**
	 * SimpleHttpClient#send(OID, objs[])に仲介する処理。
	 */
	public static final void send(SimpleHttpClient client, IAsyncCallback iac, Object[] params ) throws Exception{
		new Thread(new AsyncCall(client, iac, params)).start();
	}

	/**
	 * SimpleHttpClient#invoke(OID, params[])に仲介する処理。
	 */
	public static final Object invoke(SimpleHttpClient client, String path, Object[] params) throws Exception{
		WaitCallback iac = new WaitCallback();
		Post.post(iac, client, path, params);
		Object res = iac.response();
		if(res instanceof Exception){
			throw (Exception)res;
		}
		return res;
	}
}
