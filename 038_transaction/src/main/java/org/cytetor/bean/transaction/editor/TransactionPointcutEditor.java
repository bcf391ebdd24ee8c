/*
 * Builds a Swing panel for editing the transaction part of a pointcut. initParameters finds the
 * transaction element in the given parameter element and takes its before, after and onerror
 * attributes. It binds each attribute to a combo box that offers the DTAction constants, so the
 * editor offers exactly the values TransactionBean can parse. The three boxes sit in a form panel
 * at the top of the editor; the field and method lists are not used.
 */
package org.cytetor.bean.transaction.editor;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;

import org.cytetor.bean.transaction.TransactionBean;
import org.cytetor.bean.transaction.shared.ConstTransaction;
import org.cytetor.common.editor.jdom.JDOMComboField;
import org.cytetor.common.editor.pointcut.AbstractPointcutEditor;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.widget.JFormPanel;
import org.jdom.Attribute;
import org.jdom.Element;

/**
 * 事务控制方法编辑器
 */
public class TransactionPointcutEditor extends AbstractPointcutEditor {
   /**
    * Each combo field edits the attribute handed to it through setAttribute, and initParameters
    * creates all three anew on every call.
    */
   JDOMComboField bforField, aftrField, erroField;
   JFormPanel form;

   public final void initParameters(Element param) {
      // 事务设置
      Element tran = JDOMUtil.getElement(param, ConstTransaction.TRAN);
      Attribute bfor = JDOMUtil.getAttribute(tran, ConstTransaction.TRAN_BFOR);
      Attribute aftr = JDOMUtil.getAttribute(tran, ConstTransaction.TRAN_AFTR);
      Attribute erro = JDOMUtil.getAttribute(tran, ConstTransaction.TRAN_ERRO);
      
      bforField = new JDOMComboField((Object[]) TransactionBean.DTAction.values());
      bforField.setAttribute(bfor);
      
      aftrField = new JDOMComboField((Object[]) TransactionBean.DTAction.values());
      aftrField.setAttribute(aftr);
      
      erroField = new JDOMComboField((Object[]) TransactionBean.DTAction.values());
      erroField.setAttribute(erro);
      
      form = new JFormPanel();
      form.addField(bforField, "Before");
      form.addField(aftrField, "After");
      form.addField(erroField, "On error");

      setDialogTitle("Data transaction management");
      
      // initialize the UI
      setLayout(new BorderLayout());
      setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      // BorderLayout.NORTH keeps the form at its preferred height at the top instead of stretching
      // it over the whole panel.
      add(form, BorderLayout.NORTH);
   }

   /**
    * Nothing from the field or method lists is used; only the parameter element drives this
    * editor.
    */
   public final void initFields(List<Element> colms) {
   }

   public final void initMethods(List<Element> methods) {
   }
}
