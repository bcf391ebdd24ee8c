package org.cytetor.weaver.ui.datatransfer;

import org.cytetor.weaver.module.beanapi.BeanDef;

/**
 * TranferHandler#createTransferable() することのできるUIコンポーネント。
 * BeanDefTransferHandlerと併せて使用する。
 */
public interface BeanDefDragger {
	/**
	 * ドラッグするBeanDef。
	 * @return ドラッグするBeanDefを返す。ドラッグ不可の場合はnullを返す。
	 */
	BeanDef dragBean();
}
