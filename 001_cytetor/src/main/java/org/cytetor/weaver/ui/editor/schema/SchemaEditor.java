/*
 * Tabbed editor, with its tabs at the bottom, that shows a schema layer view and a properties form
 * for one module path. load refreshes the layer view, replaces the properties form and restores
 * the last tab the user picked. The chosen tab index is static, so every SchemaEditor instance
 * shares it and it survives from one load to the next.
 */
package org.cytetor.weaver.ui.editor.schema;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.prefs.Labels;
import org.cytetor.weaver.ui.editor.Editor;
import org.cytetor.weaver.ui.editor.schema.layer.LayerManager;
import org.cytetor.weaver.ui.module.ModuleForm;

/**
 * スキーマエディタです。
 * 
 *
 */
public class SchemaEditor extends JTabbedPane implements Editor, ChangeListener{
	/**
	 * -1 until the user first changes tabs.
	 */
	private static int selectedTabIndex = -1;

	LayerManager layerManager = new LayerManager();
	ModuleForm attributesForm;
	JScrollPane attributesScroll;
	JPanel attributesPane = new JPanel(new BorderLayout());

	public SchemaEditor(){
		super(BOTTOM);
		attributesPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		attributesScroll = new JScrollPane(attributesPane);
		add(Labels.get("schemaEditor.tabSchema"), layerManager);
		add(Labels.get("schemaEditor.tabProperties"), attributesScroll);
	}

	public final JComponent getUIComponent(){
		return this;
	}

	public final void load(Module module, Path path){
		// The listener is detached during loading so that the setSelectedIndex call below does not
		// overwrite the stored index; it is attached again at the end.
		removeChangeListener(this);
		layerManager.load(module, path);
		// Removing the previous form keeps forms from earlier loads out of the pane.
		if(attributesForm != null){
			attributesPane.remove(attributesForm);
		}
		attributesForm = new ModuleForm(module, path, true);
		attributesPane.add(attributesForm, BorderLayout.NORTH);
		// Only positive indexes are restored. For example, 1 selects the properties tab, while 0
		// or -1 leaves the pane's current selection unchanged.
		if(selectedTabIndex > 0){
			setSelectedIndex(selectedTabIndex);
		}
		addChangeListener(this);
	}

	public final void stateChanged(ChangeEvent e){
		selectedTabIndex = getSelectedIndex();
	}
}
