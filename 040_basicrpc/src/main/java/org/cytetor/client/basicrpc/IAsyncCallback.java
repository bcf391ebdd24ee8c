/*
 * Receives either the failure or the decoded result of one asynchronous request.
 */
package org.cytetor.client.basicrpc;

public interface IAsyncCallback {
	void onFailure(Throwable exception);
	void onSuccess(Object data);
}
