package org.cytetor.bean.xml;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.common.util.SQLXML;
import org.cytetor.framework.annotation.Export;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.injection.IMethodProxy;
import org.jdom.Document;

/**
 * <p>RDBのデータをXMLデータとして取得するBean</p>
 */
public final class SQLtoXMLBean {
	
	
	// ******************************
	// ** IMethodProxies Section **
	// ******************************
	private static final String outputName = "xmldoc";
	
	@IMethodProxy.DependencyInjectionInfo(desc="Publish a message to an output connector", param = { Object.class, String.class, Object.class }) public IMethodProxy<Void> publish;
	
	
	public final Document queryTODO() throws Exception {
		
		return null;
	}
	
	@MethodInfo(desc="The contract implementation of the application portal aspect (AppPortal) for the Console application")
	public final void console(HttpServlet servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
	}
	
	// ***************************
	// ** Exported Method Section **
	// ***************************
	/**
	 * 指定のSQLからデータを取得する
	 * 
	 * @param sql SQL
	 * @return Document
	 * @throws Exception
	 */
	@Export
	public final Document query(String sql) throws Exception {
		Document doc = SQLXML.query(-1, sql);
		
		if ( publish != null )
			publish.call(new Object[] { this, outputName, doc });
		
		return doc;
	}

	/**
	 * 指定のSQLからデータを取得する
	 * 
	 * @param mode 時刻の表示モード
	 * @param sql SQL
	 * @return Document
	 * @throws Exception
	 */
	@Export
	public final Document query(int mode, String sql) throws Exception {
		Document doc = SQLXML.query(mode, sql);
		
		if ( publish != null )
			publish.call(new Object[] { this, outputName, doc });
		
		return doc;
	}

	/**
	 * 指定のSQLからデータを取得する
	 * 
	 * @param sql SQL
	 * @param params バインドバリアブル
	 * @return Document
	 * @throws Exception
	 */
	@Export
	public final Document query(String sql, Object ... params) throws Exception {
		Document doc = SQLXML.query(sql, params);
		
		if ( publish != null )
			publish.call(new Object[] { this, outputName, doc });
		
		return doc;
	}

	/**
	 * 指定のSQLからデータを取得する
	 * 
	 * @param mode 時刻の表示モード
	 * @param sql SQL
	 * @param params バインドバリアブル
	 * @return Document
	 * @throws Exception
	 */
	@Export
	public final Document query(int mode, String sql, Object ... params) throws Exception {
		Document doc = SQLXML.query(mode, sql, params);
		
		if ( publish != null )
			publish.call(new Object[] { this, outputName, doc });
		
		return doc;
	}
}
