/*
 * Holds the bean instances of one schema element and keeps them in step with the module by
 * listening for its change events. initBeans builds a BeanInstance for each instance child and
 * then initializes the event links in a second pass. On a structural change the list is rebuilt,
 * and on any handled change the registered Listeners are told through an Event. The createBean and
 * pasteBeans methods add new instance elements through module.create, and the change event that
 * follows refreshes the list.
 */
package org.cytetor.weaver.ui.editor.schema.instance;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.event.EventListenerList;

import org.cytetor.common.util.JDOMUtil;
import org.cytetor.weaver.meta.Metadata;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.beanapi.BeanDef;
import org.cytetor.weaver.module.beanapi.BeanUtil;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.module.directory.WID;
import org.cytetor.weaver.module.event.ModuleEvent;
import org.cytetor.weaver.module.event.ModuleListener;
import org.cytetor.weaver.module.util.ModuleUtil;
import org.cytetor.weaver.prefs.Labels;
import org.cytetor.weaver.ui.editor.schema.instance.ebp.LinkInstance;
import org.cytetor.weaver.ui.editor.schema.instance.ebp.PCEventHandlerInstance;
import org.cytetor.weaver.ui.editor.schema.logging.Logger;
import org.cytetor.weaver.ui.module.ModuleForm;
import org.jdom.Element;

