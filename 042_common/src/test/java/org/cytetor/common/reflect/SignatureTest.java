/*
 * Tests Signature parsing of text shaped "method(types):return", where spaces are ignored. It also
 * checks equality with a Signature built from a reflected Method and the rejection of malformed
 * text. ReflectUtil.bestMatch is then checked choosing among the overloads of Target for given
 * argument values.
 */
package org.cytetor.common.reflect;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

class SignatureTest {

	/**
	 * The overloads differ by exact type, boxed Integer, an Object fallback, two primitive ints
	 * and a varargs tail; each returns a tag naming itself, so invoking the chosen method shows
	 * which one was picked.
	 */
	public static class Target {
		public String foo(String s) { return "String"; }
		public String foo(Integer i) { return "Integer"; }
		public String foo(Object o) { return "Object"; }
		public String foo(int a, int b) { return "int,int"; }
		public String foo(String s, Object... rest) { return "varargs"; }
	}

	@Test
	void parsesAndMatchesMethodSignature() throws Exception {
		Signature parsed = new Signature(" foo ( int , int ) : String ");
		assertEquals("foo", parsed.getMethod());
		assertArrayEquals(new String[] { "int", "int" }, parsed.getParametersType());
		assertEquals("foo(int,int):String", parsed.getSignature());
		// A Signature made from the reflected foo(int,int) equals the parsed text, so equality
		// depends on content, not on how the Signature was built.
		assertEquals(new Signature(Target.class.getMethod("foo", int.class, int.class)), parsed);
		// An empty parameter list gives zero types, and "?" is accepted both as a return type and
		// as a parameter type.
		assertEquals(0, new Signature("bar():?").getParametersType().length);
		assertArrayEquals(new String[] { "?" }, new Signature("cb(?):?").getParametersType());
	}

	@Test
	void malformedTextThrows() {
		assertThrows(IllegalArgumentException.class, () -> new Signature("foo"));
		// An empty type after a comma, a missing ':' before the return type and a null text are
		// all rejected.
		assertThrows(IllegalArgumentException.class, () -> new Signature("foo(int,):void"));
		assertThrows(IllegalArgumentException.class, () -> new Signature("foo(int)void"));
		assertThrows(IllegalArgumentException.class, () -> new Signature((String) null));
	}

	@Test
	void bestMatchChoosesOverload() throws Exception {
		assertEquals("String", call(ReflectUtil.bestMatch(Target.class, "foo", "x"), "x"));
		assertEquals("Integer", call(ReflectUtil.bestMatch(Target.class, "foo", 3), 3));
		// A Double matches neither String nor Integer, so the Object overload is chosen.
		assertEquals("Object", call(ReflectUtil.bestMatch(Target.class, "foo", 2.5), 2.5));
		// Two boxed Integers select foo(int,int).
		assertEquals("int,int", call(ReflectUtil.bestMatch(Target.class, "foo", 1, 2), 1, 2));
		// The extra arguments reach invoke already packed in an Object[], because reflection does
		// not pack varargs.
		assertEquals("varargs", ReflectUtil.bestMatch(Target.class, "foo", "x", 1, 2).invoke(new Target(), "x", new Object[] { 1, 2 }));
		assertNull(ReflectUtil.bestMatch(Target.class, "bar", "x"));
		// With null arguments a foo method is still returned; only its name is checked.
		assertEquals("foo", ReflectUtil.bestMatch(Target.class, "foo", (Object[]) null).getName());
	}

	private static Object call(Method m, Object... args) throws Exception {
		return m.invoke(new Target(), args);
	}
}
