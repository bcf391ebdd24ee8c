/*
 * Tabbed Swing editor with a Parameters tab and with Fields and Methods tabs where the user checks
 * which of the context's fields and methods are selected. Each chooser lists the context's already
 * selected elements plus a new bare element for every other name, sorted by name. When a page
 * class is set, a chooser is paired in a split pane with a view. That view shows a freshly built
 * page for the checked row's "para" child. Listeners keep the view current and enable the OK
 * button only while both choosers report a valid selection.
 */
package org.cytetor.common.editor.pointcut;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.cytetor.common.editor.IPointcutEditorContext;
import org.cytetor.common.editor.page.ElementPage;
import org.cytetor.common.editor.page.Page;
import org.cytetor.common.editor.pointcut.imp.FieldChooser;
import org.cytetor.common.editor.pointcut.imp.MethodChooser;
import org.cytetor.common.editor.pointcut.imp.renderer.FieldDeprecatedCellRenderer;
import org.cytetor.common.editor.pointcut.imp.renderer.MethodDeprecatedCellRenderer;
import org.cytetor.common.reflect.ReflectUtil;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.util.SelectionUtil;
import org.cytetor.common.widget.JView;
import org.cytetor.common.widget.jdom.JDOMElementComparator;
import org.cytetor.common.widget.jdom.JDOMElementFilter;
import org.cytetor.common.widget.jdom.JDOMElementListCellRenderer;
import org.jdom.Element;

public class DefaultPointcutEditor extends AbstractPointcutEditor {

	/**
	 * Page shown in the Parameters tab; setting it to null leaves that tab out.
	 */
	protected Page paraPage = new ElementPage();

	/**
	 * Page class instantiated for each checked field row; null shows the chooser alone with no
	 * detail view or listeners.
	 */
	protected Class<? extends Page> fildPageClass = ElementPage.class;

	protected Class<? extends Page> methPageClass = ElementPage.class;

	public final void setParameterPage(Page paraPage) {
		this.paraPage = paraPage;
	}

	public final void setFieldPageClass(Class<? extends Page> fildPageClass) {
		this.fildPageClass = fildPageClass;
	}

	public final void setMethodPageClass(Class<? extends Page> methPageClass) {
		this.methPageClass = methPageClass;
	}

	JTabbedPane tabs;

	protected FieldChooser fildChooser;

	protected MethodChooser methChooser;

	/**
	 * The tab pane is created here, so it exists before any init hook adds tabs to it.
	 */
	public DefaultPointcutEditor() {
		tabs = new JTabbedPane();

		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(tabs, BorderLayout.CENTER);

		setPreferredSize(new Dimension(720, 384));
	}

	/**
	 * A chooser that was never built counts as valid, so only tabs actually shown can disable OK.
	 */
	private final boolean isSelectionValid() {
		boolean valida = fildChooser == null ? true : fildChooser
				.isSelectionValid();
		boolean validb = methChooser == null ? true : methChooser
				.isSelectionValid();
		return valida && validb;
	}

	public void initParameters(Element element) {
		if (paraPage == null) {
			return;
		}

		paraPage.init(context, element);
		tabs.addTab("Parameters", paraPage);
	}

