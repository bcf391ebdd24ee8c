/*
 * Event-handler pointcut: for each method that has a para child, it builds TopicInstance and
 * LinkInstance children from that para's topic and link elements. It does this only when the base
 * pointcut is valid. It also writes new link elements into the module for a chosen publisher
 * output, lets a dialog edit a method's para, and reads a method's dispatch priority. The
 * LinkInstances created here are not resolved; their init() has to be called separately.
 */
package org.cytetor.weaver.ui.editor.schema.instance.ebp;

import java.awt.Component;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.cytetor.common.util.JDOMUtil;
import org.cytetor.framework.command.ICommand;
import org.cytetor.weaver.meta.Metadata;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.ui.editor.context.EditorContext;
import org.cytetor.weaver.ui.editor.schema.instance.BeanInstance;
import org.cytetor.weaver.ui.editor.schema.instance.MethodInstance;
import org.cytetor.weaver.ui.editor.schema.instance.PointcutInstance;
import org.cytetor.weaver.ui.editor.schema.instance.ebp.editor.EventHandlerMethodEditor;
import org.jdom.Element;

public class PCEventHandlerInstance extends PointcutInstance {
	
	protected PCEventHandlerInstance(BeanInstance parent, Module module, Path path,
	    Element element) {
		super(parent, module, path, element);
		if (!valid) {
			return;
		}
		initTopics();
		initLinks();
	}

	/**
	 * Lets the Factory interface create handler pointcuts.
	 */
	public static final class FactoryImpl implements Factory {

		@Override
		public final PointcutInstance create(BeanInstance bean, Module module,
		    Path path, Element elmnt) {
			return new PCEventHandlerInstance(bean, module, path, elmnt);
		}
	}
	
	private final void initTopics() {
		Collection<MethodInstance> methods = methodMap.values();
		for(MethodInstance method : methods) {
			Element para = method.getElement().getChild("para");
			if(para == null) {
				continue;
			}
			// Topic paths are method path / para / topic, and that path's metadata names the key
			// attributes used to select each element.
			Path topcPath = method.getPath().concat("para").concat(TagEvent.TOPC);
			Metadata topcMeta = Metadata.get(topcPath);
			List<String> keys = topcMeta.getKeyAttributeNames();
			List<Element> topcs = para.getChildren(TagEvent.TOPC);
			for(Element topc : topcs) {
				Map<String,String> keyMap = JDOMUtil.mapAttributes(topc, keys);
				// The topic is attached to the method, but its parent instance is this pointcut.
				method.add(new TopicInstance<PCEventHandlerInstance>(this, module, topcPath.select(keyMap), topc));
			}
		}
    }

	private final void initLinks() {
		Collection<MethodInstance> methods = methodMap.values();
		for(MethodInstance method : methods) {
			Element para = method.getElement().getChild("para");
			if(para == null) {
				continue;
			}
			Path linkPath = method.getPath().concat("para").concat(TagEvent.LINK);
			Metadata linkMeta = Metadata.get(linkPath);
			List<String> keys = linkMeta.getKeyAttributeNames();
			List<Element> links = para.getChildren(TagEvent.LINK);
			for(Element link : links) {
				Map<String,String> keyMap = JDOMUtil.mapAttributes(link, keys);
				// Each link's parent is this pointcut, which the link's tooltip relies on through
				// parent.getParent().
				method.add(new LinkInstance(this, module, linkPath.select(keyMap), link));
			}
		}
	}
	
	/**
	 * Writes the publisher bean's name and label and the output name, the same three attributes
	 * LinkInstance reads back. For example, output "done" on bean "Saver" with label "x" yields
	 * name=Saver labl=x output=done.
	 */
	public final void createLink(MethodInstance method, OutputInstance output) throws Exception {
		BeanInstance pubBean = output.getParent().getParent();
		String bean = pubBean.getName();
		String labl = pubBean.getLabel();
		Element elmnt = new Element(TagEvent.LINK);
		elmnt.setAttribute(AttrEvent.NAME, bean);
		elmnt.setAttribute(AttrEvent.LABL, labl);
		elmnt.setAttribute(AttrEvent.OUTP, output.getName());
		Path paraPath = method.getPath().concat("para");
		// When the method has no para yet, one is created first so that the link has a parent
		// element.
		if(method.getElement().getChild("para") == null) {
			Element para = new Element("para");
			module.create(method.getPath(), null, para);
		}
		Metadata linkMeta = Metadata.get(paraPath.concat(TagEvent.LINK));
		module.create(paraPath, linkMeta.getKeyAttributeNames(), elmnt);
	}
	
	/**
	 * The para element serves as both of the context's elements. If the dialog is cancelled,
	 * nothing changes.
	 */
	public final void editMethod(Component parent, MethodInstance method) {
		Element elmntMethod = method.getElement();
		Element elmntPara = elmntMethod.getChild("para");
		// create the editor context
		EditorContext context = EditorContext.create(module, bdef, getLabel(), elmntPara, elmntPara);
		// create the editor
		EventHandlerMethodEditor editor = new EventHandlerMethodEditor();
		// do edit
		if(!editor.edit(parent, context)) {
			return;
		}
		// The old para is removed before the editor's parameters are added, so the method keeps a
		// single para child; updateDeep then refreshes the method.
		elmntMethod.removeChild("para");
		elmntMethod.addContent(editor.getParameters());
		method.updateDeep();
	}
	
	/**
	 * Reads the name attribute of para/priority as the exact name of a Priority constant. valueOf
	 * is case-sensitive and the value is not trimmed. A missing para, a missing priority element,
	 * a blank name or an unknown name each yields NORMAL.
	 */
	public static final ICommand.Priority getPriority(MethodInstance method) {
		Element elmnt = method.getElement().getChild("para");
		if(elmnt == null) {
			return ICommand.Priority.NORMAL;
		}
		Element priority = elmnt.getChild(TagEvent.PRIO);
		if(priority == null) {
			return ICommand.Priority.NORMAL;
		}
		String priorityStr = priority.getAttributeValue(AttrEvent.NAME);
		if(priorityStr == null || priorityStr.trim().isEmpty()) {
			return ICommand.Priority.NORMAL;
		}
		try {
			return ICommand.Priority.valueOf(priorityStr);			
		} catch(Exception ex) {
			return ICommand.Priority.NORMAL;
		}
	}
}
