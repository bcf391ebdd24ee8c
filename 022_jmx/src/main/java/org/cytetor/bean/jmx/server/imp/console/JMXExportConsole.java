/*
 * Renders HTML pages describing the MBeans that a JMX export bean registers. service always writes
 * a linked list of the registered MBeans. When the request URI ends in info, it also appends a
 * detail view for the bean whose ID comes from the beanID parameter. The detail view takes the
 * MBeanInfo from the pointcut's advice and flattens its attributes, operations and notifications
 * into rows of strings for sortable tables. Each link in the list points at the info path with
 * that parameter, which ties the two views together.
 */
package org.cytetor.bean.jmx.server.imp.console;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.jmx.JMXExportBean;
import org.cytetor.bean.jmx.server.JMXExportAdvice;
import org.cytetor.bean.jmx.server.imp.JMXUtil;
import org.cytetor.common.console.HtmlFactory;
import org.cytetor.common.console.html.Table;
import org.cytetor.common.console.http.HttpRequest;
import org.cytetor.common.util.ListUtil;
import org.cytetor.common.util.StringUtil;
import org.cytetor.common.util.Util;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;

public class JMXExportConsole {

	public static final String INFO = "info";
	
	public static final String PARAM_BEAN_ID = "beanID";
	
	/**
	 * Each header array lists column titles in the same order as the row lists built by
	 * getAttributes, getOperations and getNotifications, so changing one means changing the other.
	 */
	public static final String[] attributeHeaders = {"Name", "Type", "Description", "Rights"};
	
	public static final String[] operationHeaders = {"Signature", "Description", "Impact"};

	public static final String[] notificationHeaders = {"Name", "Types", "Description"};


	public static final void service(JMXExportBean bean, HttpServlet servlet, HttpServletRequest req, HttpServletResponse res) throws Exception {
		

		
		String requestURI = req.getRequestURI();
		// The list is printed on every request, so when a detail view is shown it appears below
		// the list on the same page.
		printList(bean, req, res);
		// getRequestURI excludes the query string, so info?beanID=42 still matches here.
		if(requestURI.endsWith(INFO)) {
			printInfo(bean, req, res);
		}
		
	}
	
	public static final void printList(JMXExportBean bean, HttpServletRequest req, HttpServletResponse res) throws Exception {
		IMetadata metadata = Bean.getMetadata(bean);
		
		// show all mbeans infos
		StringBuilder sb = new StringBuilder();
		// Goes over the pointcuts that Bean.getPointcuts returns for the export bean's ID,
		// skipping any that have no advice.
		for(IPointcut po : Bean.getPointcuts(metadata.getID())) {
				
			JMXExportAdvice advice = (JMXExportAdvice) po.getAdvice();
			if(advice == null) {
				continue;
			}
			String objectName = advice.getObjectName().toString();
			
			// Each entry links to the relative URL from mkInfoURL and is labelled with the MBean's
			// ObjectName.
			sb.append("<a href=\"").append(mkInfoURL(po)).append("\">").append(objectName).append("</a>");
			
			sb.append("<br/>");
		}
		ServletOutputStream os = res.getOutputStream();	
		os.println("<h2>Registered MBeans :</h2>");
		os.println(sb.toString());
		os.println("<hr size=\"1\"/>");
	}
		
