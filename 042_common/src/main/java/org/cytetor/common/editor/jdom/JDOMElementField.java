package org.cytetor.common.editor.jdom;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdom.Element;
import org.jdom.IllegalNameException;

/**
 *
 * Element field for JDOM elements. (single value)
 *
 */
public class JDOMElementField extends JTextField implements DocumentListener
{
    /**
     * The element whose name this field edits; each text change that forms a legal name renames it.
     */
    private Element element;

    public JDOMElementField(final Element elem)
    {
        super();
        this.setElement(elem);
    }

    public final void setElement(final Element elem)
    {
        this.element = elem;
        // Listener is detached while loading so setText does not write intermediate text back into
        // the element name.
        this.getDocument().removeDocumentListener(this);
        this.setText(elem.getName());
        this.getDocument().addDocumentListener(this);
    }

    public final Element getElement()
    {
        return this.element;
    }

    /**
     * Every document change writes the whole field text as the element name when it is a legal name.
     */
    public final void changedUpdate(final DocumentEvent ev)
    {
        this.updateName();
    }

    public final void insertUpdate(final DocumentEvent ev)
    {
        this.updateName();
    }

    public final void removeUpdate(final DocumentEvent ev)
    {
        this.updateName();
    }

    private void updateName()
    {
        try
        {
            this.element.setName(this.getText());
        }
        catch (final IllegalNameException e)
        {
            // Keep the last legal name until the text forms a legal element name again.
        }
    }
}
