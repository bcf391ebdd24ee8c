/*
 * Models a pointcut attached to a parent bean, checks it against its aspect's contract, and lets
 * the user edit its field, method, parameter and property data. The constructor runs the checks in
 * order: the bean is an aspect, the aspect has a contract, a matching instance exists, the field
 * and method children are built, and then checkContract tests bindability and the two selections.
 * Each failed check calls one of the reporting methods at the end, which raise an error or warning
 * together with a fix action. Each edit method rewrites the JDOM element lmen and then calls
 * updateDeep so the instance tree follows the change.
 */
package org.cytetor.weaver.ui.editor.schema.instance;

import java.awt.Component;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;

import javax.swing.JOptionPane;

import org.cytetor.common.consts.Const;
import org.cytetor.common.editor.IPointcutEditor;
import org.cytetor.common.editor.pointcut.imp.FieldChooser;
import org.cytetor.common.editor.pointcut.imp.MethodChooser;
import org.cytetor.common.editor.pointcut.imp.renderer.FieldDeprecatedCellRenderer;
import org.cytetor.common.editor.pointcut.imp.renderer.MethodDeprecatedCellRenderer;
import org.cytetor.common.reflect.Contract;
import org.cytetor.common.reflect.ReflectUtil;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.util.ListUtil;
import org.cytetor.common.util.SelectionUtil;
import org.cytetor.common.util.Topology;
import org.cytetor.common.widget.JHeaderPanel;
import org.cytetor.common.widget.jdom.JDOMElementComparator;
import org.cytetor.common.widget.jdom.JDOMElementFilter;
import org.cytetor.common.widget.jdom.JDOMElementListCellRenderer;
import org.cytetor.framework.aop.IContract;
import org.cytetor.weaver.meta.Metadata;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.beanapi.BeanDef;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.module.util.ModuleUtil;
import org.cytetor.weaver.prefs.Labels;
import org.cytetor.weaver.ui.editor.context.PointcutEditorContext;
import org.cytetor.weaver.ui.editor.schema.logging.action.EditFieldsAction;
import org.cytetor.weaver.ui.editor.schema.logging.action.EditMethodsAction;
import org.cytetor.weaver.ui.editor.schema.logging.action.RemoveAction;
import org.cytetor.weaver.ui.module.ModuleForm;
import org.jdom.Element;

