package org.cytetor.common.framework;

import org.cytetor.common.reflect.Contract;
import org.cytetor.common.util.StringUtil;
import org.cytetor.framework.aop.IContract;
import org.cytetor.framework.context.Log;

/**
 * Classe de définition d'un aspect.
 * 
 */
public final class AspectDefinition
{
	// Contexte de l'aspect.
	private final BeanDefinition beanDefinition;
	
	// Les métadatas
	private final String contract;
	private final String editor;
	
	// Le contexte IContract défini
	private IContract contractObject = null;
	
	/**
	 * Création d'un AspectDefinition.
	 * @param beanDefinition le BeanDefinition
	 * @param contract      la classe contrat
	 * @param editor        la classe d'édition de l'aspect
	 */
	protected AspectDefinition(BeanDefinition beanDefinition, String contract, String editor) {
		this.beanDefinition = beanDefinition;
		this.contract = contract;
		this.editor = editor;
	}
	
	public final BeanDefinition getBeanDefinition()
	{
		return beanDefinition;
	}
	
	public final String getContract() {
		return contract;
	}
	
	public final String getEditor() {
		return editor;
	}
	
	/**
	 * Retourne la définition 'IContract' si défini pour cet aspect sinon le contrat par défaut.
	 * @return le contrat IContract associé à cet aspect, ou null en cas d'erreur
	 */
	public final IContract getContractObject()
	{
		// Caches only a successfully built contract. Every failure path returns null without
		// caching, so each later call retries the load and logs the error again.
		if (contractObject != null)
			return contractObject;
		
		// Si le contrat n'est pas défini alors on applique le contrat par défaut
		if (StringUtil.isEmpty(contract)) {
			// A null or empty contract name falls back to the shared default contract.
			contractObject = Contract.getDefault(); 
			return contractObject;
		}

		// Chargement du contrat
		ClassLoader cl = beanDefinition.getBeanClass().getClassLoader();
		Class clas = null;
		try {
			// The contract class is resolved with the loader of the bean class, not with the
			// repository's loader.
			clas = cl.loadClass(contract);
		} catch (Exception e) {
			Log.severe(e);
			return null;
		}
		
		// Vérification de l'instance
		if (IContract.class.isAssignableFrom(clas) == false) {
			// A class that loads but does not implement IContract gives null, just like a load
			// failure.
			Log.severe("Contract class is not instance of IContract: " + contract);
			return null;
		}
		
		// Le contrat
		try {
			// Needs an accessible no-arg constructor. Any exception during instantiation yields
			// null.
			contractObject = (IContract) clas.newInstance();
		} catch (Exception e) {
			Log.severe(e);
			return null;
		}
		
		return contractObject;
	}
}
