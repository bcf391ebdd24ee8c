package org.cytetor.kernel;

import java.util.ArrayList;
import java.util.List;

import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;
import org.cytetor.framework.injection.IMethodProxy;
import org.jdom.Element;

/**
 * Test bean: records "universe/name" when its Initializer pointcut calls postCreate.
 */
public class Probe {
	public static final List<String> calls = new ArrayList<String>();

	public IMethodProxy<String> service;
	public Element para;
	public String reply;

	public void postCreate(Element para) throws Exception {
		this.para = para;
		IMetadata meta = Bean.getMetadata(this);
		calls.add(meta.getUniverse() + "/" + meta.getName());
		// MethodProxy is woven before Initializer, so the proxy is already injected here.
		if (service != null) reply = service.call(meta.getName());
	}

	public String hello(String who) {
		return "hello " + who;
	}
}
