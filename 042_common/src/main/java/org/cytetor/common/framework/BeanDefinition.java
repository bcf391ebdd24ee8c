package org.cytetor.common.framework;

import org.jdom.Element;

/**
 * Classe de définition d'un 'bean'
 * 
 */
public final class BeanDefinition
{
	// Le repository contenant le Bean
	private final BeanRepository repository;
	
	// Les informations métier du Bean
	private final String name;
	private final Class beanClass;
	private final String jarFile;
	private final String version;
	
	// Le descripteur XML
	private final Element element;
	
	// Set seulement si le bean est un aspect.
	private AspectDefinition aspectDefinition;
	
	/**
	 * Constructeur
	 * @param repository le repository
	 * @param name  le nom du bean
	 * @param beanClass la classe
	 * @param jarFile le jar
	 * @param version la version du bean
	 * @param element le descripteur de définition
	 */
	protected BeanDefinition(BeanRepository repository, String name, Class beanClass, String jarFile, String version, Element element) {
		this.repository = repository;
		this.name = name;
		this.beanClass = beanClass;
		this.jarFile = jarFile;
		this.version = version;
		// The element is kept by reference. The repository writes "jarf" onto it before this
		// constructor runs.
		this.element = element;
	}
	
	/**
	 * @param aspectDefinition the aspectDefinition to set
	 */
	protected final void setAspectDefinition(AspectDefinition aspectDefinition) {
		// Setting a non-null value is what makes isAspect() return true.
		this.aspectDefinition = aspectDefinition;
	}
	

	public final BeanRepository getRepository() {
		return repository;
	}
	public final String getName() {
		return name;
	}
	public final Class getBeanClass() {
		return beanClass;
	}
	public final String getJarFile() {
		return jarFile;
	}
	public final String getVersion() {
		return version;
	}

	/**
	 * Retourne le descripteur du bean.
	 * @return le JDOM.
	 */
	public final Element getElement() {
		// Returns a deep copy, so callers cannot alter the stored descriptor. The attribute
		// getters below read the original.
		return (Element) element.clone();
	}
	/**
	 * @return the description
	 */
	public final String getDescription() {
		// Returns null when the attribute is absent from the descriptor.
		return element.getAttributeValue("desc");
	}
	/**
	 * @return the iconName
	 */
	public final String getIcon() {
		return element.getAttributeValue("icon");
	}
	
	/**
	 * @return the Group name
	 */
	public final String getGroup() {
		// Attribute keys are the four-letter names used in beans.xml, such as "grup", not "group".
		return element.getAttributeValue("grup");
	}
	
	/**
	 * @return the documentation anchor
	 */
	public final String getDocumentation() {
		return element.getAttributeValue("bdoc");
	}
	
	/**
	 * @return true s'il s'agit d'un aspect.
	 */
	public final boolean isAspect()
	{
		// True only after setAspectDefinition was called with a non-null value.
		return aspectDefinition != null;
	}
	
	/**
	 * @return the aspectDefinition
	 */
	public final AspectDefinition getAspectDefinition() {
		return aspectDefinition;
	}
}
