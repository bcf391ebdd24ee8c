/*
 * Builds the HTML menu of the on-line documentation from every bean definition in the repository.
 * buildMenu first turns each bean's dotted group name into a path of GroupNode levels under an
 * unnamed root, so beans sharing a group prefix share nodes, and beans with no group hang directly
 * on the root. The tree is then rendered: each top-level group becomes a titled menu table whose
 * content is rendered recursively, and each bean becomes an icon plus a link whose URLs come from
 * DocumentationUtil.
 */
package org.cytetor.bean.documentation.server.imp;

import java.util.Collection;
import java.util.Collections;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;

import org.cytetor.bean.documentation.DocumentationBean;
import org.cytetor.bean.documentation.server.imp.resource.RsrcDocumentation;
import org.cytetor.common.console.html.HtmlBuilder;
import org.cytetor.common.framework.BeanDefinition;
import org.cytetor.common.framework.BeanRepository;
import org.cytetor.common.icon.CommonIcons;
import org.cytetor.common.util.StringUtil;

/**
 * The menu for the on-line documentation aspect.
 */
public final class DocumentationMenu {

	/**
	 * Called to build the menu.
	 * 
	 * @param bean
	 *            The on-line documentation bean.
	 * @param request
	 *            The current http request.
	 * @return The html code for the menu.
	 * @throws Exception
	 *             If any fault occurs.
	 */
	public static final String menu(DocumentationBean bean, HttpServletRequest request) throws Exception {
		try {
			return buildMenu(bean, request);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static final String buildMenu(DocumentationBean bean, HttpServletRequest request) throws Exception {

		Collection<BeanDefinition> bdefs = BeanRepository.instance().all();
		GroupNode root = new GroupNode("ROOT");
		for (BeanDefinition bdef : bdefs) {
			String group = bdef.getGroup();
			if (group == null)
				root.addBean(bdef);
			else {
				GroupNode gnode = root;
				// For group "a.b.c" the loop walks or creates root→a→b→c and the bean is added to
				// c; StringTokenizer skips empty tokens, so "a..b" gives a→b and an empty group
				// string attaches the bean to root as null does.
				StringTokenizer st = new StringTokenizer(group, ".");
				while (st.hasMoreTokens()) {
					gnode = gnode.addGroup(st.nextToken());
				}
				gnode.addBean(bdef);
			}
		}
		HtmlBuilder m = new HtmlBuilder();
		m.println("<table>");

		// Top-level groups come first, then ungrouped beans, each in name order because the sets
		// are TreeSets.
		for (GroupNode gnode : root.getGroups()) {
			m.println("<tr><td class=\"menu\">");
			m.println("<table class=\"menu\">");
			m.print("<tr><th class=\"menu\">").print(gnode.name).println("</th></tr>");
			m.println("<tr><td>");
			m.println(gnode.contentAsString(bean, request));
			m.println("</td></tr>");
			m.println("</table>");
			m.println("</td></tr>");
		}
		for (BeanNode bnode : root.getBeans()) {
			m.println("<tr><td class=\"menu\">");
			m.println(bnode.asString(bean, request));
			m.println("</td></tr>");
		}

		m.println("</table>");
		return m.toString();
	}

	static final class BeanNode implements Comparable<BeanNode> {
		public final BeanDefinition bdef;

		public BeanNode(BeanDefinition bean) {
			this.bdef = bean;
		}

		public final String asString(DocumentationBean opt, HttpServletRequest request) {
			String icon = bdef.getIcon();
			// A null or empty icon falls back to the default 22-pixel bean icon.
			if (StringUtil.isEmpty(icon))
				icon = CommonIcons.BEAN_22;
			HtmlBuilder m = new HtmlBuilder();
			m.println("<table cellspacing=\"2\" cellpadding=\"0\">");
			m.println("<tr>");
			m.print("<td>");
			// A failure while building the icon URL is ignored and leaves an empty cell, while the
			// bean link below is still written.
			try {
				m.print("<img src=\"").print(DocumentationUtil.mkRsrcURL(opt, request, icon)).print("\" width=\"22\" height=\"22\" />");
			} catch (Exception ignored) {
			}
			;
			m.print("</td>");
			m.println();
			m.print("<td>");
			m.print("<a href=\"").print(DocumentationUtil.mkBeanURL(opt, request, bdef)).print("\">");
			m.print(bdef.getName());
			m.print("</a>");
			m.print("</td>");
			m.println();
			m.println("</tr>");
			m.println("</table>");
			return m.toString();
		}

		@Override
		public final int compareTo(BeanNode o) {
			String s1 = bdef.getName();
			String s2 = o.bdef.getName();
			return s1.compareTo(s2);
		}
	}

	static final class GroupNode implements Comparable<GroupNode> {
		/**
		 * Both sets are ordered and deduplicated by name through compareTo, which fixes the
		 * rendering order of children.
		 */
		private final SortedSet<GroupNode> groups = new TreeSet<GroupNode>();
		private final SortedSet<BeanNode> beans = new TreeSet<BeanNode>();
		public final String name;

		public GroupNode(String name) {
			this.name = name;
		}

		public final Collection<GroupNode> getGroups() {
			return Collections.unmodifiableCollection(groups);
		}

		public final Collection<BeanNode> getBeans() {
			return Collections.unmodifiableCollection(beans);
		}

		/**
		 * Linear scan of the children; null means no child with that name yet.
		 */
		private final GroupNode getGroup(String name) {
			for (GroupNode gnode : groups)
				if (gnode.name.equals(name))
					return gnode;
			return null;
		}

		/**
		 * Returns the existing child of that name or creates and stores one, which is what lets
		 * several beans share one group path.
		 */
		public final GroupNode addGroup(String name) {
			GroupNode gnode = getGroup(name);
			if (gnode == null) {
				gnode = new GroupNode(name);
				groups.add(gnode);
			}
			return gnode;
		}

		public final void addBean(BeanDefinition bdef) {
			beans.add(new BeanNode(bdef));
		}

		@Override
		public boolean equals(Object obj) {
			// Equality by name matches compareTo, so the sorted set and equals agree on which
			// groups are the same.
			return (obj instanceof GroupNode) ? name.equals(((GroupNode) obj).name) : super.equals(obj);
		}

		/**
		 * Renders a nested group as a folder icon and its name, with its content indented in the
		 * next row; this recurses through contentAsString down to groups with no subgroups.
		 */
		public String asString(DocumentationBean opt, HttpServletRequest request) {
			HtmlBuilder m = new HtmlBuilder();
			m.println("<table>");
			m.println("<tr>");
			m.print("<td><img src=\"").print(DocumentationUtil.mkRsrcURL(opt, request, RsrcDocumentation.FOLDER_PNG)).println("\"/></td>");
			m.print("<td>").print(name).println("</td>");
			m.println("</tr>");
			m.println("<tr>");
			m.println("<td/>");
			m.println("<td>");
			m.println(contentAsString(opt, request));
			m.println("</td>");
			m.println("</tr>");
			m.println("</table>");
			return m.toString();
		}

		/**
		 * Subgroups are listed before beans, each in name order.
		 */
		public final String contentAsString(DocumentationBean opt, HttpServletRequest request) {
			HtmlBuilder m = new HtmlBuilder();
			m.println("<table>");
			for (GroupNode gnode : groups) {
				m.println("<tr>");
				m.println("<td>");
				m.println(gnode.asString(opt, request));
				m.println("</td>");
				m.println("</tr>");
			}
			for (BeanNode bnode : beans) {
				m.println("<tr>");
				m.println("<td>");
				m.println(bnode.asString(opt, request));
				m.println("</td>");
				m.println("</tr>");
			}
			m.println("</table>");
			return m.toString();
		}

		@Override
		public final int compareTo(GroupNode o) {
			return name.compareTo(o.name);
		}
	}
}
