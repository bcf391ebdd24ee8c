/*
 * Lets the exec thread block in waitFor until both stream readers report done through setOut and
 * setErr; an interrupt ends the wait early and restores the interrupt flag.
 */
package org.cytetor.bean.exec.server.imp;

// genuine terminator  sync
public final class GTSync
{
	private boolean out,err;
	public GTSync(){out=false;err=false;}
	public final void waitFor()
	{
		while (true)
		{
			synchronized(this){
				if (out && err) return;
				try{wait();}
				catch(InterruptedException e){Thread.currentThread().interrupt();return;}
			}
		}
	}
	public synchronized final void setErr()
	{
		err=true;
		notifyAll();
	}
	public synchronized final void setOut()
	{
		out=true;
		notifyAll();
	}
}
