package org.cytetor.common.icon;

public final class CommonIcons
{
	/**
	 * Package as a slash path, so the constants are classpath resource paths, e.g.
	 * "org/cytetor/common/icon/16/bean.png".
	 */
	private final static String PKG = CommonIcons.class.getPackage().getName().replace('.', '/');
	/**
	 * Icône générale d'un bean
	 */
	public final static String BEAN_16 = PKG + "/16/bean.png";
	/**
	 * Same icon, taken from the "22" directory.
	 */
	public final static String BEAN_22 = PKG + "/22/bean.png";
	
	/**
	 * Validation
	 */
	public final static String APPLY_16 = PKG + "/16/gtk-apply.png";
	/**
	 * Suppression ou cancel
	 */
	public final static String CANCEL_16 = PKG + "/16/edit-delete.png";
	
	/**
	 * Ajout d'un item
	 */
	public final static String LIST_ADD_16 = PKG + "/16/list-add.png";
	/**
	 * Suppression d'un item
	 */
	public final static String LIST_REMOVE_16 = PKG + "/16/list-remove.png";
}
