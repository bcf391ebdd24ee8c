package org.cytetor.bean.exec.server.imp.mngr;

import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.cytetor.bean.exec.ProcessFactoryBean;
import org.cytetor.bean.exec.server.imp.Execution;
import org.cytetor.framework.command.Command;
import org.cytetor.framework.command.ICallback;
import org.cytetor.framework.command.ICommand;
import org.cytetor.framework.command.IQueue;

/**
 * {@link Execution}. Répartit les {@link Execution} dans les pools
 * d'execution. Tient une liste des process en execution (qui contiennent
 * l'identifiant d'execution), et les error.
 */
public class ProcessManager {

	/**
	 * Processes currently running, keyed by execution ID. Entries leave only through removeRunning
	 * or kill.
	 */
	private final PRunning prun = new PRunning();

	private final PError perror;

	/**
	 * Constructor.
	 * 
	 * @param bean
	 */
	public ProcessManager(ProcessFactoryBean bean) {
		// Only the error list keeps the bean, and it uses it to resubmit failed executions.
		perror = new PError(bean);
	}

	/**
	 * Ajout une nouvelle execution.
	 * 
	 * @param queue
	 * @param priority
	 * @param name
	 * @param commands
	 * @param env
	 * @param extra surcharge des envs.
	 * @param directory repertoire d'execution
	 * @param os
	 * @throws Exception 
	 */
	public final void invoke(IQueue queue, ICommand.Priority priority, String name, String[] commands, Map<String, String> env,
			Map<String, String> extra, String directory, OutputStream os) throws Exception {
		// Unlike send, the output stream goes to the Execution, and exceptions from invokeQueued
		// reach the caller.
		Execution execution = new Execution(this, name, commands, env, extra, directory, os);
		Command.invokeQueued(execution, queue, priority);
	}
	
	/**
	 * Ajout une nouvelle execution.
	 * 
	 * @param queue
	 * @param priority
	 * @param name
	 * @param commands
	 * @param env
	 * @param extra surcharg des envs.
	 * @param directory repertoire d'execution
	 * @param callback
	 */
	public final void send(IQueue queue, ICommand.Priority priority, String name, String[] commands, Map<String, String> env,
			Map<String, String> extra, String directory, ICallback callback) {
		// No output stream is given here. The only link back to the caller is the callback passed
		// to sendQueuedCallback.
		Execution execution = new Execution(this, name, commands, env, extra, directory, null);
		Command.sendQueuedCallback(execution, queue, priority, callback);
	}

	/**
	 * 
	 * @param ID
	 * @param name
	 * @param commands
	 * @param process
	 * @param start
	 */
	public final void addRunning(Integer ID, String name, String[] commands,
			Process process, long start) {
		prun.add(ID, name, commands, process, start);
	}

	/**
	 * 
	 * @param ID
	 */
	public final void removeRunning(Integer ID) {
		prun.remove(ID);
	}

	/**
	 * 
	 * @param ID
	 * @param name
	 * @param commands
	 * @param err
	 * @param start
	 * @param end
	 * @param env
	 */
	public final void addError(Integer ID, String name, String[] commands,
			String err, long start, long end, Map<String, String> env) {
		// The error list keeps at most 100 entries. Adding beyond that drops the oldest one.
		perror.add(ID, name, commands, err, start, end, env);
	}

	/**
	 * 
	 * @return Liste des process en erreur.
	 */
	public final List getProcessWithError() {
		return perror.list();
	}

	/**
	 * Relance une execution qui était en erreur. Le résultat n'est pas
	 * récupéré.
	 * 
	 * @param ID
	 *            identifiant du process à relancer.
	 */
	public final void restartNoWait(Integer ID) {
		// The restart reuses the stored name, commands and env. Directory and extra are not
		// stored, so they are not passed again.
		perror.restartNoWait(ID);
	}
	
	/**
	 * Relance une execution et attend le résultat .
	 * 
	 * @param ID
	 *            identifiant du process à relancer.
	 * @param os
	 *             sortie du résultat
	 * @throws Exception             
	 */
	public final void restartWait(Integer ID, OutputStream os) throws Exception {
		// An ID not in the error list returns without writing anything to os.
		perror.restartWait(ID, os);
	}

	/**
	 * Stop un process en execution.
	 * 
	 * @param ID
	 *            identifiant du process a stopper.
	 */
	public final void kill(Integer ID) {
		// Destroys the process and removes it from the running list. An unknown ID is ignored.
		prun.kill(ID);
	}

	/**
	 * 
	 * @return Liste des process en execution.
	 */
	public final List getInfo() {
		return prun.getInfo();
	}
}
