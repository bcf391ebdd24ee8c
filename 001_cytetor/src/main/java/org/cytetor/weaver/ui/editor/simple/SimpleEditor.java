/*
 * Builds the editing view for one module path: a property form on top and tables for list data
 * below. For the root or a path selector, it shows a form for the node plus one tab per list-typed
 * child. For any other path, it shows a single table for that path. Each call to load replaces the
 * previous content.
 */
package org.cytetor.weaver.ui.editor.simple;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.cytetor.weaver.meta.Metadata;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.prefs.Labels;
import org.cytetor.weaver.ui.editor.Editor;
import org.cytetor.weaver.ui.module.ModuleForm;

public
class SimpleEditor extends JPanel
                   implements Editor
{

  // Properties

  private JPanel propPanel;
  private JPanel tablPanel;

  // Editor Contract

  public final
  JComponent getUIComponent()
  {
    return this;
  }

  public final
  void load(Module module, Path path)
  {
    // Clears earlier content so that repeated loads do not stack panels.
    removeAll();
    propPanel = new JPanel(new BorderLayout());
    tablPanel = new JPanel(new BorderLayout());

    tablPanel.setBorder(BorderFactory.createCompoundBorder(
      BorderFactory.createTitledBorder(" Children "),
      BorderFactory.createEmptyBorder(5, 5, 5, 5)));

    // Retrieve metadata associated with specified path
    Metadata meta = Metadata.get(path);

    if (path.isRoot() || path.isPathSelector())
    {
      // Create property panel for root node

      ModuleForm form = new ModuleForm(module, path, true);
      propPanel.add(form, BorderLayout.NORTH);

      // Created only when the first list child is found, so a node without list children gets no
      // empty tab pane and its bordered children panel stays empty.
      JTabbedPane tabb = null;

      for (String name : meta.getChildNames())
      {
	Path tpid = path.concat(name);
	Metadata childMeta = Metadata.get(tpid);

	if (childMeta.isList())
	{
	  // Create table panel for list children

	  SimpleEditorTable sete = new SimpleEditorTable(module, tpid);

	  if (tabb == null)
	  {
	    tabb = new JTabbedPane();
	  }

	  // Each tab title is the label found for the child's metadata key.
	  tabb.add(Labels.get(childMeta.getKey()), sete);
	}
      }

      if (tabb != null)
      {
	tablPanel.add(tabb, BorderLayout.CENTER);
      }
    }
    else
    {
      // Create table panel for list

      SimpleEditorTable sete = new SimpleEditorTable(module, path);
      tablPanel.add(sete, BorderLayout.CENTER);
    }

    add(propPanel, BorderLayout.NORTH);
    add(tablPanel, BorderLayout.CENTER);
  }

  // Constructor

  public
  SimpleEditor()
  {
    // Gives a 10-pixel margin around the panel and 5-pixel gaps between the form and the children
    // panel.
    setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    setLayout(new BorderLayout(5, 5));
  }

}
