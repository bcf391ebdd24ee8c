package org.cytetor.common.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.cytetor.framework.annotation.MethodInfo;

/**
 * Reflection helpers.
 */
public final class ReflectUtil
{
	private final static Class<?>[][] BOXES = {
		{ boolean.class, Boolean.class }, { byte.class, Byte.class }, { char.class, Character.class },
		{ short.class, Short.class }, { int.class, Integer.class }, { long.class, Long.class },
		{ float.class, Float.class }, { double.class, Double.class }, { void.class, Void.class },
	};

	/**
	 * The signatures of the methods, in a list the caller may modify.
	 */
	public final static Collection<Signature> getSignatures(Method[] methods)
	{
		Collection<Signature> list = new ArrayList<Signature>();
		for (Method m : methods) {
			list.add(new Signature(m));
		}
		return list;
	}

	/**
	 * The public fields whose type is the given type or a sub type of it.
	 */
	public final static Field[] getFields(Class<?> clas, Class<?> type)
	{
		List<Field> list = new ArrayList<Field>();
		for (Field f : clas.getFields()) {
			if (type.isAssignableFrom(f.getType())) list.add(f);
		}
		return list.toArray(new Field[list.size()]);
	}

	/**
	 * Simple type names separated by ',' ("String,int"); a parameterized type by its raw type.
	 */
	public final static String toString(Type[] types)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < types.length; i++) {
			if (i > 0) sb.append(',');
			Type t = types[i];
			if (t instanceof ParameterizedType) t = ((ParameterizedType) t).getRawType();
			sb.append(t instanceof Class ? ((Class<?>) t).getSimpleName() : t.getTypeName());
		}
		return sb.toString();
	}

	/**
	 * The first public method with this name; throws NoSuchMethodException when none.
	 */
	public final static Method getMethod(Class<?> clas, String name) throws NoSuchMethodException
	{
		for (Method m : clas.getMethods()) {
			if (m.getName().equals(name)) return m;
		}
		throw new NoSuchMethodException(clas.getName() + '.' + name);
	}

	public final static boolean isMethodExists(Class<?> clas, String name)
	{
		for (Method m : clas.getMethods()) {
			if (m.getName().equals(name)) return true;
		}
		return false;
	}

	public final static boolean isFieldExists(Class<?> clas, String name)
	{
		for (Field f : clas.getFields()) {
			if (f.getName().equals(name)) return true;
		}
		return false;
	}

	/**
	 * The field names; null gives an empty list.
	 */
	public final static List<String> stringList(Field[] fields)
	{
		List<String> list = new ArrayList<String>();
		if (fields != null) for (Field f : fields) list.add(f.getName());
		return list;
	}

	/**
	 * The method names; null gives an empty list.
	 */
	public final static List<String> stringList(Method[] methods)
	{
		List<String> list = new ArrayList<String>();
		if (methods != null) for (Method m : methods) list.add(m.getName());
		return list;
	}

	/**
	 * The public method with this name that best fits the arguments, or null. With null
	 * arguments the first method with the name is returned. Otherwise, among the methods taking
	 * as many parameters (or variable arguments that can take them), the one whose parameter
	 * types fit the argument classes best: the same class, then an assignable or boxed class,
	 * then a null argument for an object parameter. Arguments that fit no parameter count nothing
	 * (the caller converts them).
	 */
	public final static Method bestMatch(Class<?> clas, String name, Object... args)
	{
		Method best = null;
		int bestScore = -1;
		for (Method m : clas.getMethods()) {
			if (!m.getName().equals(name)) continue;
			if (args == null) return m;
			Class<?>[] types = m.getParameterTypes();
			int score;
			if (types.length == args.length) {
				// a fixed arity fit ranks above a variable arguments one
				score = 1;
				for (int i = 0; i < args.length; i++) {
					score += fit(types[i], args[i]);
				}
			} else if (m.isVarArgs() && args.length >= types.length - 1) {
				score = 0;
				for (int i = 0; i < types.length - 1; i++) {
					score += fit(types[i], args[i]);
				}
			} else {
				continue;
			}
			if (score > bestScore) {
				best = m;
				bestScore = score;
			}
		}
		return best;
	}

	private final static int fit(Class<?> type, Object arg)
	{
		if (arg == null) return type.isPrimitive() ? 0 : 1;
		if (arg.getClass() == type) return 3;
		if (getBoxedClass(type).isInstance(arg)) return 2;
		return 0;
	}

	/**
	 * The public methods whose parameter types are exactly the given ones (null or empty: the
	 * methods without parameters). Methods declared by Object are left out.
	 */
	public final static Method[] getMethodWithParamTypes(Class<?> clas, Class<?>[] types)
	{
		if (types == null) types = new Class<?>[0];
		List<Method> list = new ArrayList<Method>();
		for (Method m : clas.getMethods()) {
			if (m.getDeclaringClass() == Object.class) continue;
			if (Arrays.equals(m.getParameterTypes(), types)) list.add(m);
		}
		return list.toArray(new Method[list.size()]);
	}

	/**
	 * The class name as written in source: nested classes with '.', arrays with "[]".
	 */
	public final static String getClassName(Class<?> clas)
	{
		if (clas.isArray()) return getClassName(clas.getComponentType()) + "[]";
		return clas.getName().replace('$', '.');
	}

	/**
	 * The wrapper class of a primitive type; other classes are returned as is.
	 */
	public final static Class<?> getBoxedClass(Class<?> clas)
	{
		for (Class<?>[] box : BOXES) {
			if (box[0] == clas) return box[1];
		}
		return clas;
	}

	/**
	 * HTML tool tip of a method proxy field: its name and description.
	 */
	public final static String getFieldDocumentation(Class<?> clas, String name)
	{
		StringBuilder sb = new StringBuilder("<html><b>").append(name).append("</b>");
		try {
			sb.append("<br/>").append(Annotations.getDependencyInjectionDescription(clas.getField(name)));
		} catch (Exception e) {
			sb.append("<br/>").append(Annotations.NO_DESC);
		}
		return sb.append("</html>").toString();
	}

	/**
	 * HTML tool tip of the public method with this signature: the signature, the description,
	 * the parameters and the returned value. Null without a signature.
	 */
	public final static String getMethodDocumentation(Class<?> clas, Signature signature)
	{
		if (signature == null) return null;
		StringBuilder sb = new StringBuilder("<html><b>").append(signature).append("</b>");
		for (Method m : clas.getMethods()) {
			if (!signature.equals(new Signature(m))) continue;
			sb.append("<br/>").append(Annotations.getMethodDescription(m));
			for (Parameter p : Annotations.getParameters(m)) {
				sb.append("<br/>- ").append(p.getName()).append(" : ").append(p.getDescription());
			}
			MethodInfo mi = m.getAnnotation(MethodInfo.class);
			if (mi != null && mi.retu().length() > 0) sb.append("<br/>return : ").append(mi.retu());
			break;
		}
		return sb.append("</html>").toString();
	}
}
