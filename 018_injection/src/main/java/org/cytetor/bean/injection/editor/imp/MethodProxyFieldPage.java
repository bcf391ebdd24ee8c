/*
 * Swing page that edits the proxy element of one field in the pointcut XML. init takes the proxy
 * child of the given element and shows its name, label and method as read-only text, with a
 * chooser button and two checkboxes. The button and the boxes then write straight into that
 * element through actionPerformed and itemStateChanged. The attribute names are the ones
 * MethodProxyBean.createAdvice reads at run time.
 */
package org.cytetor.bean.injection.editor.imp;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.cytetor.common.editor.IEditorContext;
import org.cytetor.common.editor.IPointcutEditorContext;
import org.cytetor.common.editor.page.Page;
import org.cytetor.common.editor.weaver.MethodProxySelector;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.util.Util;
import org.cytetor.common.widget.JFormPanel;
import org.jdom.Element;

public class MethodProxyFieldPage extends Page implements ActionListener, ItemListener
{
   //----------------------------------------
   // Variables
   //----------------------------------------
   private IPointcutEditorContext pctx;
   /**
    * Name attribute of the root element's parent; it is passed to MethodProxySelector when the
    * chooser opens.
    */
   private String fnam;
   /**
    * The proxy element that every listener edits in place. It is set by init, so init must run
    * before any event arrives.
    */
   private Element prxy;

   JTextField bnamField;
   JTextField blblField;
   JTextField bmthField;
   JButton chooseButton;
   JCheckBox asynBox;
   JCheckBox forkBox;
   JFormPanel form;


   //----------------------------------------
   // Init
   //----------------------------------------
   public final void init(IEditorContext ctx, Element root)
   {
      pctx = (IPointcutEditorContext)ctx;

      prxy = JDOMUtil.getElement(root, "proxy");
      fnam = root.getParentElement().getAttributeValue("name");

      // None of the three text fields can be edited. Their values change only through the chooser
      // dialog, which updates the text and the XML attributes together.
      bnamField = new JTextField();
      bnamField.setText(prxy.getAttributeValue("name"));
      bnamField.setEditable(false);
      blblField = new JTextField();
      blblField.setText(prxy.getAttributeValue("labl"));
      blblField.setEditable(false);
      bmthField = new JTextField();
      bmthField.setText(prxy.getAttributeValue("meth"));
      bmthField.setEditable(false);
      chooseButton = new JButton("Choose method");
      chooseButton.addActionListener(this);
      asynBox = new JCheckBox();
      // The checkboxes start from the stored asyn and fork attributes, as read by Util.isOK.
      asynBox.setSelected(Util.isOK(prxy.getAttributeValue("asyn")));
      asynBox.addItemListener(this);
      forkBox = new JCheckBox();
      forkBox.setSelected(Util.isOK(prxy.getAttributeValue("fork")));
      forkBox.addItemListener(this);

      form = new JFormPanel();
      form.addField(bnamField, "Bean name");
      form.addField(blblField, "Bean label");
      form.addField(bmthField, "Bean method");
      form.addField(chooseButton);
      form.addField(asynBox, "Asynchonous ?");
      form.addField(forkBox, "Fork ?");

      setLayout(new BorderLayout());
      setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      add(form, BorderLayout.NORTH);
   }

   //----------------------------------------
   // ActionListener
   //----------------------------------------
   public final void actionPerformed(ActionEvent ae)
   {
      // The dialog starts from the current selection; a missing label is passed as an empty
      // string.
      String name = prxy.getAttributeValue("name");
      String labl = prxy.getAttributeValue("labl", "");
      String meth = prxy.getAttributeValue("meth");

      MethodProxySelector dlg = new MethodProxySelector(pctx, fnam);
      dlg.setSelection(name, labl, meth);
      // If the dialog is cancelled, neither the fields nor the element change.
      if (!dlg.showDialog(this, "Select method ...")) return;

      name = dlg.getSelectedBeanName();
      labl = dlg.getSelectedBeanLabel();
      meth = dlg.getSelectedMethodName();
      // Each chosen value goes both to its text field and to the matching proxy attribute, so the
      // page and the saved XML agree.
      bnamField.setText(name);
      prxy.setAttribute("name", name);
      blblField.setText(labl);
      prxy.setAttribute("labl", labl);
      bmthField.setText(meth);
      prxy.setAttribute("meth", meth);
   }

   //---------------------------------------------
   // ItemListener
   //---------------------------------------------
   public final void itemStateChanged(ItemEvent ie)
   {
      // One listener serves both boxes, so the event source decides which attribute changes.
      if (ie.getSource() == asynBox) {
         // Unchecking removes the attribute rather than writing "no". createAdvice reads a missing
         // asyn or fork as "no", so the run-time result is the same.
         if (asynBox.isSelected()) prxy.setAttribute("asyn", "yes");
         else prxy.removeAttribute("asyn");
      }
      else if (ie.getSource() == forkBox) {
         if (forkBox.isSelected()) prxy.setAttribute("fork", "yes");
         else prxy.removeAttribute("fork");
      }
   }
}
