package org.cytetor.bean.documentation.server.imp.resource;

import java.io.InputStream;

import org.cytetor.common.console.Resource;

public final class RsrcDocumentation {

	/**
	 * Dots become slashes, e.g. "org/cytetor/bean/documentation/server/imp/resource", so the
	 * constants below are classpath resource paths in this class's package.
	 */
	public static final String packageName = RsrcDocumentation.class
			.getPackage().getName().replace('.', '/');

	public static final String CSS = packageName + "/portal.css";

	public static final String JS = packageName + "/portal.js";

	public static final String FOLDER_PNG = packageName + "/folder.png";

	public static final String FAVICO_ICO = packageName + "/favicon.ico";

	/**
	 * リソースの入力ストリームを取得する。
	 * 
	 * @param path 対象リソースのパス
	 * @return 入力ストリーム
	 */
	public static final InputStream getInputStream(String path) {
		return Resource.getInputStream(RsrcDocumentation.class, path);
	}
}
