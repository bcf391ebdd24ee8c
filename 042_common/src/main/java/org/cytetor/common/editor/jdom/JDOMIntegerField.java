/*
 * Edits the value of one JDOM attribute in a right-aligned text field. The key listener drops
 * typed letters, and every document change writes the whole text into the attribute as its new
 * value.
 */
package org.cytetor.common.editor.jdom;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdom.Attribute;

public class JDOMIntegerField extends JTextField
{
    protected final DocumentListener defaultDocumentAdapter = new DocumentAdapter();

    protected final KeyListener defaultKeyAdapter = new KeyAdapter();

    protected Attribute attr;

    public JDOMIntegerField()
    {
        super();
        this.setHorizontalAlignment(JTextField.RIGHT);
        this.addKeyListener(this.defaultKeyAdapter);
    }

    public JDOMIntegerField(final Attribute attr)
    {
        this();

        if (attr == null) {
            throw new IllegalArgumentException("Attribute cannot be null");
        }

        this.setAttribute(attr);
    }

    public final void setAttribute(final Attribute attr)
    {
        this.attr = attr;
        // The document listener is detached while the attribute's value is loaded, so setText does
        // not write that value back; it is attached again afterwards.
        this.getDocument().removeDocumentListener(this.defaultDocumentAdapter);
        this.setText(attr.getValue());
        this.getDocument().addDocumentListener(this.defaultDocumentAdapter);
    }

    final class KeyAdapter implements KeyListener
    {
        public final void keyPressed(final KeyEvent ev)
        {
        }

        public final void keyReleased(final KeyEvent ev)
        {
        }

        public final void keyTyped(final KeyEvent ev)
        {
            // Consuming the event keeps a typed letter out of the field; digits, signs and other
            // characters still get through.
            if (Character.isLetter(ev.getKeyChar()))
            {
                ev.consume();
            }
        }

    }

    final class DocumentAdapter implements DocumentListener
    {
        public void changedUpdate(final DocumentEvent ev)
        {
            // Each change, insert or remove writes the full current text into the attribute, not
            // just the changed part.
            JDOMIntegerField.this.attr.setValue(JDOMIntegerField.this.getText());
        }

        public void insertUpdate(final DocumentEvent ev)
        {
            JDOMIntegerField.this.attr.setValue(JDOMIntegerField.this.getText());
        }

        public void removeUpdate(final DocumentEvent ev)
        {
            JDOMIntegerField.this.attr.setValue(JDOMIntegerField.this.getText());
        }
    }
}