	public static final void printInfo(JMXExportBean bean, HttpServletRequest req, HttpServletResponse res) throws Exception {
		
		// A non-numeric beanID value makes Integer.valueOf throw NumberFormatException, which
		// propagates out of service.
		Integer beanID = Integer.valueOf(HttpRequest.get(req, PARAM_BEAN_ID));

		IMetadata metadataE = Bean.getMetadata(bean);
		IMetadata metadata = Bean.getMetadata(beanID);
		
		// Takes the target bean's pointcuts tied to the export bean's ID; if there are none,
		// nothing is printed after the list, and otherwise only the first one is used.
		List<IPointcut> beanPointcuts = metadata.getPointcuts(metadataE.getID());
		if(beanPointcuts.isEmpty()) {
			return;
		}
		IPointcut pointcut = beanPointcuts.get(0);
		
		

		// A Hashtable rejects null values, so a null description or a null ID string here throws
		// NullPointerException.
		Map<String, String> map = new Hashtable<String, String>();
		map.put("ID", Util.oneString(metadata.getName(), metadata.getLabel()));
		map.put("Description", metadata.getDescription());
		
		map.put("Universe > Schema", metadata.getUniverse()+" > "+metadata.getSchema());
		Table titble = HtmlFactory.propertyList("Bean metadata", map);
		
		JMXExportAdvice advice = (JMXExportAdvice) pointcut.getAdvice();
		MBeanInfo info = advice.getMBeanInfo();
		
		// Each row is a list of strings in header order, and each table gets its own key (attrs,
		// opers, notfs) when passed to sortedTable.
		List<List> attributes = getAttributes(info);
		List<List> operations = getOperations(info);
		List<List> notifications = getNotifications(info);
		Table attributeTable = HtmlFactory.sortedTable(req, "attrs", attributes, attributeHeaders);
		Table operationTable = HtmlFactory.sortedTable(req, "opers", operations, operationHeaders);
		Table notificationTable = HtmlFactory.sortedTable(req, "notfs", notifications, notificationHeaders);

		ServletOutputStream os = res.getOutputStream();		
		os.println("<br />");
		os.println(titble.toString());
		os.println("<br />");
		os.print("<h3>Attributes</h3>");
		os.println(attributeTable.toString());
		os.println("<br />");
		os.print("<h3>Operations</h3>");
		os.println(operationTable.toString());
		os.println("<br />");
		os.print("<h3>Notifications</h3>");
		os.println(notificationTable.toString());
		
	}

	public static final List<List> getAttributes(MBeanInfo info) {
		List<List> attributes = new ArrayList<List>();
		
		for(MBeanAttributeInfo ainfo : info.getAttributes()) {
			
			String fName = ainfo.getName();
			String fType = ainfo.getType();
			String fDescrption = ainfo.getDescription();
			
			// Flags are appended in r, w, i order, so an attribute built by MBeanInfoFactory,
			// readable and writable but not is-style, shows as rw.
			String rights = "";
			if(ainfo.isReadable()) {
				rights += "r"; 
			}
			if(ainfo.isWritable()) {
				rights += "w"; 
			}
			if(ainfo.isIs()) {
				rights += "i"; 
			}
			
			List<String> attr = ListUtil.asList(new String[]{fName, fType, fDescrption, rights});
			attributes.add(attr);
		}

		return attributes;
	}
	
	public static final List<List> getOperations(MBeanInfo info) {
		List<List> operations = new ArrayList<List>();
		
		for(MBeanOperationInfo oinfo : info.getOperations()) {
			
			// The signature looks like start(int p0):void, and the impact is one of the labels
			// from getImpactString.
			String signature = JMXUtil.toSignature(oinfo);
			String description = oinfo.getDescription();
			String impact = JMXUtil.getImpactString(oinfo.getImpact());
			
			List<String> attr = ListUtil.asList(new String[]{signature, description, impact});
			operations.add(attr);
		}

		return operations;
	}

	public static final List<List> getNotifications(MBeanInfo info) {
		List<List> notifications = new ArrayList<List>();
		
		for(MBeanNotificationInfo ninfo : info.getNotifications()) {
			
			String name = ninfo.getName();
			// A descriptor can list several notification types; they are joined into one cell with
			// comma separators.
			String types = StringUtil.toString(ninfo.getNotifTypes(), ", ");
			String description = ninfo.getDescription();
			
			List<String> attr = ListUtil.asList(new String[]{name, types, description});
			notifications.add(attr);
		}

		return notifications;
	}

	/**
	 * Builds a URL relative to the current path, for example info?beanID=42 for a target whose
	 * metadata ID is 42, which service then recognises by its trailing info.
	 */
	private static final String mkInfoURL(IPointcut pointcut) {

		StringBuilder buffer = new StringBuilder();

		// servlet path
		buffer.append(INFO).append('?');

		// pointcut
		buffer.append(PARAM_BEAN_ID).append('=').append(
				pointcut.getTargetMetadata().getID());

		return buffer.toString();
	}

}
