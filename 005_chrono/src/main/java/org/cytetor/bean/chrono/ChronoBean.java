/*
 * Times the methods selected by this aspect's pointcuts and keeps per-method counts and durations.
 * The framework calls createAdvice for each pointcut, and each resulting ChronoAdvice records into
 * its own map of lines. Every advice reads the running flag held here after each call, so stop
 * suspends recording but keeps the existing figures. reset, the console page and the shell listing
 * all reach the advices by looking up this bean's pointcuts through its metadata ID.
 */
package org.cytetor.bean.chrono;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.chrono.server.ChronoAdvice;
import org.cytetor.bean.chrono.server.console.ChronoConsole;
import org.cytetor.bean.chrono.server.shell.ChronoShell;
import org.cytetor.framework.annotation.Export;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.aop.IAspect;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;

/**
 * Manage chronometer for service methods execution.<br/>
 * Builds statistics about the execution time and number of calls.<br/>
 */
public final class ChronoBean implements IAspect<ChronoAdvice>{

    /**
     * Starts true, so recording begins with the first intercepted call and needs no start call.
     */
    private boolean isRunning = true;

    //================================================================================
    //==================================================================== IASPECT ===
    //================================================================================

    @Override
    @MethodInfo(desc = "Called at the framework initialisation to apply a pointcut. Must not be called by others means")
    public final ChronoAdvice createAdvice(IPointcut pt) throws Exception{
        // The advice keeps this bean so it can read the running flag after each call, and keeps
        // the selected methods to filter which intercepted names get recorded.
        return new ChronoAdvice(this, pt.getSelectedMethods());
    }

    @MethodInfo(desc = "The contract implementation of the application portal aspect (AppPortal) for the Console application")
    public final void console(
            final HttpServlet servlet,
            final HttpServletRequest request,
            final HttpServletResponse response) throws Exception{
        // The page content comes entirely from the pointcuts of this bean, which ChronoConsole
        // reads through the static Bean lookup.
        ChronoConsole.serviceHtml(this, servlet, request, response);
    }

    @MethodInfo(desc="Build the list of all ChronoBean advice", retu = "The advices listing")
    public final String listChronometers() throws Exception{
        // Returns the same data as the console page, laid out as fixed-width text.
        return ChronoShell.listPointcuts(this);
    }

    //================================================================================
    //===================================================================== METHODS ===
    //================================================================================


    @Export
    @MethodInfo(desc="Starts the chronometer")
    public final void start(){
        isRunning = true;
    }

    @Export
    @MethodInfo(desc="Stops the chronometer")
    public final void stop(){
        isRunning = false;
    }

    @Export
    @MethodInfo(desc="Return the current chronometer status", retu="TRUE if chronometer is running, FALSE otherwise")
    public final boolean isRunning(){
        return isRunning;
    }

    @Export
    @MethodInfo(desc="Reset the chronometers values")
    public final void reset() throws Exception{
        // Clearing each advice's map drops its ChronoLine objects entirely, so the next call to a
        // method creates a fresh line that starts at one call, with new min and max values.
        // Pointcuts whose advice is null are skipped.
        for (IPointcut pt : Bean.getPointcuts(Bean.getMetadata(this).getID())){
            final ChronoAdvice chrono = (ChronoAdvice) pt.getAdvice();
            if (chrono != null) chrono.getLines().clear();
        }
    }

}