public class SchemaInstance
	extends AbstractInstance
		implements ModuleListener
{
	/**
	 * Cleared and rebuilt on each structural change; getBeans hands out only a read-only view.
	 */
	protected final List<BeanInstance> beans;
	protected final EventListenerList listenerList;
	private Logger logr;
	
	public SchemaInstance(Module module, Path path)
	{
		super(null, module, path, module.find(path));
		this.beans = new ArrayList<BeanInstance>();
		this.listenerList = new EventListenerList();
		// Beans are built before the listener is registered, so no change event arrives while the
		// list is still being filled.
		initBeans();
		this.module.addListener(this, true);
	}
	
	public final Logger getLogger()
	{
		return logr;
	}
	
	public final void createBean(Component parent, BeanDef def, int bx, int by)
		throws Exception
	{
		Element bean = def.createInstance("", bx, by);
		createBean(parent, def, bean);
	}
	
	public final void createBean(Component parent, Element bean)
		throws Exception
	{
		String name = bean.getAttributeValue("name");
		BeanDef bdef = module.getLoader().getBean(name);
		createBean(parent, bdef, bean);
	}
	
	@SuppressWarnings("unchecked")
	public final void createBean(Component parent, BeanDef bdef, Element bean)
		throws Exception
	{
		Path beans_path = this.path.concat("instance");
		Metadata beans_md = Metadata.get(beans_path);
		// All attributes of the instance metadata except labl are hidden, so the dialog asks only
		// for a label.
		List<String> hidden = new ArrayList<String>();
		hidden.addAll(beans_md.getAttributeNames());
		hidden.remove("labl");
		Map<String, String> attrMap = JDOMUtil.mapAttributes(bean);
		ModuleForm form = new ModuleForm(module, beans_path, attrMap, false);
		form.setHiddenAttributes(hidden);
		if(!form.showDialog(parent, Labels.get("title.addBean")))
		{
			return;
		}
		// A new wid is given only after the user confirms, so cancelling uses no identifier.
		bean.setAttribute("wid", WID.next());
		bean.setAttribute("labl", form.getFieldValue("labl"));
		Map<String, String> keys = JDOMUtil.mapAttributes(bean, new String[]{"name", "labl"});
		List<Element> instances = ModuleUtil.findInstances(module, keys);
		// A matching name and label only produces a warning; the bean is still created.
		if(!instances.isEmpty())
		{
			StringBuilder sb = new StringBuilder();
			sb.append("Instance already exists:");
			sb.append(" name(").append(bdef.name).append(')');
			sb.append(" label(").append(bean.getAttributeValue("labl")).append(')');
			module.getLogger().log(Level.WARNING, sb.toString());
		}
		module.create(this.path, beans_md.getKeyAttributeNames(), bean);
	}
	
	@SuppressWarnings("unchecked")
	public final void pasteBeans(Component parent, Collection<Element> lmens)
		throws Exception
	{
		Path beans_path = this.path.concat("instance");
		Metadata beans_md = Metadata.get(beans_path);
		for(Element bean : lmens)
		{
			String name = bean.getAttributeValue("name");
			String label = bean.getAttributeValue("labl");
			// Any text from the first parenthesis on is dropped, so pasting Timer(2) starts from
			// Timer.
			int ispa = label.indexOf('(');
			if(ispa != -1)
			{
				label = label.substring(0, ispa);
			}
			List<Element> insts = ModuleUtil.findInstances(module, name);
			List<String> labels = JDOMUtil.listAttributeValues(insts, "labl", "");
			// Tries base, then base(2) up to base(100), taking the first label not in use. For
			// example, if Timer and Timer(2) exist, the copy gets Timer(3). If all 100 are taken,
			// the truncated label is kept.
			for(int i = 0; i < 100; i++)
			{
				String base = label.trim().isEmpty() ? "copy" : label;
				String suff = i > 0 ? "(" + (i + 1) + ")" : "";
				String test = base + suff;
				if(!labels.contains(test))
				{
					label = test;
					break;
				}
			}
			bean.setAttribute("wid", WID.next());
			bean.setAttribute("labl", label);
			module.create(this.path, beans_md.getKeyAttributeNames(), bean);
		}
	}
	
	private final void initBeans()
	{
		// A new Logger is made on each rebuild, so after a structural change getLogger returns a
		// different object.
		this.logr = new Logger();
		Element schema = module.find(this.path);
		Path beans_path = this.path.concat("instance");
		Metadata beans_md = Metadata.get(beans_path);
		List<Element> children = schema.getChildren("instance");
		for(Element bean : children)
		{
			Map<String, String> keys = JDOMUtil.mapAttributes(bean, beans_md.getKeyAttributeNames());
			try
			{
				BeanInstance binst = new BeanInstance(this, module, beans_path.select(keys), bean);
				this.beans.add(binst);
			}
			catch(Exception ex)
			{
				// A bean that cannot be built is logged and skipped; the other beans still load.
				module.getLogger().log(Level.SEVERE, "Cannot create bean inst " + keys, ex);
			}
		}
		// Links are initialized in a separate pass after the loop above, so every BeanInstance of
		// the schema is already in beans when link.init runs.
		Iterator<BeanInstance> binstIt = this.beans.iterator();
		while(binstIt.hasNext())
		{
			BeanInstance binst = binstIt.next();
			Collection<PCEventHandlerInstance> pointcuts = binst.getPointcuts(PCEventHandlerInstance.class);
			Iterator<PCEventHandlerInstance> pinstIt = pointcuts.iterator();
			while(pinstIt.hasNext())
			{
				PCEventHandlerInstance pinst = pinstIt.next();
				List<MethodInstance> methods = pinst.getMethodInstances();
				Iterator<MethodInstance> minstIt = methods.iterator();
				while(minstIt.hasNext())
				{
					MethodInstance minst = minstIt.next();
					Iterator<LinkInstance> linkIt = minst.getAll(LinkInstance.class).iterator();
					while(linkIt.hasNext())
					{
						LinkInstance link = linkIt.next();
						link.init();
					}
				}
			}
		}
	}
	
	public final List<BeanInstance> getBeans()
	{
		return Collections.unmodifiableList(beans);
	}
	
	/**
	 * Returns the first bean whose name matches and whose label BeanUtil.labelEquals accepts, or
	 * null if none does.
	 */
	public final BeanInstance getBean(String name, String label)
	{
		Iterator<BeanInstance> binstIt = beans.iterator();
		while(binstIt.hasNext())
		{
			BeanInstance binst = binstIt.next();
			if(binst.name.equals(name) && BeanUtil.labelEquals(binst.getLabel(), label))
			{
				return binst;
			}
		}
		return null;
	}
	
	@Override
	public final String getToolTipText()
	{
		return null;
	}

	// ----------------------------------------
	// listener support
	// ----------------------------------------
	
	public final void addListener(SchemaInstance.Listener list)
	{
		listenerList.add(Listener.class, list);
	}
	
	public final void removeListener(SchemaInstance.Listener list)
	{
		listenerList.remove(Listener.class, list);
	}
	
	protected final void instanceChanged(boolean struct)
	{
		// A structural change throws away every BeanInstance and rebuilds them; otherwise the
		// existing objects stay and listeners are only notified.
		if(struct)
		{
			this.beans.clear();
			this.initBeans();
		}
		fireInstanceChanged(new Event(this, struct));
	}
	
	protected final void fireInstanceChanged(SchemaInstance.Event evt)
	{
		Listener[] list = listenerList.getListeners(Listener.class);
		for(Listener l : list)
		{
			l.instanceChanged(evt);
		}
	}

	// ----------------------------------------
	// event implementation
	// ----------------------------------------

	@Override
	public final void moduleChanged(ModuleEvent evt)
	{
		// Only modification events count. PATH_REMOVED on this exact path is ignored, an update of this
		// path moves it to the new path, and any type other than PATH_UPDATED is structural.
		if(!evt.isModificationEvent())
		{
			return;
		}
		boolean same = this.path.equals(evt.getPath());
		if(same && evt.getType() == ModuleEvent.PATH_REMOVED)
		{
			return;
		}
		if(same && evt.isUpdateEvent())
		{
			// Following the new path keeps later module.find calls in initBeans pointing at the
			// renamed element.
			this.path = evt.getNewPath();
		}
		instanceChanged(evt.getType() != ModuleEvent.PATH_UPDATED);
	}
	
	// ----------------------------------------
	// inner definition
	// ----------------------------------------
	
	public static interface Listener 
		extends EventListener
	{
		public void instanceChanged(Event evt);
	}
	
	public static final class Event 
		extends EventObject
	{
		/**
		 * True when the bean list was rebuilt, so listeners holding BeanInstance references know
		 * to fetch them again.
		 */
		private final boolean structureChanged;
		
		public Event(SchemaInstance inst, boolean structureChanged)
		{
			super(inst);
			this.structureChanged = structureChanged;
		}
		
		@Override
		public final SchemaInstance getSource()
		{
			return (SchemaInstance)super.getSource();
		}
		
		public final boolean hasStructureChanged()
		{
			return this.structureChanged;
		}
	}
}
