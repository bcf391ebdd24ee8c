/*
 * Pointcut editor for method proxies: the default editor with its parameter page turned off and
 * MethodProxyFieldPage used to edit each field.
 */
package org.cytetor.bean.injection.editor;

import org.cytetor.bean.injection.editor.imp.MethodProxyFieldPage;
import org.cytetor.common.editor.pointcut.DefaultPointcutEditor;

public class MethodProxyEditor extends DefaultPointcutEditor
{
   //--------------------------------------------
   // Constructor
   //--------------------------------------------
   public MethodProxyEditor()
   {
      super();
      setParameterPage(null);
      setFieldPageClass(MethodProxyFieldPage.class);
   }
}
