/*
 * Configures the RPC service pointcut editor with no parameter page and RpcServiceMethodPage as
 * its method page, both set before the base init runs.
 */
package org.cytetor.common.bean.rpc.editor;

import org.cytetor.common.bean.rpc.editor.imp.RpcServiceMethodPage;
import org.cytetor.common.editor.pointcut.DefaultPointcutEditor;

public class RpcServicePointcutEditor extends DefaultPointcutEditor {

	@Override
	protected final void init() {
		setParameterPage(null);
		setMethodPageClass(RpcServiceMethodPage.class);
		super.init();
	}

}
