/*
 * Gives an editor the module, bean info, label and parameter elements it works on, plus lookups
 * over the module's beans, resources, declared instances and topics. The constructor copies the
 * loader's bean list into an unmodifiable list, so later lookups see the beans present when the
 * context was built. Parameter getters return clones, so callers can edit the result without
 * changing the context. The constructor is package-private, so other code builds contexts through
 * the static create method.
 */
package org.cytetor.weaver.ui.editor.context;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;

import org.cytetor.common.editor.IEditorContext;
import org.cytetor.common.reflect.BeanInfo;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.util.ListUtil;
import org.cytetor.framework.Framework;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.beanapi.BeanDef;
import org.cytetor.weaver.module.util.ModuleUtil;
import org.cytetor.weaver.util.StringComparator;
import org.jdom.Element;

public class EditorContext implements IEditorContext{
	protected final static Comparator<String> stringComparator = new StringComparator();

	protected final Module module;
	protected final BeanInfo bnfo;
	protected final String labl;
	protected final Element para;
	protected final Element defp;
	protected final Collection<BeanInfo> bnfos;

	EditorContext(Module module, BeanInfo info, String label,
			Element parameters, Element defaultParameters){
		this.module = module;
		this.bnfo = info;
		this.labl = label;
		// A null parameter element is replaced by an empty "para" element, so both parameter
		// getters always have something to clone.
		this.para = (parameters == null) ?
			new Element("para") :
			parameters;
		this.defp = (defaultParameters == null) ?
			new Element("para") :
			defaultParameters;
		this.bnfos = Collections.unmodifiableCollection(
				new ArrayList<BeanInfo>(module.getLoader().getBeans()));
	}

	public BeanInfo getInfo(){
		return bnfo;
	}

	public String getLabel(){
		return labl;
	}

	public Element getParameters(){
		return (Element)para.clone();
	}

	public Element getDefaultParameters(){
		return (Element)defp.clone();
	}

	public URL getResource(String resource){
		return module.getLoader().getClassLoader().getResource(resource);
	}

	/**
	 * Returns null when the loader throws; the failure goes to the module's logger instead of
	 * reaching the caller.
	 */
	public byte[] getResourceBytes(String resource){
		byte[] data = null;
		try{
			data = module.getLoader().getBytes(resource);
		}catch(Exception e){
			module.getLogger().log(Level.SEVERE, e.getMessage(), e);
		}
		return data;
	}

	public Collection<BeanInfo> getBeanInfos(){
		return bnfos;
	}

	/**
	 * Linear search that returns the first bean with an equal name, or null when none matches.
	 */
	public BeanInfo getBeanInfo(String name){
		for(BeanInfo info : bnfos){
			if(info.getName().equals(name)) return info;
		}
		return null;
	}

	/**
	 * Collects the "labl" attribute of each instance of the given type that the module declares,
	 * sorted with the shared string comparator.
	 */
	public List<String> getDeclaredInstances(String type){
		List<String> r = JDOMUtil.listAttributeValues(
				ModuleUtil.findInstances(module, type),
				"labl", "");
		Collections.sort(r, stringComparator);
		return r;
	}

	public Collection<String> getDeclaredTopics(){
		// The TreeSet drops duplicate names and keeps them in comparator order. The framework's
		// started and stopped events are always present, even when the module declares no topic.
		Set<String> r = new TreeSet<String>(stringComparator);
		r.addAll(ListUtil.asList(Framework.EVENT_CYTETOR_STARTED, Framework.EVENT_CYTETOR_STOPPED));
		r.addAll(JDOMUtil.listAttributeValues(
				ModuleUtil.findElements(module, "topic"),
				"name", ""));
		return r;
	}

	/**
	 * A BeanDef is passed where the constructor expects a BeanInfo.
	 */
	public final static EditorContext create(
			Module module,
			BeanDef def,
			String label,
			Element parameters,
			Element def_parameters){
		return new EditorContext(module, def, label, parameters, def_parameters);
	}

}
