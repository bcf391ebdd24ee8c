package org.cytetor.bean.exec.server.imp.mngr;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Tenue de la liste des processes en cours d'execution. Permet de stopper des
 * process si nécessaire
 */
public final class PRunning {

	/**
	 * Each value holds name, command array, Process and start time, in that slot order.
	 */
	private final Hashtable<Integer, Object[]> runs = new Hashtable<Integer, Object[]>();

	public PRunning() {
	}

	/**
	 * 
	 * @param ID
	 * @param name
	 * @param cmd
	 * @param process
	 * @param start
	 */
	public final void add(Integer ID, String name, String[] cmd,
			Process process, long start) {
		Object[] object = new Object[4];
		object[0] = name;
		object[1] = cmd;
		object[2] = process;
		object[3] = new Long(start);
		// An ID already present is replaced. Its earlier Process can then no longer be killed
		// through this class.
		runs.put(ID, object);
	}

	/**
	 * Supprimme sans stopper le process.
	 * 
	 * @param ID
	 */
	public final void remove(Integer ID) {
		runs.remove(ID);
	}

	/**
	 * 
	 * @param ID
	 */
	public final void kill(Integer ID) {
		// Removal comes before destroy, so the entry leaves the list even if destroy fails. An
		// unknown ID does nothing.
		Object[] object = runs.remove(ID);
		if (object == null) {
			return;
		}
		((Process) object[2]).destroy();
	}

	/**
	 * 
	 * @return Liste des process.
	 */
	public final List<Object[]> getInfo() {
		ArrayList list = new ArrayList();
		Enumeration enu = runs.keys();
		while (enu.hasMoreElements()) {
			Integer ID = (Integer) enu.nextElement();
			Object[] object = runs.get(ID);
			if (object == null) {
				continue;
			}
			Object[] obs = new Object[5];
			obs[0] = ID;
			obs[1] = object[3];
			// Row layout: ID, start, a fixed user string, name, command array.
			obs[2] = "run.user";
			obs[3] = object[0];
			obs[4] = object[1];
			list.add(obs);
		}
		return list;
	}
}
