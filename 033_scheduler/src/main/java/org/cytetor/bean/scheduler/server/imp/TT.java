package org.cytetor.bean.scheduler.server.imp;

import java.util.TimerTask;

import org.cytetor.framework.command.Command;

/**
 * A TimerTask.
 */
public final class TT extends TimerTask{
    private final JTT jtt;

    /**
     * Ctor.
     */
    public TT(JTT jtt){
        this.jtt = jtt;
    }

    /**
     * Return JTT.
     */
    public final JTT getJTT(){
        return this.jtt;
    }

    /**
     * TimerTask override. Sends the JTT through Command to be processed.
     */
    public final void run(){
        try{
            // Catching here keeps an exception from ending the shared Timer thread, which would
            // stop every job.
            Command.send(jtt);
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
