/*
 * Shows a read-only XML view of the element that the schema instance's path selects in its module,
 * and keeps that view current. init renders the text once and then registers a listener, so each
 * change event from the instance re-renders it; destroy removes that listener again. The outputter
 * is static, so every layer shares one.
 */
package org.cytetor.weaver.ui.editor.schema.layer.xml;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.PlainDocument;

import org.cytetor.weaver.module.directory.jdom.CytetorXMLOutputter;
import org.cytetor.weaver.prefs.Icons;
import org.cytetor.weaver.prefs.Labels;
import org.cytetor.weaver.ui.editor.schema.instance.SchemaInstance;
import org.cytetor.weaver.ui.editor.schema.layer.Layer;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class XmlLayer extends JPanel implements Layer {
	private static final XMLOutputter xmlOutputter = new CytetorXMLOutputter();

	protected final SchemaInstance.Listener schemaInstanceAdapter = new SchemaInstanceAdapter();

	private final SchemaInstance schemaInstance;

	private JEditorPane editPane;
	private JScrollPane editScroll;

	public XmlLayer(SchemaInstance schemaInstance) {
		this.schemaInstance = schemaInstance;

		this.editPane = new JEditorPane();
		this.editPane.setFont(new Font("DialogInput", Font.PLAIN, 12));
		this.editPane.setContentType("text/xml");
		this.editPane.setEditable(false);
		// Tabs in the serialized XML are drawn four columns wide.
		this.editPane.getDocument().putProperty(PlainDocument.tabSizeAttribute, new Integer(4));

		this.editScroll = new JScrollPane(this.editPane);

		setLayout(new BorderLayout(5, 5));
		add(this.editScroll, BorderLayout.CENTER);
	}

	/**
	 * Builds the whole text in memory first and only then replaces the pane's content, so the pane
	 * is updated in one step.
	 */
	private final void syncXml() {
		Element xml = schemaInstance.getModule().find(schemaInstance.getPath());
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		try {
			xmlOutputter.output(xml, pw);
		}
		catch(Exception e) {
			// A failure goes into the same writer, so the pane shows whatever was written before
			// it followed by the stack trace, and nothing is thrown to the caller.
			e.printStackTrace(pw);
		}
		finally {
			try { pw.close(); } catch(Exception e) {}
			try { sw.close(); } catch(Exception e) {}
		}
		String xmlText = sw.toString();
		// The caret is kept only while it still fits the new text, because setCaretPosition
		// rejects positions past the end; a caret at 120 with a new text of 80 characters moves to
		// 0.
		int caretPosition = editPane.getCaretPosition();
		if(caretPosition < 0 || caretPosition > xmlText.length())
			caretPosition = 0;

		editPane.setText(xmlText);
		editPane.setCaretPosition(caretPosition);
	}

	@Override public String getID() { return "xml"; }
	@Override public String getLabel() { return Labels.get("layer.xml"); }
	@Override public Icon getIcon() { return Icons.get("layer.xml"); }
	@Override public JComponent getComponent() { return this; }

	/**
	 * Renders first and then subscribes, so changes from then on refresh the view.
	 */
	public void init() {
		syncXml();
		schemaInstance.addListener(schemaInstanceAdapter);
	}

	public void destroy() {
		schemaInstance.removeListener(schemaInstanceAdapter);
	}

	private final class SchemaInstanceAdapter implements SchemaInstance.Listener {
		public void instanceChanged(SchemaInstance.Event e) {
			syncXml();
		}
	}
}
