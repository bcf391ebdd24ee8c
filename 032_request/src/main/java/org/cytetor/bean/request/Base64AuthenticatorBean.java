/*
 * An aspect bean that builds the advice for a base64 authentication pointcut and checks a user and
 * password through a method proxy that is injected into it. createAdvice asks the target bean for
 * its class, checks that class against this aspect's own contract, and hands the names of the
 * selected methods to a new Base64AuthenticatorAdvice. check forwards the credentials to the
 * injected proxy.
 */
package org.cytetor.bean.request;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.cytetor.bean.request.server.Base64AuthenticatorAdvice;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.aop.IAspect;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;
import org.cytetor.framework.injection.IMethodProxy;

public final class Base64AuthenticatorBean implements IAspect {
	
	private IMetadata meta = null;
	
	public final IMetadata getMetadata() throws Exception {
		// The metadata is looked up on the first call only and then kept for later calls.
		if (meta == null) meta = Bean.getMetadata(this);
		return meta;
	}
	
	@Override
	@MethodInfo(desc = "Called at the framework initialisation to apply a pointcut. Must not be called by others means")
	public final Object createAdvice(IPointcut ipcAA) throws Exception {
		IMetadata    tmeta = ipcAA.getTargetMetadata();
		Object        bean = tmeta.getBean();
		Class        clazz = bean.getClass();
		getMetadata().getContract().checkBindable(clazz);
		
		Method[] methods = ipcAA.getSelectedMethods();
		List<String> names = new ArrayList<String>();
		// Only names are kept, so overloaded methods give the same name more than once in the
		// list.
		for (Method m : methods) names.add(m.getName());

		return new Base64AuthenticatorAdvice(this, names);
	}

	@IMethodProxy.DependencyInjectionInfo (
			desc = "Check user/password. Return true/false following authentification status, throws exception if an error occurs.",
			param = {String.class, String.class}) 
	public IMethodProxy<Boolean> check;
	
	public final boolean check(String user, String passwd) throws Exception {
		// A null proxy means no authentication method was injected, so this fails rather than
		// returning false.
		if (check == null) throw new Exception("Undefined authentication method in base64 authenticator");
		return check.call(user, passwd);
	}
	
}
