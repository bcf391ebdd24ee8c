/*
 * Turns a pointcut element into a PointcutInstance: the element's name attribute selects a
 * registered factory, and any other name falls back to the generic class. It also keeps a set of
 * post-processors that postProcess runs over a parent bean.
 */
package org.cytetor.weaver.ui.editor.schema.instance;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.ui.editor.schema.instance.ebp.PCEventHandlerInstance;
import org.cytetor.weaver.ui.editor.schema.instance.ebp.PCEventPublisherInstance;
import org.cytetor.weaver.ui.editor.schema.instance.injection.PCMethodProxyInstance;
import org.cytetor.weaver.ui.editor.schema.instance.std.PCInitializerInstance;
import org.jdom.Element;

public class PointcutInstanceBuilder
{
	/**
	 * Filled once when the class loads and never changed afterwards; the keys are pointcut names.
	 */
	private static final Map<String, PointcutInstance.Factory> fctyMap;
	private static final Set<PointcutInstance.PostProcessor> ppcrs;
	static
	{
		fctyMap = new HashMap<String, PointcutInstance.Factory>();
		fctyMap.put("Initializer", new PCInitializerInstance.FactoryImpl());
		fctyMap.put("MethodProxy", new PCMethodProxyInstance.FactoryImpl());
		fctyMap.put("EventHandler", new PCEventHandlerInstance.FactoryImpl());
		fctyMap.put("EventPublisher", new PCEventPublisherInstance.FactoryImpl());
		ppcrs = new HashSet<PointcutInstance.PostProcessor>();
		ppcrs.add(new PCMethodProxyInstance.PostProcessorImpl());
	}
	
	public static final PointcutInstance create(BeanInstance parent, Module module, Path path, Element lmen)
	{
		// A missing name becomes the empty string, which matches no registered factory and so
		// gives the generic class.
		String name = lmen.getAttributeValue("name", "");
		PointcutInstance.Factory fct = fctyMap.get(name);
		if(fct != null)
		{
			return fct.create(parent, module, path, lmen);
		}
		else
		{
			return new PointcutInstance(parent, module, path, lmen);
		}
	}
	
	public static final void postProcess(BeanInstance parent)
	{
		// Set order is unspecified, so processors must not depend on running in a given order.
		for(PointcutInstance.PostProcessor ppcr : ppcrs)
		{
			ppcr.process(parent);
		}
	}
}
