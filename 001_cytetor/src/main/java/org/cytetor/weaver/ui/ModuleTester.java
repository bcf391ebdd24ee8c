/*
 * Runs queries typed by the user through JDOMUtil.query against a JDOM Document and shows the
 * results in a scrolling text area. The constructor puts a query field and a Go button above the
 * result area. showDialog wraps the panel in a new JDialog whose default button is Go.
 * actionPerformed takes the query text and runs it against whichever document was last set, by the
 * constructor or by setDocument. It then writes either the result list or the exception's stack
 * trace into the area.
 */
package org.cytetor.weaver.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.cytetor.common.util.JDOMUtil;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * 汎用的な JDOMUtil テストクラス。
 */
public class ModuleTester extends JPanel implements ActionListener
{
    /**
     * Document
     */
    private Document doc;

    /**
     * XPath
     */
    protected JTextField xpathField;

    /**
     * xpath button
     */
    protected JButton xpathButton;

    /**
     * xpath area
     */
    protected JTextArea xpathArea;

    /**
     * xpath area scroll
     */
    protected JScrollPane xpathAreaScroll;

    /**
     * top panel
     */
    protected JPanel topPanel;

    /**
     * ダイアログ
     */
    protected JDialog dialog;

    /**
     * ドキュメント形式で JDOMUtil テストコンポーネントを構築する。
     *
     * @param doc ドキュメント
     */
    public ModuleTester(Document doc)
    {
        // The document may be replaced later through setDocument; each query reads the field at
        // the moment Go is pressed.
        this.doc = doc;

        xpathField = new JTextField(30);

        xpathButton = new JButton("Go");
        // The panel is its own listener, and actionPerformed filters events by source.
        xpathButton.addActionListener(this);

        topPanel = new JPanel(new BorderLayout(5, 0));
        topPanel.add(xpathField, BorderLayout.CENTER);
        topPanel.add(xpathButton, BorderLayout.EAST);

        xpathArea = new JTextArea();
        xpathAreaScroll = new JScrollPane(xpathArea);

        setLayout(new BorderLayout());
        add(topPanel, BorderLayout.NORTH);
        add(xpathAreaScroll, BorderLayout.CENTER);

        // 優先サイズを強制する
        setPreferredSize(new Dimension(640, 480));
    }

    /**
     * ドキュメントを設定する。
     */
    public final void setDocument(Document doc)
    {
        this.doc = doc;
    }

    /**
     * ダイアログを表示する。
     *
     * @param parent
     * @param title
     */
    public final void showDialog(java.awt.Component parent, String title)
    {
        // Each call builds a new dialog owned by the frame that contains parent; the field keeps
        // only the latest one.
        dialog = new JDialog(JOptionPane.getFrameForComponent(parent));
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setTitle(title);
        dialog.setContentPane(this);
        // Making Go the default button lets Enter in the query field run the query.
        dialog.getRootPane().setDefaultButton(xpathButton);
        // pack sizes the dialog from the panel's forced 640x480 preferred size.
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
    }


    // ActionListener

    public final void actionPerformed(ActionEvent evt) 
    {
        if(evt.getSource() == xpathButton) {
            String query;
            // A selection in the field takes priority, so part of a longer expression can be run
            // alone; with no selection getSelectedText returns null and the whole text is used.
            if(xpathField.getSelectedText() != null) {
                query = xpathField.getSelectedText();
            } else {
                query = xpathField.getText();
            }

            StringBuilder buf = new StringBuilder();
            buf.append("Executing query (" + query + ") ... \n\n");
        
            try {
                List list = JDOMUtil.query(
                    doc, query);

                // For a query that matches three nodes this line reads "3 child retrieved." ahead
                // of the separator.
                buf.append(list.size()).append(" child retrieved.\n\n");
                buf.append("=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=\n");
                buf.append("\n");

                for(Iterator iter = list.iterator(); iter.hasNext() ; ) {
                    Object item = iter.next();

                    buf.append("Class (").append(item.getClass().getName()).append(")\n");

                    // Documents and elements are printed as XML through the shared JDOMUtil.xmlout
                    // outputter, and attributes as name(value); any other result type gets only
                    // its class line.
                    if(Document.class.isInstance(item)) {
                        buf.append(JDOMUtil.xmlout.outputString((Document)item));

                    } else if(Element.class.isInstance(item)) {
                        buf.append(JDOMUtil.xmlout.outputString((Element)item));

                    } else if(Attribute.class.isInstance(item)) {
                        Attribute attr = (Attribute)item;
                        buf.append("Attribute: ").append(attr.getName()).append('(').append(attr.getValue()).append(')');

                    }

                    buf.append('\n');
                    buf.append("=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=\n");
                }
            } catch(Exception e) {
                // スタックトレースを結果として表示する
                StringWriter sw = new StringWriter();
                // Any exception from the query or from printing the results lands here, and the
                // trace is appended after whatever output was already written.
                e.printStackTrace(new PrintWriter(sw));
                try {
                    sw.close();
                } catch(Exception ignore) {}

                buf.append(sw.toString());
            }

            xpathArea.setText(buf.toString());
            // Scrolling to the origin rectangle brings the view back to the top, so a new result
            // is read from its start.
            xpathArea.scrollRectToVisible(new Rectangle(0, 0, 0, 0));;
        }
    }
}
