package org.cytetor.bean.exec.server.imp.mngr;

import java.util.Map;

/**
 * Ensemble constant contenu dans la liste d'erreur.
 */
public class GErr {

	public final Integer ID;

	public final String name;

	public final String[] cmd;

	public final String err;

	public final long star;

	public final long end;

	public final Map<String, String> env;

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
	public GErr(Integer ID, String name, String[] cmd, String err, long start,
			long end, Map<String, String> env) {
		this.ID = ID;
		this.name = name;
		// Array and map are kept by reference, not copied, so a later change by the caller also
		// changes what a restart runs.
		this.cmd = cmd;
		this.err = err;
		this.star = start;
		this.end = end;
		this.env = env;
	}
}
