/*
 * Sets up the pointcut editor with no parameter page and the web-service method page, then runs
 * the default setup.
 */
package org.cytetor.bean.cxf.editor;

import org.cytetor.bean.cxf.editor.imp.CXFWSMethodPage;
import org.cytetor.common.editor.pointcut.DefaultPointcutEditor;

public class CXFWSPointcutEditor extends DefaultPointcutEditor
{
  @Override
  protected final void init ()
  {
    setParameterPage(null);
    setMethodPageClass(CXFWSMethodPage.class);
    super.init();
  }
}
