/*
 * Builds the Swing editor for the bean's setup element as two tables stacked in a vertical split
 * pane. Both panels edit the same element: the top one uses the framework's default binding, and
 * the bottom one uses a "map" binding with one column. That column stores its value under
 * ConstHibernate.FILE, the same table name and key HibernateBean reads to find mapping files, so
 * editor and bean agree on the stored layout.
 */
package org.cytetor.bean.hibernate.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;

import org.cytetor.bean.hibernate.shared.ConstHibernate;
import org.cytetor.common.editor.basic.AbstractEditor;
import org.cytetor.common.editor.jdom.JDOMElementTableBinding;
import org.cytetor.common.editor.jdom.JDOMElementTablePanel;
import org.cytetor.common.util.ListUtil;
import org.jdom.Element;

/**
 * Editor UI for the bean.
 */
public class HibernateEditor extends AbstractEditor {
    /**
     * Shared by every editor instance. It binds child rows named "map" to one column whose key is
     * FILE, shown to the user under the header "File".
     */
    private static final JDOMElementTableBinding tableBinding = 
        JDOMElementTableBinding.create("map", 
            ListUtil.asList(new String[]{ConstHibernate.FILE}),
            ListUtil.asList(new String[]{"File"}));
    
    /**
     * Both panels are built on the same element, so edits in either table change the one setup
     * element that postCreate later reads.
     */
    public final void initParameters(Element element) {
        
        // default table on top, mapping files table below, in a split pane.
        
        JDOMElementTablePanel panel_default = new JDOMElementTablePanel(element, 
            JDOMElementTableBinding.getDefault());
        // Both panels ask for the same 400 by 200 size, so the split pane starts with roughly
        // equal halves.
        panel_default.setPreferredSize(new Dimension(400, 200));
        
        JDOMElementTablePanel panel_map = new JDOMElementTablePanel(element, 
                HibernateEditor.tableBinding);
        panel_map.setPreferredSize(new Dimension(400, 200));
        
        JSplitPane splitpane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitpane.setBorder(BorderFactory.createEtchedBorder());
        splitpane.setTopComponent(panel_default);
        splitpane.setBottomComponent(panel_map);
        
        this.setDialogTitle("Hibernate editor");
        this.setLayout(new BorderLayout());
        this.add(splitpane, BorderLayout.CENTER);
    }
    
}
