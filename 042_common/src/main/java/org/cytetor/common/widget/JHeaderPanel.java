package org.cytetor.common.widget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Header panel showing a title, a subtitle and an icon.
 * 
 */
public class JHeaderPanel extends JPanel {

  protected JLabel lablIcon;

  protected JLabel lablTitl;

  protected JLabel lablSubt;

  /**
   * Creates and returns a new instance of {@code JHeaderPanel}.
   */
  public JHeaderPanel() {
    this(null, null, null);
  }

  /**
   * Creates and returns a new instance of {@code JHeaderPanel}.
   * 
   * @param title the main title to display in this header panel
   */
  public JHeaderPanel(String title) {
    this(title, null, null);
  }

  /**
   * Creates and returns a new instance of {@code JHeaderPanel}.
   * 
   * @param title the main title to display in this header panel
   * @param subtitle the main subtitle to display in this header panel
   */
  public JHeaderPanel(String title, String subtitle) {
    this(title, subtitle, null);
  }

  /**
   * Creates and returns a new instance of {@code JHeaderPanel}.
   * 
   * @param title the main title to display in this header panel
   * @param icon the icon to display in this header panel
   */
  public JHeaderPanel(String title, Icon icon) {
    this(title, null, icon);
  }

  /**
   * Creates and returns a new instance of {@code JHeaderPanel}.
   * 
   * @param title the main title to display in this header panel
   * @param subtitle the main subtitle to display in this header panel
   * @param icon the icon to display in this header panel
   */
  public JHeaderPanel(String title, String subtitle, Icon icon) {
    lablTitl = new JLabel(title);
    // The title uses the label font in bold.
    lablTitl.setFont(lablTitl.getFont().deriveFont(Font.BOLD));

    lablSubt = new JLabel(subtitle);
    // The subtitle is plain at 10 points.
    lablSubt.setFont(lablSubt.getFont().deriveFont(Font.PLAIN).deriveFont(10.0f));

    // A null icon leaves an empty label on the east side.
    lablIcon = new JLabel(icon);

    JPanel infoPanel = new JPanel();
    // Stacks the title above the subtitle.
    infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.PAGE_AXIS));
    infoPanel.add(lablTitl);
    infoPanel.add(lablSubt);

    // 10-pixel gap between text and icon, and a 7-pixel empty border around both.
    JPanel headerPanel = new JPanel(new BorderLayout(10, 10));
    headerPanel.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
    headerPanel.add(infoPanel, BorderLayout.CENTER);
    headerPanel.add(lablIcon, BorderLayout.EAST);

    // The inner panels are non-opaque so this white background shows through the whole header.
    setBackground(Color.white);
    headerPanel.setOpaque(false);
    infoPanel.setOpaque(false);

    setLayout(new BorderLayout());
    add(headerPanel, BorderLayout.NORTH);
    // A separator line runs below the header content.
    add(new JSeparator(), BorderLayout.SOUTH);
  }

  /**
   * Sets the main title of the header.
   * 
   * @param title the new title
   */
  public final void setTitle(String title) {
    lablTitl.setText(title);
  }

  /**
   * Sets the main subtitle of the header.
   * 
   * @param subtitle the new subtitle
   */
  public final void setSubtitle(String subtitle) {
    lablSubt.setText(subtitle);
  }

  /**
   * Sets the icon of the header.
   * 
   * @param icon the new icon
   */
  public final void setIcon(Icon icon) {
    lablIcon.setIcon(icon);
  }

}