public class PointcutInstance
	extends AbstractBeanInstance<BeanInstance>
		implements Comparable<PointcutInstance>
{
	/**
	 * FieldInstances built from the element's field children, keyed by their name attribute; the
	 * TreeMap keeps getFieldNames and getFieldInstances in name order, and when two children share
	 * a name only the last one is kept.
	 */
	protected final Map<String, FieldInstance> fieldMap;
	/**
	 * MethodInstances built from the method children, with the same ordering and the same
	 * last-one-wins rule as fieldMap.
	 */
	protected final Map<String, MethodInstance> methodMap;
	private boolean defined; 	// pointcut is defined
	private boolean bind; 		// pointcut is bindable
	private boolean fsel; 		// field selection is valid
	private boolean msel; 		// method selection is valid
	
	public PointcutInstance(BeanInstance parent, Module module, Path path, Element lmen)
	{
		super(parent, module, path, lmen);
		this.fieldMap = new TreeMap<String, FieldInstance>();
		this.methodMap = new TreeMap<String, MethodInstance>();
		this.defined = false;
		this.bind = false;
		this.fsel = false;
		this.msel = false;
		// If the superclass has already marked this instance invalid, construction stops here with
		// both maps empty and all four flags false, so every is* query answers false.
		if(!valid)
		{
			return;
		}
		if(bdef.getAspectDef() == null)
		{
			notAspect();
			valid = false;
		}
		// Testing valid first keeps this line from reaching getContract when the aspect definition
		// was found missing just above.
		if(valid && bdef.getAspectDef().getContract() == null)
		{
			notContracted();
			valid = false;
		}
		if(!valid)
		{
			return;
		}
		Element pdef = ModuleUtil.findInstance(
			module, name, getLabel());
		// A missing instance is only reported; fields, methods and the contract check still run so
		// the editor can show them.
		defined = pdef != null;
		if(!defined)
		{
			instanceNotFound(name, getLabel());
		}
		initFields();
		initMethods();
		checkContract();
	}
	
	/**
	 * Each field child becomes a FieldInstance whose path selects that child by the key attributes
	 * that the field metadata declares.
	 */
	protected void initFields()
	{
		Path field_path = this.path.concat("field");
		Metadata field_md = Metadata.get(field_path);
		List<String> field_keys = field_md.getKeyAttributeNames();
		List<Element> children = lmen.getChildren("field");
		for(Element field_lmen : children)
		{
			Map<String, String> filter = JDOMUtil.mapAttributes(field_lmen, field_keys);
			String fname = field_lmen.getAttributeValue("name");
			FieldInstance field_inst = new FieldInstance(this, module, field_path.select(filter), field_lmen);
			fieldMap.put(fname, field_inst);
		}
	}
	
	protected void initMethods()
	{
		Path method_path = this.path.concat("method");
		Metadata method_md = Metadata.get(method_path);
		List<String> method_keys = method_md.getKeyAttributeNames();
		List<Element> children = lmen.getChildren("method");
		for(Element method_lmen : children)
		{
			Map<String, String> filter = JDOMUtil.mapAttributes(method_lmen, method_keys);
			String mname = method_lmen.getAttributeValue("name");
			MethodInstance method_inst = new MethodInstance(this, module, method_path.select(filter), method_lmen);
			methodMap.put(mname, method_inst);
		}
	}
	
	/**
	 * Sets bind, then fsel and msel. The two selections are tested only after the parent class
	 * passes checkBindable, so a pointcut that cannot be bound gets one error and no selection
	 * warnings.
	 */
	protected void checkContract()
	{
		if(!valid) return;
		IContract contract = bdef.getAspectDef().getContract();
		BeanDef parent_def = this.parent.getDef();
		try
		{
			// checkBindable reports failure by throwing; any exception counts as not bindable and
			// is passed on to notBindable as the cause.
			contract.checkBindable(parent_def.clas);
			this.bind = true;
		}
		catch(Exception ex)
		{
			notBindable(ex);
		}
		if(!bind)
		{
			return;
		}
		Field[] fcands = Contract.getFieldCandidates(contract, parent_def.clas);
		// The local fsel and msel hold the contract's selection rules and hide the boolean fields,
		// so the results must be assigned through this.
		IContract.Selection fsel = contract.getFieldSelection();
		// The selection is judged by comparing the name attributes of this element's field
		// children with the string forms of the candidate fields.
		this.fsel = SelectionUtil.isSelectionValid(fsel, lmen, "field", "name", ReflectUtil.stringList(fcands));
		if(!this.fsel)
		{
			invalidFieldSelection();
		}
		Method[] mcands = Contract.getMethodCandidates(contract, parent_def.clas);
		IContract.Selection msel = contract.getMethodSelection();
		this.msel = SelectionUtil.isSelectionValid(msel, lmen, "method", "name", ReflectUtil.stringList(mcands));
		if(!this.msel)
		{
			invalidMethodSelection();
		}
	}
	
	public final boolean isDefined()
	{
		return defined;
	}
	
	/**
	 * True only when all three checks in checkContract passed; on an invalid instance it stays
	 * false.
	 */
	public final boolean isContractRespected()
	{
		return bind && fsel && msel;
	}
	
	public final boolean isBindable()
	{
		return bind;
	}
	
	public final boolean isFieldSelectionValid()
	{
		return fsel;
	}
	
	public final boolean isMethodSelectionValid()
	{
		return msel;
	}
	
	public final FieldInstance getFieldInstance(String name)
	{
		return fieldMap.get(name);
	}
	
	public final List<String> getFieldNames()
	{
		return new ArrayList<String>(fieldMap.keySet());
	}
	
	public final List<FieldInstance> getFieldInstances()
	{
		return new ArrayList<FieldInstance>(fieldMap.values());
	}
	
	public final MethodInstance getMethodInstance(String name)
	{
		return methodMap.get(name);
	}
	
	public final List<String> getMethodNames()
	{
		return new ArrayList<String>(methodMap.keySet());
	}
	
	public final List<MethodInstance> getMethodInstances()
	{
		return new ArrayList<MethodInstance>(methodMap.values());
	}
	
	public final boolean isFieldCandidate(String name)
	{
		// Builds the candidate list from the contract again on every call, so frequent calls redo
		// the reflection work.
		return ReflectUtil.stringList(getFieldCandidates()).contains(name);
	}
	
	public final Field[] getFieldCandidates()
	{
		// Requires an aspect definition. The constructor marks instances without one invalid but
		// does not stop callers from reaching this method.
		IContract cont = bdef.getAspectDef().getContract();
		BeanDef sdef = this.parent.bdef;
		return Contract.getFieldCandidates(cont, sdef.clas);
	}
	
	public final boolean isMethodCandidate(String name)
	{
		return ReflectUtil.stringList(getMethodCandidates()).contains(name);
	}
	
	public final Method[] getMethodCandidates()
	{
		IContract cont = bdef.getAspectDef().getContract();
		BeanDef sdef = this.parent.bdef;
		return Contract.getMethodCandidates(cont, sdef.clas);
	}

	// ----------------------------------------
	// change data implementation
	// ----------------------------------------
	
	public final void editFields(Component comp)
	{
		// Only the field children change. A dialog lists every candidate, whether already chosen
		// or not, and on confirm the checked items replace the old field children.
		IContract cont = bdef.getAspectDef().getContract();
		if(cont == null)
		{
			return;
		}
		BeanDef sdef = this.parent.bdef;
		Field[] cands = Contract.getFieldCandidates(cont, sdef.clas);
		List<Element> flist = JDOMUtil.listChildren(lmen, "field");
		List<String> fids = JDOMUtil.listAttributeValues(flist, "name", "(none)");
		// Example: with candidates a, b and c and one existing child named b, assign becomes {a,
		// c}, so placeholders a and c are added beside the existing b element.
		Set<String> assign = new TreeSet<String>();
		assign.addAll(ReflectUtil.stringList(cands));
		assign.removeAll(fids);
		// Ordering by name stops a placeholder from duplicating an existing element, and existing
		// elements keep their other attributes and content.
		Set<Element> elist = new TreeSet<Element>(new JDOMElementComparator(new String[]{"name"}));
		elist.addAll(flist);
		for(String name : assign)
		{
			Element lmen = new Element("field");
			lmen.setAttribute("name", name);
			elist.add(lmen);
		}
		FieldChooser chooser = new FieldChooser(elist, cands);
		chooser.setFieldCellRenderer(new FieldDeprecatedCellRenderer(cands));
		// Only elements already present start checked; new placeholders start unchecked.
		chooser.setSelected(flist, Boolean.TRUE);
		chooser.setItemSelectionMode(SelectionUtil.toItemSelection(cont.getFieldSelection()));
		chooser.setFilter(new JDOMElementFilter("name"));
		chooser.setFilterCellRenderer(new JDOMElementListCellRenderer("name", "(undefined)"));
		// Cancelling returns with lmen untouched.
		if(!chooser.showDialog(comp, "Choose fields"))
		{
			return;
		}
		// Removing the old children first detaches them, so chosen items that are those same
		// elements can be added back without JDOM rejecting an element that already has a parent.
		this.lmen.removeChildren("field");
		for(Element val : chooser.getSelectedItems())
		{
			this.lmen.addContent(val);
		}
		updateDeep();
	}
	
	public final void editMethods(Component comp)
	{
		// Same flow as editFields, applied to the method children and the contract's method
		// selection.
		IContract cont = bdef.getAspectDef().getContract();
		if(cont == null)
		{
			return;
		}
		BeanDef sdef = this.parent.bdef;
		Method[] cands = Contract.getMethodCandidates(cont, sdef.clas);
		List<Element> mlist = JDOMUtil.listChildren(lmen, "method");
		List<String> mids = JDOMUtil.listAttributeValues(mlist, "name", "(none)");
		Set<String> assign = new TreeSet<String>();
		assign.addAll(ReflectUtil.stringList(cands));
		assign.removeAll(mids);
		Set<Element> elist = new TreeSet<Element>(new JDOMElementComparator(new String[]{"name"}));
		elist.addAll(mlist);
		for(String name : assign)
		{
			Element lmen = new Element("method");
			lmen.setAttribute("name", name);
			elist.add(lmen);
		}
		MethodChooser chooser = new MethodChooser(elist, cands);
		chooser.setMethodCellRenderer(new MethodDeprecatedCellRenderer(cands));
		chooser.setSelected(mlist, Boolean.TRUE);
		chooser.setItemSelectionMode(SelectionUtil.toItemSelection(cont.getMethodSelection()));
		chooser.setFilter(new JDOMElementFilter("name"));
		chooser.setFilterCellRenderer(new JDOMElementListCellRenderer("name", "(undefined)"));
		if(!chooser.showDialog(comp, "Choose methods"))
		{
			return;
		}
		this.lmen.removeChildren("method");
		for(Element val : chooser.getSelectedItems())
		{
			this.lmen.addContent(val);
		}
		updateDeep();
	}
	
	public final void editParameters(Component comp)
	{
		if(!this.valid)
		{
			return;
		}
		// The aspect definition may name an editor class; without one the user only gets an
		// information message.
		Class<? extends IPointcutEditor> clas 
			= this.bdef.getAspectDef().edit;
		if(clas == null)
		{
			JOptionPane.showMessageDialog(
				comp, Labels.get("message.no.editor"),
				Labels.get("title.editParameters"), 
				JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		try
		{
			PointcutEditorContext cntxt = PointcutEditorContext.create(
				module, this.bdef, this.getLabel(),
				this.parent.bdef, this.parent.getLabel(),
				this.lmen);
			// A new editor is created by reflection on each call, so its class needs an accessible
			// no-argument constructor.
			IPointcutEditor editor = clas.newInstance();
			if(editor.edit(comp, cntxt))
			{
				// Only a confirmed edit changes lmen: the first para child and all field and
				// method children are replaced by what the editor returns.
				lmen.removeChild("para");
				lmen.addContent(editor.getParameters());
				lmen.removeChildren("field");
				for(Element val : editor.getFields())
				{
					lmen.addContent(val);
				}
				lmen.removeChildren("method");
				for(Element val : editor.getMethods())
				{
					lmen.addContent(val);
				}
				updateDeep();
			}
		}
		catch(Exception ex)
		{
			// Any failure, including instantiation, is logged to the module's logger rather than
			// shown in a dialog.
			module.getLogger().log(Level.SEVERE, ex.getMessage(), ex);
		}
	}
	
	@Override
	public final void editProperties(Component comp)
	{
		if(!this.valid)
		{
			return;
		}
		Map<String, String> attrMap = JDOMUtil.mapAttributes(lmen);
		ModuleForm form = new ModuleForm(module, this.path, attrMap, false);
		// wid is hidden so the identifier cannot be changed from the form.
		form.setHiddenAttributes("wid");
		StringBuilder descr = new StringBuilder();
		descr.append(bdef.name);
		descr.append(" - v");
		descr.append(bdef.vers);
		form.setDialogHeader(new JHeaderPanel(descr.toString(), bdef.clas.getName(), bdef.ic22));
		if(!form.showDialog(comp, Labels.get("title.editProperties")))
		{
			return;
		}
		Map<String, String> newValues = form.getFieldValues();
		Iterator<Map.Entry<String, String>> attrIt = newValues.entrySet().iterator();
		while(attrIt.hasNext())
		{
			Map.Entry<String, String> attrEntry = attrIt.next();
			String key = attrEntry.getKey();
			String val = attrEntry.getValue();
			// special case for enable / rlvl
			if(key.equals("enab") && val.equals("yes"))
			{
				// An enab of yes is stored as the attribute's absence, so the default is implied.
				// Attributes missing from the form's values keep their current values.
				lmen.removeAttribute("enab");
				continue;
			}
			if(key.equals("rlvl") && val.equals(Const.S_DEF_RUN_LEVEL))
			{
				// A run level equal to Const.S_DEF_RUN_LEVEL is likewise dropped, not written.
				lmen.removeAttribute("rlvl");
				continue;
			}
			// general case
			lmen.setAttribute(key, val);
		}
		updateDeep();
	}
	
	@Override
	public int compareTo(PointcutInstance that)
	{
		if(this == that)
		{
			return 0;
		}
		// Example: priorities 2 and 5 give -3, so this instance sorts first whatever the names
		// are.
		int comp = Topology.getPriority(this.name) 
			- Topology.getPriority(that.name);
		if(comp != 0)
		{
			return comp;
		}
		comp = this.name.compareTo(that.name);
		if(comp != 0)
		{
			return comp;
		}
		else
		{
			return this.wid.compareTo(that.wid);
		}
	}
	
	protected final void notAspect()
	{
		// Every error reporter tags its message with the aop category and offers a RemoveAction as
		// the fix.
		List<String> categories = ListUtil.asList(new String[]{"aop"});
		List actions = new ArrayList();
		actions.add(new RemoveAction(this));
		error("Not an aspect (" + this.getID() + ")", null, categories, actions);
	}
	
	protected final void notBindable(Throwable reason)
	{
		List<String> categories = ListUtil.asList(new String[]{"aop"});
		List actions = new ArrayList();
		actions.add(new RemoveAction(this));
		error("Aspect (" + this.getID() + ") is not bindable to (" + this.parent.getID() + ")", reason, categories, actions);
	}
	
	protected final void notContracted()
	{
		List<String> categories = ListUtil.asList(new String[]{"aop"});
		List actions = new ArrayList();
		actions.add(new RemoveAction(this));
		error("Not a valid contract for (" + this.getID() + ")", null, categories, actions);
	}
	
	protected final void invalidFieldSelection()
	{
		// Selection warnings offer the matching edit action instead of removal, since re-choosing
		// the fields can repair them.
		List<String> categories = ListUtil.asList(new String[]{"aop"});
		List actions = new ArrayList();
		actions.add(new EditFieldsAction(this));
		warning("Pointcut (" + this.getID() + ") field selection is not valid", null, categories, actions);
	}
	
	protected final void invalidMethodSelection()
	{
		List<String> categories = ListUtil.asList(new String[]{"aop"});
		List actions = new ArrayList();
		actions.add(new EditMethodsAction(this));
		warning("Pointcut (" + this.getID() + ") method selection is not valid", null, categories, actions);
	}
	
	// ----------------------------------------
	// factory definition
	// ----------------------------------------
	
	public static interface Factory
	{
		/**
		 * Builds a PointcutInstance, which may be a subclass, from the same arguments the
		 * constructor takes.
		 */
		public PointcutInstance create(BeanInstance parent, Module module, Path path, Element lmen);
	}
	
	public static interface PostProcessor
	{
		/**
		 * Applies extra processing to a parent bean; the builder's postProcess runs every
		 * registered processor.
		 */
		public void process(BeanInstance parent);
	}
}
