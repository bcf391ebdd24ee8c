package org.cytetor.common.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.cytetor.framework.annotation.Export;
import org.cytetor.framework.injection.IMethodProxy;

public final class BeanReflect
{
	
	/**
	 * Indique si la signature 'candidate' est fournie pour le prototype 'signature'.
	 * @param signature  le prototype de la référence
	 * @param candidate  la signature du candidat
	 * @return true s'il s'agit d'un candidat valide sinon false.
	 */
	public final static boolean isCandidate(Signature signature, Signature candidate)
	{
		String[] ta = signature.getParametersType();
		
		// A reference with the single parameter type "?" accepts every candidate, whatever its
		// arity.
		if (ta.length == 1 && ta[0].equals("?")) return true;

		String[] tb = candidate.getParametersType();

		// Otherwise the arity must match exactly.
		if (ta.length != tb.length) return false;
		for (int n=0; n < ta.length; n++) {
			// "Object" in the reference matches any type at that position. Other types must match
			// the exact string, so subtypes never match.
			if (ta[n].equals(Object.class.getSimpleName())) continue;
			if (ta[n].equals(tb[n]) == false) return false;
		}
		
		return true;
	}
	
	/**
	 * Retourne la liste des méthodes candidates suivant une référence
	 * donnée.
	 * @param clas         la classe
	 * @param reference    la signature de référence
	 * @return la liste des méthodes trouvées.
	 */
	public final static List<Signature> getMethodCandidates(Class<?> clas, Signature reference)
	{
		// Calcul la liste des méthodes candidates
		Collection<Signature> sig = ReflectUtil.getSignatures(clas.getMethods());
		// Removal goes through the iterator, so getSignatures must return a modifiable collection.
		Iterator<Signature> it = sig.iterator();
		while (it.hasNext()) {
			Signature s = it.next();
			if (isCandidate(reference, s) == false)
				it.remove();
		}
		return new ArrayList<Signature>(sig);
	}
	
	//------------------------------------------------------------------------------
	//
	//------------------------------------------------------------------------------
	/**
	 * Retourne true si elle est annotée pour exportation.
	 * @param method la methode.
	 * @return true si c'est le cas.
	 */
	public final static boolean isMethodExported(Method method)
	{
		Export an = method.getAnnotation(Export.class);
		return an != null;
	}
	
	/**
	 * Retourne la liste des methodes qui sont déclarées comme exportées.
	 * @param clas la classe contenant les methodes.
	 * @return la collection des methodes à exporter.
	 */
	public final static Collection<Method> getMethodsExported(Class clas)
	{
		// A HashSet, so the returned methods have no defined order.
		Collection<Method> c = new HashSet<Method>();
		// Only public methods are considered, including inherited ones.
		Method[] m = clas.getMethods();
		for (Method meth: m) {
			if (isMethodExported(meth))
				c.add(meth);
		}
		return c;
	}
	
	//------------------------------------------------------------------------------
	//
	//------------------------------------------------------------------------------
	public final static String getMethodProxySignature(Field field)
	{
		String name = field.getName();
		
		Type t = field.getGenericType();
		// Stays null when the field has no DependencyInjectionInfo, which gives "?" for the
		// parameters.
		Class[] clas = null;
		IMethodProxy.DependencyInjectionInfo dep = field.getAnnotation(IMethodProxy.DependencyInjectionInfo.class);
		if (dep != null) {
			clas = dep.param();
		}
		
		// Built as name(params):typeArgs. A raw-typed field "cb" without the annotation gives
		// "cb(?):?".
		return name + '(' + (clas == null ? "?" : ReflectUtil.toString(clas)) + ')' + ':' + (ParameterizedType.class.isInstance(t) ? ReflectUtil.toString(((ParameterizedType) t).getActualTypeArguments()) : "?");
	}
	
	public final static Field[] getMethodProxyFields(Class clas)
	{
		return ReflectUtil.getFields(clas, IMethodProxy.class);
	}
}
