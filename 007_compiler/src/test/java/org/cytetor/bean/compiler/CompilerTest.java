/*
 * Starts the kernel with a Compiler bean and reaches its compile method through a MethodProxy, as
 * other beans do. compile takes a class name, its source and an optional list of class path
 * entries, and it returns the loaded Class. The tests compile a class and call it through a JDK
 * interface. They show that a dependency resolves only when its directory is passed, and they
 * check the failure message for source that does not compile.
 */
package org.cytetor.bean.compiler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Supplier;

import javax.tools.ToolProvider;

import org.cytetor.framework.Framework;
import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.framework.object.Locator;
import org.cytetor.kernel.KernelModule;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A Compiler woven by the real kernel compiles a source in memory and hands back the loaded class,
 * as its callers reach it: through a MethodProxy on compile.
 */
class CompilerTest {

	private static final String MODULE = """
			  <universe name="app" rlvl="10">
			    <schema name="s">
			      <instance name="Compiler" vers="1.0"/>
			    </schema>
			  </universe>
			""";

	private static IMethodProxy<Class<?>> compile;

	@SuppressWarnings("unchecked")
	@BeforeAll
	static void weave(@TempDir File dir) throws Exception {
		KernelModule.start(dir, MODULE);
		assertTrue(Framework.inited());
		compile = (IMethodProxy<Class<?>>) Locator.create("MethodProxy", "Compiler", "", "compile");
	}

	@SuppressWarnings("unchecked")
	@Test
	void compiledClassIsLoadedAndCalled() throws Exception {
		// Implementing a JDK interface lets the test cast the new instance and call it directly.
		String src = "package gen; public class Answer implements java.util.function.Supplier<String> {"
				+ " public String get() { return \"answer \" + (6 * 7); } }";
		Class<?> c = compile.call("gen.Answer", src, null);
		assertEquals("gen.Answer", c.getName());
		assertEquals("answer 42", ((Supplier<String>) c.getDeclaredConstructor().newInstance()).get());
	}

	@Test
	void givenClassPathIsSeenBySource(@TempDir File lib) throws Exception {
		File dep = new File(lib, "Dep.java");
		Files.writeString(dep.toPath(), "package dep; public class Dep {}");
		// Compiles Dep into lib with the JDK's own compiler, whose run returns 0 on success.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", lib.getPath(), dep.getPath()));
		String src = "package gen; public class User { public static String name(dep.Dep d) { return \"user\"; } }";
		// Without lib on the class path, the reference to dep.Dep cannot resolve.
		assertThrows(Exception.class, () -> compile.call("gen.User", src, null));
		// The same source compiles once lib is passed as the class path.
		assertEquals("gen.User", compile.call("gen.User", src, List.of(lib.getPath())).getName());
	}

	@Test
	void sourceThatDoesNotCompileFails() {
		Exception e = assertThrows(Exception.class, () -> compile.call("gen.Broken", "package gen; public class Broken { int x = ; }", null));
		// String.valueOf turns a null message into the text "null", so the assertion reports it
		// rather than throwing.
		assertTrue(String.valueOf(e.getMessage()).contains("Compilation fails."), e.getMessage());
	}
}
