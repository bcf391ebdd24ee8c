/*
 * Builds the scheduler pointcut editor form and binds its controls to the attributes of the
 * parameter element, so edits in the form change that element directly. The type child supplies
 * the trigger kind and the hour, minute and second. The week and month children each supply a day
 * flag string and an "all" attribute. Each value goes to its own panel, which keeps the attribute
 * and writes back to it on change.
 */
package org.cytetor.bean.scheduler.editor;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.cytetor.bean.scheduler.editor.imp.DaySelectorPanel;
import org.cytetor.bean.scheduler.editor.imp.TimeSelectorPanel;
import org.cytetor.bean.scheduler.editor.imp.TypeSelectorPanel;
import org.cytetor.common.editor.jdom.JDOMCheckBoxPanel;
import org.cytetor.common.editor.pointcut.AbstractPointcutEditor;
import org.jdom.Element;

public class SchedulerEditor extends AbstractPointcutEditor {

	// GUI
	private TypeSelectorPanel typeSel;
	private TimeSelectorPanel timeSel;
	private DaySelectorPanel  wDaySel;
	private DaySelectorPanel  mDaySel;
	private JPanel form;
	private JDOMCheckBoxPanel week;
	private JDOMCheckBoxPanel month;
	
	/**
	 * Must run before the form is shown, since it creates every panel and the GUI fields stay null
	 * until then. The local week and month variables shadow the fields of the same name, so the
	 * checkbox panels are reached through this.
	 */
	public final void initParameters(Element paras) {
		//find node for elements
		Element type  = paras.getChild("type");
		Element week  = paras.getChild("week");
		Element month = paras.getChild("month");
		
		typeSel  = new TypeSelectorPanel();
		timeSel  = new TimeSelectorPanel();
		JPanel tims = new JPanel(new BorderLayout(10, 10));
		tims.add(typeSel, BorderLayout.WEST);
		tims.add(timeSel, BorderLayout.CENTER);
		
		wDaySel = new DaySelectorPanel(DaySelectorPanel.WEEK);
		this.week = new JDOMCheckBoxPanel("All days of week", "yes", "no");
		this.week.add(wDaySel, BorderLayout.CENTER);
		mDaySel = new DaySelectorPanel(DaySelectorPanel.MONTH);
		this.month = new JDOMCheckBoxPanel("All days of month", "yes", "no");
		this.month.add(mDaySel, BorderLayout.CENTER);

		JPanel boxs = new JPanel(new BorderLayout());
		boxs.add(this.week, BorderLayout.NORTH);
		boxs.add(this.month, BorderLayout.SOUTH);
		
		form = new JPanel(new BorderLayout());
		form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		form.add(tims, BorderLayout.NORTH);
		form.add(boxs, BorderLayout.SOUTH);
		
		// Values are loaded only when all three children exist. Otherwise the form is shown with
		// the panels' defaults and with no attribute bound to them.
		if(type != null && week != null && month != null) {
			typeSel.load(type.getAttribute("value"));
			timeSel.load(type.getAttribute("hour"), type.getAttribute("minu"), type.getAttribute("seco"));
			wDaySel.load(week.getAttribute("days"));
			mDaySel.load(month.getAttribute("days"));
			// The "all" attributes are handed to the checkbox panels, which were built with the
			// "yes" and "no" values.
			this.week.setAttribute(week.getAttribute("all"));
			this.month.setAttribute(month.getAttribute("all"));
		}
		
		setDialogTitle("Scheduler");
		
		setLayout(new BorderLayout());
		add(form, BorderLayout.NORTH);
	}
	
	/**
	 * This editor ignores the target's fields and methods, so both hooks are empty.
	 */
	public final void initFields(List<Element> field) {
		//nothing to do here
	}

	public final void initMethods(List<Element> methods) {
		//nothing to do here
	}

}
