package org.cytetor.weaver.ui.datatransfer;

import org.cytetor.weaver.module.beanapi.BeanDef;

/**
 * TranferHandler#importData() することのできるUIコンポーネント。
 * BeanDefTransferHandlerと併せて使用する。
 */
public interface BeanDefDropper {
	/**
	 * ドロップしたBeanDef。
	 * @param beanDef ドロップされたBeanDef。
	 * @return ドロップを許可する場合はtrueを、ドロップを拒否する場合はfalseを返す。
	 */
	boolean dropBean(BeanDef beanDef);
}
