/*
 * Resource paths for the bean icons, resolved against this interface's package.
 */
package org.cytetor.weaver.module.beanapi.icon;

public interface BeanIconRepository {
	/**
	 * Turns the package dots into slashes to give a classpath resource prefix, for example
	 * org/cytetor/weaver/module/beanapi/icon.
	 */
	String PACKAGE			= BeanIconRepository.class.getPackage().getName().replace('.', '/');
	String IMAGE_MISSING_16	= PACKAGE + "/16/image-missing.png";
	String IMAGE_MISSING_22	= PACKAGE + "/22/image-missing.png";
	String IMAGE_EMPTY_22	= PACKAGE + "/22/image-empty.png";
	String BEAN_ERROR		= PACKAGE + "/22/dialog-error.png";
}
