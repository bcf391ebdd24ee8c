package org.cytetor.bean.exec.server.imp.mngr;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.cytetor.bean.exec.ProcessFactoryBean;
import org.cytetor.bean.exec.server.imp.ExecUtil;

/**
 * Tenue de la liste des erreur d'execution avec possibilité de résolution par
 * relance.
 */
public final class PError {

	/**
	 * Cap on kept errors. Once it is reached, each add drops the oldest entry first.
	 */
	private final static int SIZE = 100;

	private final Vector<GErr> errs = new Vector<GErr>();

	private final ProcessFactoryBean bean;

	/**
	 * 
	 * @param bean
	 */
	public PError(ProcessFactoryBean bean) {
		this.bean = bean;
	}

	/**
	 * 
	 * @param ID
	 * @param name
	 * @param cmd
	 * @param err
	 * @param start
	 * @param end
	 * @param env
	 */
	public final void add(Integer ID, String name, String[] cmd, String err,
			long start, long end, Map<String, String> env) {
		// Index 0 is the oldest because entries are only appended, so the list never grows past
		// SIZE.
		GErr errr = new GErr(ID, name, cmd, err, start, end, env);
		synchronized (errs) {
			if (errs.size() >= SIZE) {
				// -- on en supprimme un
				errs.remove(0);
			}
			errs.add(errr);
		}
	}

	/**
	 * 
	 * @return Liste des exeution
	 */
	public final List list() {
		ArrayList list = new ArrayList();
		Enumeration eu = errs.elements();
		while (eu.hasMoreElements()) {
			GErr er = (GErr) eu.nextElement();
			// Row layout, read by index by callers: ID, name, command text, error, start, end,
			// env.
			Object[] obs = new Object[7];
			obs[0] = er.ID;
			obs[1] = er.name;
			obs[2] = ExecUtil.toString(er.cmd);
			obs[3] = er.err;
			obs[4] = new Long(er.star);
			obs[5] = new Long(er.end);
			obs[6] = er.env;
			list.add(obs);
		}

		return list;
	}

	/**
	 * Relance in-situ.
	 * 
	 * @param ID
	 */
	public final void restartNoWait(Integer ID) {
		// An unknown ID does nothing. This includes an ID already dropped by the cap.
		GErr errr = find(ID);
		if (errr == null) {
			return;
		}
		bean.send(errr.name, errr.cmd, errr.env, null);
	}

	/**
	 * Relance et attente resultat.
	 * @param ID
	 * @param os stream de sortie du resultat
	 * @throws Exception 
	 */
	public final void restartWait(Integer ID, OutputStream os) throws Exception {
		GErr errr = find(ID);
		if (errr == null) {
			return;
		}
		bean.invokeStreamed(errr.name, errr.cmd, errr.env, null, os);
	}

	private final GErr find(Integer ID) {
		Enumeration eu = errs.elements();
		while (eu.hasMoreElements()) {
			GErr err = (GErr) eu.nextElement();
			// With duplicate IDs, the oldest matching entry wins. A null ID throws
			// NullPointerException.
			if (ID.equals(err.ID)) {
				return err;
			}
		}
		return null;
	}
}
