/*
 * Read-only view of a bean's name, icon, class, jar and version.
 */
package org.cytetor.common.reflect;

import javax.swing.ImageIcon;

public interface BeanInfo
{
	public String getName();
	public ImageIcon getIcon();
	public Class<?> getClassImpl();
	public String getJarFile();
	public float getVersion();
}
