package org.cytetor.common.widget;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * This class extends {@link JEditorPane} and sets some default settings for HTML content; it can
 * also run itself into a dialog.
 * 
 */
public class JHTMLPane extends JEditorPane {

  /**
   * Content type to register with this component as default value.
   */
  public static final String htmlContentType = "text/html";

  protected JDialogPanel     dialog;

  /**
   * Creates and returns a new instance of {@code JHTMLPane} with empty content.
   * <p>
   * The pane is created with the {@value #htmlContentType} value as content type.
   */
  public JHTMLPane() {
    this("");
  }

  /**
   * Creates and returns a new instance of {@code JHTMLPane} with given initial content.
   * <p>
   * The pane is created with the {@value #htmlContentType} value as content type.
   */
  public JHTMLPane(String text) {
    // The content type is set before the text, so the text is parsed as HTML.
    super(htmlContentType, text);
    // Keeps the top of the document in view when the pane sits in a scroll pane.
    setCaretPosition(0);
    setEditable(false);
  }

  /**
   * Shows a dialog holding this component as scrollable content.
   * 
   * @param parent the parent component to the dialog to show
   * @param title the title of the dialog to show
   */
  public final void showDialog(Component parent, String title) {
    // A new dialog panel and scroll pane are made on each call; adding this pane to the new scroll
    // pane removes it from any earlier parent.
    dialog = new JDialogPanel(new BorderLayout());
    dialog.add(new JScrollPane(this));
    dialog.showDialog(parent, title, new String[] {}, null);
  }

}
