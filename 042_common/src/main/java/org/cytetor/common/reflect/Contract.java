package org.cytetor.common.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.cytetor.framework.aop.IContract;

public class Contract implements IContract
{
	/**
	 * Created lazily on the first getDefault() call and then shared by all callers.
	 */
	private static Contract instance = null;
	
	public final static Contract getDefault()
	{
		if (instance == null) {
			instance = new Contract();
		}
		return instance;
	}
	
	//------------------------------------------------------------------------------
	//
	// Applique  un contrat.
	//
	//------------------------------------------------------------------------------
	
	
	/**
	 * Retourne la liste des champs que le contrat autorise.
	 * <p>
	 * Si le contrat est null alors aucun champ n'est retourné.
	 * @param contract le contrat
	 * @param clas la classe
	 * @return la liste des champs possible
	 */
	public final static Field[] getFieldCandidates(IContract contract, Class clas)
	{
		// A null contract yields an empty array, not null.
		if (contract == null) return new Field[0];
		
		Field[] fields = contract.getFieldCandidates(clas);
		// Identity check against the sentinel. Only the ALL_FIELDS instance itself expands to
		// every public field; an equal but distinct array is returned as is.
		if (fields == IContract.ALL_FIELDS) {
			fields = clas.getFields();
		}
		return fields;
	}
	
	/**
	 * Retourne la liste des méthodes que le contrat autorise.
	 * <p>
	 * Si le contrat est null alors aucune méthode n'est retournée.
	 * @param contract le contrat
	 * @param clas la classe
	 * @return la liste des méthodes possible
	 */
	public final static Method[] getMethodCandidates(IContract contract, Class clas)
	{
		if (contract == null) return new Method[0]; 
		
		Method[] methods = contract.getMethodCandidates(clas);
		// Same sentinel rule as for fields, using ALL_METHODS.
		if (methods == IContract.ALL_METHODS) {
			methods = clas.getMethods();
		}
		return methods;
	}
	
	//------------------------------------------------------------------------------
	//
	// Implementation du IContract par défaut
	//
	//------------------------------------------------------------------------------
	@Override
	public final void checkBindable(Class clas) throws Exception {}

	/**
	 * The default contract leaves selection UNCHECKED and returns the actual public fields and
	 * methods, never the sentinels.
	 */
	@Override
	public final Selection getFieldSelection() {
		return Selection.UNCHECKED;
	}
	@Override
	public final Field[] getFieldCandidates(Class clas) {
		return clas.getFields();
	}

	@Override
	public final Selection getMethodSelection() {
		return Selection.UNCHECKED;
	}
	@Override
	public final Method[] getMethodCandidates(Class clas) {
		return clas.getMethods();
	}
}
