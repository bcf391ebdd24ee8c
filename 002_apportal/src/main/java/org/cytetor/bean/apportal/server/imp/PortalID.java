package org.cytetor.bean.apportal.server.imp;

import org.cytetor.framework.bean.Bean;

/**
 * [PServer] The ID of the portlet bean and of its portal pointcut.
 * 
 */
public class PortalID {
	public static final char pcutSep = '~';

	private final Integer beanID;
	private final Integer pointcutID;

	private PortalID(Integer beanID, Integer pointcutID) {
		this.beanID = beanID;
		this.pointcutID = pointcutID;
	}

	/**
	 * Get the ID of the portlet bean.
	 * 
	 * @return The bean ID
	 */
	public final Integer getBeanID() {
		return this.beanID;
	}

	/**
	 * Get the ID of the pointcut.
	 * 
	 * @return The pointcut ID
	 */
	public final Integer getPointcutID() {
		return this.pointcutID;
	}

	/**
	 * Convert the ID to a string.
	 */
	public final String asString(char sep) {
		StringBuilder buff = new StringBuilder();

		buff.append(this.beanID.toString()).append(sep).append(pointcutID);

		return buff.toString();
	}

	/**
	 * Convert the ID to a default string (use the default separator).
	 */
	@Override
	public final String toString() {
		return this.asString(pcutSep);
	}

	/**
	 * Compute the portlet bean ID from the string passed to the element in the
	 * URL.
	 * 
	 * @param binek
	 *            The string of the element to parse (bean internal element key)
	 */
	public static final PortalID fromString(String binek) {
		int pos = binek.indexOf(pcutSep);

		if (pos == -1) {
			return new PortalID(Bean.searchFirst(binek, null).getID(), null);
		}

		return new PortalID(new Integer(binek.substring(0, pos)), new Integer(
				binek.substring(pos + 1)));
	}
}
