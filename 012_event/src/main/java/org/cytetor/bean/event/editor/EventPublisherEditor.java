/*
 * Builds an editor for an event publisher as a split pane, with the outputs listed on the left and
 * the topics of the selected output on the right. initParameters must run first, because it
 * creates the output pane and the split pane that valueChanged reads. It also registers the editor
 * as the selection listener of the output list. The topic pane is created on the first selection
 * and then reused by rebinding it to each newly selected output element. initFields and
 * initMethods do nothing.
 */
package org.cytetor.bean.event.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.cytetor.bean.event.editor.imp.OutputSelectionPane;
import org.cytetor.bean.event.editor.imp.TopicSelectionPane;
import org.cytetor.common.editor.pointcut.AbstractPointcutEditor;
import org.jdom.Element;

public class EventPublisherEditor
    extends AbstractPointcutEditor
    implements ListSelectionListener
{

	protected JSplitPane splitPane;
	protected OutputSelectionPane outpSelectionPane;
	protected TopicSelectionPane topcSelectionPane;

	public final void initParameters(Element element) {
		outpSelectionPane = new OutputSelectionPane(getContext(), element);
		outpSelectionPane
				.setPreferredSize(new Dimension(200, 200));
		outpSelectionPane.addListSelectionListener(this);
		// Only one output can be chosen, so the right side always shows the topics of exactly one
		// output.
		outpSelectionPane
				.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setLeftComponent(outpSelectionPane);
		splitPane.setRightComponent(new JPanel());
		splitPane.setDividerLocation(0.5);
		splitPane.setBorder(BorderFactory.createEmptyBorder());
		
		setDialogTitle("Event publisher editor");
		setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		setPreferredSize(new Dimension(450, 200));
		add(splitPane, BorderLayout.CENTER);
	}

	public final void initFields(List<Element> elements) {
	}

	public final void initMethods(List<Element> elements) {
	}

	@Override
	public final void valueChanged(ListSelectionEvent event) {
		// Skips intermediate events while the selection is still being dragged, so the right side
		// is rebuilt once for each final selection.
		if (event.getValueIsAdjusting()) return;
		
		if (outpSelectionPane.isSelectionEmpty()) {
			splitPane.setRightComponent(new JPanel());
			
		} else {
			Element lmen = outpSelectionPane.getSelectedElement();
			if (topcSelectionPane == null) {
				topcSelectionPane = new TopicSelectionPane(getContext(), lmen);
				topcSelectionPane.setPreferredSize(new Dimension(200, 200));
			} else {
				topcSelectionPane.setElement(lmen);
			}
			splitPane.setRightComponent(topcSelectionPane);
			// Puts the divider back where it was before the right component was swapped.
			splitPane.setDividerLocation(splitPane.getLastDividerLocation());
		}
	}

}
