/*
 * Extends the editor context with a pointcut's target bean, its label and the field and method
 * elements selected in a pointcut element. create reads the pointcut element's "para" child and
 * its "field" and "method" children, takes default parameters from the aspect definition, and
 * passes them all to the constructor. Candidate fields and methods are computed from the aspect's
 * contract and the target class on first request and then reused. Default parameters are special
 * for the aspect named "Initializer", which takes them from the target bean's own Initializer
 * pointcut.
 */
package org.cytetor.weaver.ui.editor.context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;

import org.cytetor.common.editor.IPointcutEditorContext;
import org.cytetor.common.reflect.BeanInfo;
import org.cytetor.common.reflect.Contract;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.framework.aop.IContract;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.beanapi.BeanDef;
import org.cytetor.weaver.module.beanapi.PointcutDef;
import org.jdom.Element;

public class PointcutEditorContext extends EditorContext implements IPointcutEditorContext {

	private final BeanDef adef;
	protected final BeanDef tdef;
	protected final String tlbl;
	protected final Collection<Element> selFields;
	protected final Collection<Element> selMethods;

	/**
	 * Lazily filled caches; null means the candidates have not been computed yet.
	 */
	private Field[] fields = null;
	private Method[] methods = null;

	PointcutEditorContext(
			Module module, BeanDef adef, String label,
			BeanDef tdef, String targetLabel,
			Collection<Element> fld,
			Collection<Element> mth,
			Element parameters, Element defaultParameters){
		super(module, adef, label, parameters, defaultParameters);
		this.adef = adef;
		this.tdef = tdef;
		this.tlbl = targetLabel;
		this.selFields = fld;
		this.selMethods = mth;
	}

	/**
	 * デフォルトのパラメータの吸い上げです。
	 * 具体アスペクト Initializer のみ、対象クラスの [poincut Initializer] のデフォルトパラメータを
	 * 利用します。
	 */
	@Override
	public final Element getDefaultParameters(){
		// For any other aspect the superclass clone is used. For "Initializer", the first of the
		// target's Initializer pointcuts decides: its parameters if it has any, otherwise an empty
		// "para" element. A target with no Initializer pointcut falls back to the aspect's own
		// defaults.
		Element ret;
		if(!adef.getName().equals("Initializer")){
			ret = super.getDefaultParameters();
		}else{
			Collection<PointcutDef> pointcuts = tdef.getPointcuts("Initializer");
			if(pointcuts.isEmpty()){
				ret = super.getDefaultParameters();
			}else{
				PointcutDef pdef = pointcuts.iterator().next();
				ret = pdef.hasParameters() ?
					pdef.getParameters() : new Element("para");
			}
		}
		return ret;
	}

	public final BeanInfo getTargetInfo(){
		return tdef;
	}

	public final String getTargetLabel(){
		return tlbl;
	}

	public final Field[] getFields(){
		if(fields == null){
			fields = Contract.getFieldCandidates(adef.getAspectDef().getContract(), tdef.clas);
		}
		return fields;
	}

	/**
	 * An aspect without a contract reports NONE instead of failing.
	 */
	public final IContract.Selection getFieldSelection(){
		IContract contract = adef.getAspectDef().getContract();
		return contract == null ? IContract.Selection.NONE : contract.getFieldSelection();
	}

	public final Method[] getMethods(){
		if(methods == null){
			methods = Contract.getMethodCandidates(adef.getAspectDef().getContract(), tdef.clas);
		}
		return methods;
	}

	public final IContract.Selection getMethodSelection(){
		IContract contract = adef.getAspectDef().getContract();
		return contract == null ? IContract.Selection.NONE : contract.getMethodSelection();
	}

	public final Collection<Element> getSelectedFields(){
		return selFields;
	}

	public final Collection<Element> getSelectedMethods(){
		return selMethods;
	}

	public static final PointcutEditorContext create(Module m, BeanDef adef, String alabel,
			BeanDef tdef, String tlabel, Element pcd){
		// JDOM's getChild returns null when there is no "para" child; the superclass constructor
		// then substitutes an empty element.
		Element parameters = pcd.getChild("para");
		Element default_parameters = adef.getAspectDef().getParameters();
		List<Element> selfld = JDOMUtil.listChildren(pcd, "field");
		List<Element> selmth = JDOMUtil.listChildren(pcd, "method");
		return new PointcutEditorContext(
				m, adef, alabel, tdef, tlabel,
				selfld, selmth,
				parameters, default_parameters);
	}
}
