/*
 * Builds a Swing editor for a Tomcat engine definition held in a JDOM tree. Form fields are bound
 * to attributes of the "engine" element and its "logging" child, and two table panels list the
 * engine's "servlet" and "mime-mapping" children. initParameters must run first, since it creates
 * every component that the selection listener later reads. Selecting exactly one servlet row
 * builds a TomcatServletForm for that row's element and shows it in the scroll pane beside the
 * table; any other selection clears that pane. The status column of the servlet table is drawn as
 * a centred check box by StatusCellRenderer.
 */
package org.cytetor.bean.tomcat.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.UIResource;
import javax.swing.table.TableCellRenderer;

import org.cytetor.common.editor.basic.AbstractEditor;
import org.cytetor.common.editor.jdom.JDOMAttributeField;
import org.cytetor.common.editor.jdom.JDOMComboField;
import org.cytetor.common.editor.jdom.JDOMElementTableBinding;
import org.cytetor.common.editor.jdom.JDOMElementTableModel;
import org.cytetor.common.editor.jdom.JDOMElementTablePanel;
import org.cytetor.common.editor.jdom.JDOMNumberField;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.util.ListUtil;
import org.cytetor.common.util.StringUtil;
import org.cytetor.common.widget.JFormPanel;
import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Tomcat engine configuration editor.
 */
public final class TomcatEngineEditor extends AbstractEditor {

    /**
     * Values a new servlet row starts with, keyed by attribute name; the static block fills it
     * before servTableBinding is created from it.
     */
    private static final Map<String, String>                servDefValues       = new HashMap<>();
    private static final JDOMElementTableBinding            servTableBinding;
    private static final JDOMElementTableBinding            mimeTableBinding;

    static {
        // Default values of a new servlet row
        servDefValues.put("enab", Boolean.TRUE.toString());
        servDefValues.put("name", "(undefined)");
        // Column order matters here: "enab" becomes column 0, which initParameters narrows and
        // gives the check box editor and renderer, and its header text is empty.
        servTableBinding = JDOMElementTableBinding.create("servlet", ListUtil.asList(new String[] { "enab", "name" }),
                ListUtil.asList(new String[] { "", "Name" }), servDefValues);

        // Pairs each attribute with a header by position and, unlike the servlet binding, is
        // created without default values for new rows.
        mimeTableBinding = JDOMElementTableBinding.create("mime-mapping", ListUtil.asList(new String[] { "extension", "mime-type" }), ListUtil.asList(new String[] { "Extension", "Type" }));
    }

    /**
     * One listener per editor, created with it; as an inner class it reads servTablPanel and
     * servTablScroll, which are only set once initParameters has run.
     */
    private final ListSelectionListener     defaultListSelectionAdapter         = new ListSelectionAdapter();

    protected JDOMAttributeField            bdirField;
    protected JDOMAttributeField            hrooField;
    protected JDOMAttributeField            wlcmField;
    protected JDOMAttributeField            jvmrField;
    protected JFormPanel                    engnForm;
    
    protected JDOMAttributeField            ldirField;
    protected JDOMComboField                llvlField;
    protected JFormPanel                    loggForm;
    
    protected JDOMElementTablePanel         servTablPanel;
    protected JScrollPane                   servTablScroll;
    protected JPanel                        servPanel;
    protected JDOMElementTablePanel         mimeTablePanel;
    protected JTabbedPane                   tabbedPane;
    
