/*
 * Models a handler method's link to a named output on another bean's event-publisher pointcut. The
 * constructor only reads the bean label and the output name from the element. init() must then be
 * called to resolve them through the enclosing SchemaInstance: first to a BeanInstance, then to
 * the first publisher pointcut of that bean that has the output. Either failure reports an error
 * that offers a RemoveAction, and the link stays invalid.
 */
package org.cytetor.weaver.ui.editor.schema.instance.ebp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cytetor.common.util.Util;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.ui.editor.schema.instance.AbstractInstance;
import org.cytetor.weaver.ui.editor.schema.instance.BeanInstance;
import org.cytetor.weaver.ui.editor.schema.instance.PointcutInstance;
import org.cytetor.weaver.ui.editor.schema.instance.SchemaInstance;
import org.cytetor.weaver.ui.editor.schema.logging.action.RemoveAction;
import org.jdom.Element;

public class LinkInstance extends AbstractInstance<PointcutInstance> {

	protected final String labl;
	protected final String outp;
	private BeanInstance bi;
	private OutputInstance oi;
	/**
	 * Stays false until init() has resolved both the bean and the output.
	 */
	private boolean valid = false;

	public LinkInstance(PointcutInstance parent, Module module, Path path,
	    Element element) {
		super(parent, module, path, element);
		// Missing attributes default to empty strings, so labl and outp are never null.
		this.labl = element.getAttributeValue(AttrEvent.LABL, "");
		this.outp = element.getAttributeValue(AttrEvent.OUTP, "");
    }

	public final void init() {
		SchemaInstance schema = getAncestor(SchemaInstance.class);
		bi = schema.getBean(name, labl);
		if(bi == null || !bi.isValid()) {
			instanceNotFound();
			return;
		}
		// The search stops at the first publisher pointcut that holds the output, so when several
		// pointcuts share an output name, the one met first in iteration wins.
		for(PCEventPublisherInstance pc : bi.getPointcuts(PCEventPublisherInstance.class)) {
			oi = pc.getOutput(outp);
			if(oi != null) {
				break;
			}
		}
		// Reached with a null output when no publisher pointcut of the bean, or none at all,
		// defines outp.
		if(oi == null) {
			outputNotFound();
			return;
		}
		valid = true;
	}
	
	public final boolean isValid() {
		return valid;
	}
	
	public final String getLabel() {
		return labl;
	}
	
	public final String getOutput() {
		return outp;
	}
	
	public final BeanInstance getBeanInstance() {
		return bi;
	}
	
	public final OutputInstance getOutputInstance() {
		return oi;
	}
	
	@Override
    public final String getToolTipText() {
		// parent is the handler pointcut and its parent is the handler bean, so the tooltip reads
		// publisher bean --> handler bean.
		return Util.oneString(name, labl) + " --> " + parent.getParent().getToolTipText();
    }

	private final void instanceNotFound() {
		List<String> categories = Collections.emptyList();
		List actions = new ArrayList();
		actions.add(new RemoveAction(this));
		error("Invalid link: Bean (" + Util.oneString(name, labl) + ") not found", null, categories, actions);
    }
	
	private final void outputNotFound() {
		List<String> categories = Collections.emptyList();
		List actions = new ArrayList();
		actions.add(new RemoveAction(this));
		error("Invalid link: Output (" + outp + ") not found in bean (" + Util.oneString(name, labl) + ")", null, categories, actions);
    }
}
