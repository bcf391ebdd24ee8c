/*
 * Demo window showing a Workflow in a scroll pane, with ADD and DEL buttons stacked vertically on
 * the east side. Both buttons use the frame as their ActionListener, and actionPerformed tells
 * them apart by comparing the event source with each button. ADD puts a 40x40 DefaultComponent at
 * (10,10) into the model, and DEL removes every selected component from the model.
 */
package org.cytetor.api.workflow;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MainFrame extends JFrame implements ActionListener {

  private static final long serialVersionUID = 6147744683349690894L;

  private final Workflow    workflow         = new Workflow();
  private final JScrollPane workflowScroll   = new JScrollPane(workflow);

  private final JButton     add              = new JButton("ADD");
  private final JButton     del;

  /**
   * Constructor of the class <code>MainFrame</code>.
   */
  public MainFrame() {

    add.addActionListener(this);
    del = new JButton("DEL");
    del.addActionListener(this);

    final JPanel buttons = new JPanel();
    buttons.setLayout(new BoxLayout(buttons, BoxLayout.PAGE_AXIS));
    buttons.add(add);
    buttons.add(del);

    final JPanel contentPane = new JPanel(new BorderLayout());
    contentPane.add(workflowScroll, BorderLayout.CENTER);
    contentPane.add(buttons, BorderLayout.EAST);
    this.setContentPane(contentPane);
    this.setTitle("MainFrame");
  }

  @Override
  public void actionPerformed(final ActionEvent e) {

    final Object source = e.getSource();

    final IWorkflowModel model = workflow.getModel();
    final IWorkflowSelectionModel selectionModel = workflow
        .getSelectionModel();
    if (source == add) {
      // The label is the current model size. Three adds give "0", "1" and "2"; deleting "0" and
      // adding again gives a second "2", so labels can repeat.
      final IComponent component = new DefaultComponent(workflow,
          String.valueOf(model.getSize()), 10, 10, 40, 40);
      model.add(component);
    } else if (source == del) {
      // The selection list is a copy, so the loop is unaffected by any selection change a removal
      // may cause.
      final List<IComponentSelectable> list = selectionModel.list();
      for (final IComponentSelectable component : list) {
        model.remove(component);
      }
    }
  }

  public static final void main(final String... args) {

    final MainFrame mainFrame = new MainFrame();
    mainFrame.setDefaultCloseOperation(MainFrame.EXIT_ON_CLOSE);
    // Sets an initial window size of 800 by 600 pixels before the frame is shown.
    mainFrame.setSize(800, 600);
    mainFrame.setVisible(true);
  }
}
