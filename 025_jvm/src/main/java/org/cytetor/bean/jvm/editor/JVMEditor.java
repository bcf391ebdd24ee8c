/*
 * Swing editor that shows a bean element's property children as a Name/Value table. It uses the
 * same element names that JVMBean reads at initialization.
 */
package org.cytetor.bean.jvm.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;

import org.cytetor.bean.jvm.shared.ConstJVM;
import org.cytetor.common.editor.basic.AbstractEditor;
import org.cytetor.common.editor.jdom.JDOMElementTableBinding;
import org.cytetor.common.editor.jdom.JDOMElementTablePanel;
import org.cytetor.common.util.ListUtil;
import org.jdom.Element;

@SuppressWarnings("serial")
public class JVMEditor extends AbstractEditor{

	/**
	 * Built once and shared by every editor instance; it maps each property child's name and value
	 * to the columns titled Name and Value, in that order.
	 */
	private static final JDOMElementTableBinding tableBinding = JDOMElementTableBinding.create(
		ConstJVM.PROPERTY,
		ListUtil.asList(ConstJVM.PROPERTY_NAME, ConstJVM.PROPERTY_VALUE),
		ListUtil.asList("Name", "Value")
	);
	
	private JDOMElementTablePanel optlTable;

	@Override
	public final void initParameters(Element ele) {
		// The table is bound to the given element, so the editor needs initParameters before it
		// has any content.
		optlTable = new JDOMElementTablePanel(ele, tableBinding);
		optlTable.setPreferredSize(new Dimension(500, 300));

		this.setDialogTitle("JVM properties");
		this.setLayout(new BorderLayout());
		this.setBorder(
			BorderFactory.createEmptyBorder(5, 5, 5, 5)
		);
		
		// In the CENTER position the table takes all space inside the 5-pixel empty border.
		this.add(optlTable, BorderLayout.CENTER);
	}
}
