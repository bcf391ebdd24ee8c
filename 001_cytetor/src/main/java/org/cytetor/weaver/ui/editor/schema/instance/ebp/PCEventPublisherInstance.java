/*
 * Event-publisher pointcut: it holds OutputInstance objects built from para/output elements, keyed
 * by output name, and warns when none exist. Links to an output are matched by the publisher
 * bean's name and label plus the output name, then passed to removeAll. This cleanup runs in
 * update for outputs dropped from the XML, in remove for every output, and from
 * OutputInstance.remove. createOutput builds a new publisher pointcut with one output from a form
 * dialog and adds it to the module.
 */
package org.cytetor.weaver.ui.editor.schema.instance.ebp;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.util.ListUtil;
import org.cytetor.common.util.Util;
import org.cytetor.weaver.meta.Metadata;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.beanapi.BeanDef;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.prefs.Labels;
import org.cytetor.weaver.ui.editor.schema.instance.BeanInstance;
import org.cytetor.weaver.ui.editor.schema.instance.PointcutInstance;
import org.cytetor.weaver.ui.editor.schema.logging.action.RemoveAction;
import org.cytetor.weaver.ui.module.ModuleForm;
import org.jdom.Element;

public class PCEventPublisherInstance extends PointcutInstance {
	
	/**
	 * HashMap keyed by output name: a repeated name replaces the earlier output, and iteration
	 * order is unspecified.
	 */
	protected final Map<String, OutputInstance> outpMap =
		new HashMap<String, OutputInstance>();

	protected PCEventPublisherInstance(BeanInstance parent, Module module,
	    Path path, Element element) {
		super(parent, module, path, element);
		if(!valid) {
			return;
		}
		initOutputs();
    }
	

	public static final class FactoryImpl implements Factory {

		@Override
		public final PointcutInstance create(BeanInstance bean, Module module,
		    Path path, Element elmnt) {
			return new PCEventPublisherInstance(bean, module, path, elmnt);
		}
	}
	
	public final Collection<OutputInstance> getOutputs() {
		return Collections.unmodifiableCollection(outpMap.values());
	}

	private final void initOutputs() {
		Element lmenPara = lmen.getChild("para");
		// Returning here skips the empty check, so a pointcut without para gets no warning.
		if(lmenPara == null) {
			return;
		}
		Path outpPath = path.concat("para").concat(TagEvent.OUTP);
		Metadata outpMeta = Metadata.get(outpPath);
		List<String> keys = outpMeta.getKeyAttributeNames();
		List<Element> outpElms = lmenPara.getChildren(TagEvent.OUTP);
		for(Element outElm : outpElms) {
			Map<String,String> keyMap = JDOMUtil.mapAttributes(outElm, keys);
			OutputInstance outInst = new OutputInstance(this, module, outpPath.select(keyMap), outElm);
			outpMap.put(outInst.getName(), outInst);
		}
		if(outpMap.isEmpty()) {
			noOutputDefined();
		}
    }

	protected void cleanOutput(OutputInstance output) {
		cleanOutput(output.getName());
	}
	
	protected void cleanOutput(String output) {
		Map<String, String> keyMap = new HashMap<String, String>();
		// These keys mirror the attributes createLink writes, so they match links aimed at this
		// output of the parent bean.
		keyMap.put(AttrEvent.NAME, parent.getName());
		keyMap.put(AttrEvent.LABL, parent.getLabel());
		keyMap.put(AttrEvent.OUTP, output);
		removeAll(TagEvent.LINK, keyMap);
	}
	
	public final boolean hasOutput(String output) {
		return outpMap.containsKey(output);
	}
	
	public final OutputInstance getOutput(String output) {
		return outpMap.get(output);
	}

	@Override
	public void update() {
		// Starts from every known output name and removes those still listed as para/output names
		// in the element. Whatever remains has been deleted from the XML, so its links are cleaned
		// before super.update. Example: known {a, b}, XML {b, c} cleans a only.
		Set<String> dirtyOutputs = new HashSet<String>();
		for (OutputInstance output : getOutputs()) {
			dirtyOutputs.add(output.getName());
		}
		Element elmntPara = JDOMUtil.getElement(lmen, "para");
		List<String> realOutputs = JDOMUtil.listChildrenAttributes(elmntPara, TagEvent.OUTP, AttrEvent.NAME);
		dirtyOutputs.removeAll(realOutputs);
		for (String output : dirtyOutputs) {
			cleanOutput(output);
		}
		super.update();
	}

	@Override
	public void remove() {
		// Links to every output are cleaned before the pointcut itself is removed.
		for (OutputInstance output : getOutputs()) {
			cleanOutput(output);
		}
		super.remove();
	}
	
	/**
	 * Looks up the EventPublisher bean definition and lets checkBindable throw if it cannot bind
	 * to the bean's class. It then builds an unattached pointcut with one output whose name is
	 * empty and shows a prefilled form. If the dialog is cancelled, the module is left unchanged.
	 */
	public static final void createOutput(Component parent, BeanInstance bean) throws Exception {
		// create a pointcut with an empty output
		BeanDef bdefMeta = bean.getModule().getLoader().getBean("EventPublisher");
		if(bdefMeta == null) {
			bean.getModule().getLogger().log(Level.SEVERE, "Aspect (EventPublisher) does not exists");
			return;
		}
		bdefMeta.getAspectDef().getContract().checkBindable(bean.getDef().clas);
		Element lmen = bdefMeta.createPointcut("");
		Element lmenPara = lmen.getChild("para");
		if(lmenPara == null) {
			lmenPara = new Element("para");
			lmen.addContent(lmenPara);
		}
		Element outpElem = new Element(TagEvent.OUTP);
		outpElem.setAttribute(AttrEvent.NAME, "");
		lmenPara.addContent(outpElem);
		
		// No key selection is applied, since the new pointcut is not in the document yet.
		Path outpPath = bean.getPath().concat("pointcut").concat("para").concat(TagEvent.OUTP);
		
		ModuleForm form = new ModuleForm(bean.getModule(), outpPath, JDOMUtil.mapAttributes(outpElem), false);
		// show dialog
		if(!form.showDialog(parent, Labels.get("title.addOutput"))) {
			return;
		}
		Map<String,String> values = form.getFieldValues();
		// Every form value is copied onto the output element, which overwrites the empty name.
		for (Map.Entry<String, String> entry : values.entrySet()) {
			outpElem.setAttribute(entry.getKey(), entry.getValue());
		}
		// apply to document
		Path pointPath = bean.getPath().concat("pointcut");
		Metadata pointMeta = Metadata.get(pointPath);
		// The pointcut is added under the bean only after the dialog has been accepted, using the
		// key attributes from the pointcut metadata.
		bean.getModule().create(bean.getPath(), pointMeta.getKeyAttributeNames(), lmen);
	}
	
	protected final void noOutputDefined() {
		// The warning is filed under the "ebp" category and offers to remove the pointcut.
		List<String> categories = ListUtil.asList(new String[] {"ebp"});
		List actions = new ArrayList();
		actions.add(new RemoveAction(this));
		warning("Pointcut (" + Util.oneString(name, getLabel()) + ") has no output defined", null, categories, actions);
	}

}
