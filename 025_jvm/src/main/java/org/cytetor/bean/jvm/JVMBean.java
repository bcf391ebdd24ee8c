/*
 * Copies the property entries from a bean's XML configuration into JVM-wide system properties
 * during framework initialization. It also passes console HTTP requests on to JVMConsole.
 */
package org.cytetor.bean.jvm;

import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.jvm.server.console.JVMConsole;
import org.cytetor.bean.jvm.shared.ConstJVM;
import org.cytetor.common.editor.EditorUtil;
import org.cytetor.framework.annotation.MethodInfo;
import org.jdom.Element;

public class JVMBean {

	
	@MethodInfo(desc=
		"Initializer contract implementation. " +
		"Called at the framework initialization. " +
		"Must not be called by others means"
	)
	public final void postCreate(Element eleBean) throws Exception{
		// Each property child element becomes one map entry, keyed by its name and holding its
		// value.
		Map<String, String> map = EditorUtil.childrenToMap
			(eleBean, ConstJVM.PROPERTY, ConstJVM.PROPERTY_NAME, ConstJVM.PROPERTY_VALUE);
		
		for(Map.Entry<String, String> entry : map.entrySet()){
			// System properties are shared by the whole process, so every entry set here is
			// visible to all other code in the JVM.
			System.setProperty(
				entry.getKey(), entry.getValue()
			);
		}
	}

	
	///////////////////////////////////////////////////////////////////////////
	// console
	///////////////////////////////////////////////////////////////////////////
	public final void console(HttpServlet servlet, HttpServletRequest req, HttpServletResponse resp) throws Exception{
		// The servlet argument is not passed on; JVMConsole receives only the request and
		// response.
		JVMConsole.service(req, resp);
	}

}