	/**
	 * Entries are built from the context directly, not from the list argument.
	 */
	public void initFields(List<Element> list) {
		Collection<Element> selectedFields = context.getSelectedFields();
		// Names of already selected fields, used to drop those names from the full list so each
		// field appears once.
		List<String> selectedNames = JDOMUtil.listAttributeValues(
				selectedFields, "name", "(none)");

		Set<String> names = new TreeSet<String>();
		names.addAll(ReflectUtil.stringList(context.getFields()));
		// Example: context fields a, b, c with b selected gives names {a, c}. Items then hold the
		// selected b element with its children, plus bare elements for a and c, in name order.
		names.removeAll(selectedNames);

		// The comparator orders by the name attribute and also makes equal names duplicates.
		// Because the selected elements are added first, they win over a bare element of the same
		// name.
		Set<Element> items = new TreeSet<Element>(
				new JDOMElementComparator("name"));
		items.addAll(selectedFields);
		for (String s : names) {
			Element e = new Element("field");
			e.setAttribute("name", s);
			items.add(e);
		}

		fildChooser = new FieldChooser(items, context.getFields());
		fildChooser
				.setFieldCellRenderer(new FieldDeprecatedCellRenderer(context
						.getFields()));
		// Pre-checks the previously selected elements so the dialog opens with the current state.
		fildChooser.setSelected(selectedFields, Boolean.TRUE);
		fildChooser.setItemSelectionMode(SelectionUtil.toItemSelection(context
				.getFieldSelection()));

		if (fildPageClass == null) {
			tabs.addTab("Fields", fildChooser);
		} else {
			FieldSelectionAdapter adapter = new FieldSelectionAdapter();

			// Listeners and the view are set up only in this branch, so fildView stays null when
			// no page class is set.
			fildChooser.setFilter(listFilter);
			fildChooser.setFilterCellRenderer(listFilterRenderer);
			fildChooser.addItemSelectionListener(adapter);
			fildChooser.addListSelectionListener(adapter);

			fildView = new JView();
			JSplitPane pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
					fildChooser, fildView);
			pane.setBorder(BorderFactory.createEmptyBorder());
			tabs.addTab("Fields", pane);
		}
	}

	/**
	 * Same steps as initFields, using "method" elements, the method renderer and the method page
	 * class.
	 */
	public void initMethods(List<Element> list) {
		Collection<Element> selectedMethods = context.getSelectedMethods();
		List<String> selectedNames = JDOMUtil.listAttributeValues(
				selectedMethods, "name", "(none)");

		Set<String> names = new TreeSet<String>();
		names.addAll(ReflectUtil.stringList(context.getMethods()));
		names.removeAll(selectedNames);

		Set<Element> items = new TreeSet<Element>(
				new JDOMElementComparator("name"));
		items.addAll(selectedMethods);
		for (String s : names) {
			Element e = new Element("method");
			e.setAttribute("name", s);
			items.add(e);
		}

		methChooser = new MethodChooser(items, context.getMethods());
		methChooser
				.setMethodCellRenderer(new MethodDeprecatedCellRenderer(context
						.getMethods()));
		methChooser.setSelected(selectedMethods, Boolean.TRUE);
		methChooser.setItemSelectionMode(SelectionUtil.toItemSelection(context
				.getMethodSelection()));

		if (methPageClass == null) {
			tabs.addTab("Methods", methChooser);
		} else {
			MethodSelectionAdapter adapter = new MethodSelectionAdapter();

			methChooser.setFilter(listFilter);
			methChooser.setFilterCellRenderer(listFilterRenderer);
			methChooser.addItemSelectionListener(adapter);
			methChooser.addListSelectionListener(adapter);

			methView = new JView();
			JSplitPane pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
					methChooser, methView);
			pane.setBorder(BorderFactory.createEmptyBorder());
			tabs.addTab("Methods", pane);
		}
	}

	/**
	 * Returns the chooser's checked items rather than the base class copy, or an empty list if the
	 * Fields tab was never built.
	 */
	public Collection<Element> getFields() {
		return fildChooser != null ? fildChooser.getSelectedItems()
				: Collections.<Element> emptyList();
	}

	public Collection<Element> getMethods() {
		return methChooser != null ? methChooser.getSelectedItems()
				: Collections.<Element> emptyList();
	}

	/**
	 * Shared by both choosers to filter and render entries by their name attribute.
	 */
	private final JDOMElementFilter listFilter = new JDOMElementFilter("name");

	private final ListCellRenderer listFilterRenderer = new JDOMElementListCellRenderer(
			"name", "(undefined)");

	/**
	 * Keeps the field detail view in step with the chooser: an unchecked row clears the view, and
	 * a checked row gets a new page bound to its "para" child.
	 */
	final class FieldSelectionAdapter implements TableModelListener,
			ListSelectionListener {

		private final void manage(int i) {
			if (!fildChooser.isSelected(i)) {
				fildView.setComponent(null);
				return;
			}

			if (fildPageClass == null) {
				fildView.setComponent(null);
				return;
			}

			Element e = fildChooser.getItem(i);
			Element para = JDOMUtil.getElement(e, "para");
			try {
				// A new page is made on each event, so the class needs an accessible no-argument
				// constructor. If that fails, the stack trace is printed and the view keeps its
				// previous component.
				Page page = fildPageClass.newInstance();
				page.init(getContext(), para);
				fildView.setComponent(page);
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}
		}

		public void tableChanged(TableModelEvent event) {
			// Refreshes the detail for the last changed row after a check toggle, then recomputes
			// whether OK is allowed.
			manage(event.getLastRow());
			if (okButton != null) {
				okButton.setEnabled(isSelectionValid());
			}
		}

		public void valueChanged(ListSelectionEvent event) {
			// Ignores the intermediate events of a selection in progress, so a page is built once
			// for the final row.
			if (event.getValueIsAdjusting())
				return;

			manage(fildChooser.getTable().getSelectedRow());
		}
	}

	JView fildView;

	/**
	 * Mirror of FieldSelectionAdapter for the method chooser and view.
	 */
	final class MethodSelectionAdapter implements TableModelListener,
			ListSelectionListener {

		private final void manage(int i) {
			if (!methChooser.isSelected(i)) {
				methView.setComponent(null);
				return;
			}

			if (methPageClass == null) {
				methView.setComponent(null);
				return;
			}

			Element e = methChooser.getItem(i);
			Element para = JDOMUtil.getElement(e, "para");
			try {
				Page page = methPageClass.newInstance();
				page.init(getContext(), para);
				methView.setComponent(page);
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}
		}

		public void tableChanged(TableModelEvent event) {
			manage(event.getLastRow());
			if (okButton != null) {
				okButton.setEnabled(isSelectionValid());
			}
		}

		public void valueChanged(ListSelectionEvent event) {
			if (event.getValueIsAdjusting())
				return;

			manage(methChooser.getTable().getSelectedRow());
		}
	}

	JView methView;

}