    /**
     * Reads the "engine" child of definition and that element's "logging" child, binds each field
     * to an attribute while passing a fallback value, then lays out the two forms above a tabbed
     * pane of servlet and mimetype tables.
     */
    public final void initParameters(Element definition) {
        Element engineElem = JDOMUtil.getElement(definition, "engine");
        Element loggingElem = JDOMUtil.getElement(engineElem, "logging");
        
        bdirField = new JDOMAttributeField(JDOMUtil.getAttribute(engineElem, "baseDir", "."));
        hrooField = new JDOMAttributeField(JDOMUtil.getAttribute(engineElem, "httpRoot", "./web"));
        wlcmField = new JDOMAttributeField(JDOMUtil.getAttribute(engineElem, "welcomeFile", "index.html"));
        jvmrField = new JDOMAttributeField(JDOMUtil.getAttribute(engineElem, "jvmRoute", "NODE1"));

        engnForm = new JFormPanel();
        engnForm.addField(bdirField, "Base directory");
        engnForm.addField(hrooField, "Http root");
        engnForm.addField(wlcmField, "Welcome file");
        engnForm.addField(jvmrField, "JVM route");
        
        ldirField = new JDOMAttributeField(JDOMUtil.getAttribute(loggingElem, "dir", "./logs"));
        // The combo offers the java.util.logging levels as Level objects; the attribute bound next
        // falls back to "ALL", the name of Level.ALL.
        llvlField = new JDOMComboField(new Object[] { Level.OFF, Level.FINEST, Level.FINER, Level.FINE, Level.CONFIG, Level.INFO, Level.WARNING, Level.SEVERE, Level.ALL });
        llvlField.setAttribute(JDOMUtil.getAttribute(loggingElem, "level", Level.ALL.getName()));
        
        loggForm = new JFormPanel();
        loggForm.setBorder(BorderFactory.createTitledBorder("Logging"));
        loggForm.addField(ldirField, "Directory");
        loggForm.addField(llvlField, "Level");
        
        servTablPanel = new JDOMElementTablePanel(engineElem, servTableBinding);
        servTablPanel.setPreferredSize(new Dimension(200, 100));
        // Registering the listener lets a row selection decide which servlet form appears in
        // servTablScroll.
        servTablPanel.getTable().getSelectionModel().addListSelectionListener(defaultListSelectionAdapter);
        // Column 0 is the "enab" column from servTableBinding; capping it at 20 pixels keeps it to
        // about the width of a check box.
        servTablPanel.getTable().getColumnModel().getColumn(0).setMaxWidth(20);
        servTablPanel.getTable().getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new JCheckBox()));
        servTablPanel.getTable().getColumnModel().getColumn(0).setCellRenderer(new StatusCellRenderer());

        // Starts with an empty viewport; ListSelectionAdapter puts a servlet form in and takes it
        // out again.
        servTablScroll = new JScrollPane();
        servTablScroll.setBorder(BorderFactory.createEmptyBorder());

        servPanel = new JPanel(new BorderLayout());
        // The table keeps its preferred 200 by 100 size at the west, so the centre, where the
        // servlet form appears, takes the remaining width.
        servPanel.add(servTablPanel, BorderLayout.WEST);
        servPanel.add(servTablScroll, BorderLayout.CENTER);
        
        mimeTablePanel = new JDOMElementTablePanel(engineElem, mimeTableBinding);
        
        tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
        tabbedPane.addTab("Servlets", servPanel);
        tabbedPane.addTab("Mimetypes", mimeTablePanel);

        // Stacks the engine form over the logging form along the page axis.
        JPanel spaceForm = new JPanel();
        spaceForm.setLayout(new BoxLayout(spaceForm, BoxLayout.PAGE_AXIS));
        spaceForm.add(engnForm);
        spaceForm.add(loggForm);
        
        setDialogTitle("Tomcat engine configuration");
        setLayout(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(spaceForm, BorderLayout.NORTH);
        add(tabbedPane, BorderLayout.CENTER);
        setPreferredSize(new Dimension(640, 480));
    }
    
    /**
     * Configuration form of a single servlet.
     */
    public static final class TomcatServletForm extends JPanel {
        
        /**
         * Shared by every form and paired by position, so the "name" attribute shows under Key and
         * "value" under Value.
         */
        private static final List<String>       attrList    = ListUtil.asList(new String[] { "name", "value" });
        private static final List<String>       headList    = ListUtil.asList(new String[] { "Key", "Value" });
        
        protected final JDOMAttributeField      clasField;
        protected final JDOMAttributeField      mapgField;
        protected final JDOMNumberField         loadField;
        
        protected final JFormPanel              form;
        protected final JDOMElementTablePanel   paraPanel;
        
        /**
         * Binds the class, mapping and loadOnStartup attributes of one servlet element to fields,
         * and lists that element's "parameter" children in a table.
         */
        public TomcatServletForm(Element element) {
            Attribute clasAttr = JDOMUtil.getAttribute(element, "class");
            Attribute mapgAttr = JDOMUtil.getAttribute(element, "mapping");
            Attribute loadAttr = JDOMUtil.getAttribute(element, "loadOnStartup");
            
            clasField = new JDOMAttributeField(clasAttr);
            mapgField = new JDOMAttributeField(mapgAttr);
            loadField = new JDOMNumberField(0, 10, 1);
            loadField.setAttribute(loadAttr);
            
            form = new JFormPanel();
            form.addField(clasField, "Class");
            form.addField(mapgField, "Mapping");
            form.addField(loadField, "Load on startup");
            
            paraPanel = new JDOMElementTablePanel(element, "parameter", attrList, headList);
            paraPanel.setBorder(BorderFactory.createTitledBorder(" Init parameters "));
            paraPanel.setPreferredSize(new Dimension(200, 60));
            
            setBorder(BorderFactory.createTitledBorder(" Configuration "));
            setLayout(new BorderLayout());
            add(form, BorderLayout.NORTH);
            add(paraPanel, BorderLayout.CENTER);
        }
    }
    
    /**
     * Status cell renderer.
     */
    final static class StatusCellRenderer extends JCheckBox implements TableCellRenderer, UIResource {
        
        /** Constants */
        private final static Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);
        
        /**
         * Constructor for the status cell renderer.
         */
        public StatusCellRenderer() {
            super();
            setHorizontalAlignment(SwingConstants.CENTER);
            setBorderPainted(true);
        }
        
        /**
         * Sets the value of the current rendering cell.
         * @param table JTable
         * @param value Object
         * @param isSelected boolean
         * @param hasFocus boolean
         * @param row int
         * @param column int
         * @return Component
         */
        @Override
        public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Takes the table's selection colours for a selected row and its normal colours
            // otherwise, so the check box matches the rest of its row.
            if (isSelected) {
                super.setForeground(table.getSelectionForeground());
                super.setBackground(table.getSelectionBackground());
            }
            else {
                super.setForeground(table.getForeground());
                super.setBackground(table.getBackground());
            }
            
            // A missing or empty status counts as enabled
            String string = value == null ? Boolean.TRUE.toString() : value.toString();
            if (StringUtil.isEmpty(string)) {
                string = Boolean.TRUE.toString();
            }
            
            // Boolean.valueOf ignores case, so "TRUE" or "true" checks the box while "false", "no"
            // or any other text clears it; a null cell becomes "true" and is drawn checked.
            setSelected(Boolean.valueOf(string).booleanValue());

            // A focused cell gets the look and feel's focus border; otherwise a 1-pixel empty
            // border keeps the box in the same place.
            if (hasFocus) {
                setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
            }
            else {
                setBorder(noFocusBorder);
            }
            
            // The same check box is returned for every cell, which is why each call resets its
            // colours, state and border.
            return this;
        }
    }
    
    /**
     * Status cell editor.
     */
    static final class StatusCellEditor extends DefaultCellEditor {
        
        /**
         * Constructor for the status cell editor.
         */
        public StatusCellEditor() {
            // Centres the wrapped check box, as StatusCellRenderer centres its own.
            super(new JCheckBox());
            ((JCheckBox)getComponent()).setHorizontalAlignment(SwingConstants.CENTER);
        }
        
    }

    /**
     * Servlet table selection listener.
     */
    public final class ListSelectionAdapter implements ListSelectionListener {
        
        /**
         * Invoked when the servlet selection changes.
         * @param event ListSelectionEvent
         */
        @Override
        public final void valueChanged(ListSelectionEvent event) {
            // Ignores intermediate events while the selection is still changing, so a form is
            // built only once it settles.
            if (event.getValueIsAdjusting()) {
                return;
            }
            
            if (servTablPanel.getTable().getSelectionModel().isSelectionEmpty()) {
                servTablScroll.setViewportView(null);
                return;
            }

            // A multi-row selection shows no form, because one form edits one servlet element.
            if (servTablPanel.getTable().getSelectedRows().length != 1) {
                servTablScroll.setViewportView(null);
                return;
            }

            int selectedRowIndex = servTablPanel.getTable().getSelectedRow();
            JDOMElementTableModel model = (JDOMElementTableModel)servTablPanel.getTable().getModel();
            // A new form is built on each single-row selection, bound to the element the table
            // model holds at that row.
            TomcatServletForm servPanel = new TomcatServletForm(model.getElementAt(selectedRowIndex));
            servTablScroll.setViewportView(servPanel);
        }
    }


}
