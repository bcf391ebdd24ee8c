/*
 * Reads the descriptive annotations on reflected methods, parameters and fields, returning NO_DESC
 * or an "argN" name when an annotation is absent. getParameters pairs each parameter type with its
 * ArgInfo through findAnnotation and wraps them in Parameter objects.
 */
package org.cytetor.common.reflect;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.cytetor.framework.annotation.ArgInfo;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.injection.IMethodProxy;

/**
 * Classe utilitaire complémentaire de la classe java.lang.reflect.Annotation.
 *
 */
public class Annotations
{
	public final static String NO_DESC = "No description";
	
	public final static String getMethodDescription(Method meth)
	{
		MethodInfo mi = meth.getAnnotation(MethodInfo.class);
		// A method without MethodInfo gets NO_DESC rather than null.
		return mi == null ? NO_DESC : mi.desc();
	}
	
	public final static String getMethodReturnType(Method meth)
	{
		MethodInfo mi = meth.getAnnotation(MethodInfo.class);
		// With no MethodInfo this also returns NO_DESC, not a type name.
		return mi == null ? NO_DESC : mi.retu();
	}
	
	public final static Parameter[] getParameters(Method meth)
	{
		Class[] types = meth.getParameterTypes();
		Annotation[][] an = meth.getParameterAnnotations();

		List<Parameter> params = new ArrayList<Parameter>();
		String name;
		String desc;
		int n=0;
		for (Class clas: types) {
			// The bounds guard gives a parameter with no annotation row no ArgInfo. For example,
			// an unannotated third parameter (n = 2) is named "arg2" and described as NO_DESC.
			ArgInfo ai = (n >= an.length) ? null : findAnnotation(an[n], ArgInfo.class); 
			name = ai == null ? ("arg"+n) : ai.name();
			desc = ai == null ? NO_DESC : ai.desc();
			params.add(new Parameter(n, clas, name, desc));
			n++;
		}

		return  params.toArray(new Parameter[params.size()]);
	}
	
	public final static ArgInfo getParameter(Method meth, int index)
	{
		Annotation[][] an = meth.getParameterAnnotations();
		// An index past the last parameter yields null instead of an exception.
		if (index >= an.length) return null;
		
		for (Annotation a: an[index]) {
			if (a instanceof ArgInfo) return (ArgInfo) a;
		}
		return null;
	}

	private static final <A extends Annotation> A findAnnotation(Annotation[] an, Class<A> clas)
	{
		for (Annotation a: an) {
			// The first annotation of the requested type wins.
			if (clas.isInstance(a))
				return clas.cast(a);
		}
		return null;
	}
	
	
	//------------------------------------------------------------------------------
	// Specific method for annotations on object injection.
	//------------------------------------------------------------------------------
	public final static String getDependencyInjectionDescription(Field f)
	{
		IMethodProxy.DependencyInjectionInfo mi = f.getAnnotation(IMethodProxy.DependencyInjectionInfo.class);
		return mi == null ? NO_DESC : mi.desc();
	}
	
	public final static <T extends AnnotatedElement> boolean isDependencyInjectionMandatory(T elem)
	{
		IMethodProxy.DependencyInjectionInfo dpi = elem.getAnnotation(IMethodProxy.DependencyInjectionInfo.class);
		// A missing annotation counts as optional, so this is true only when the annotation is
		// present and marks mandatory.
		return dpi != null && dpi.mandatory();
	}
}
