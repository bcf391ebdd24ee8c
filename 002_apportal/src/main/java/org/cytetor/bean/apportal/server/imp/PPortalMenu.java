package org.cytetor.bean.apportal.server.imp;

import java.util.Collection;
import java.util.Collections;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;

import org.cytetor.bean.apportal.AppPortalBean;
import org.cytetor.bean.apportal.server.PortalAdvice;
import org.cytetor.bean.apportal.server.imp.resource.RsrcPortal;
import org.cytetor.common.console.html.HtmlBuilder;
import org.cytetor.common.icon.CommonIcons;
import org.cytetor.common.util.StringUtil;
import org.cytetor.common.util.Util;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;

/**
 * [PServer] Render the applications menu.
 * 
 */
public final class PPortalMenu {
  /**
   * Render the application menu.
   * 
   * @throws Exception
   *           In case of error
   */
  public static final String build(AppPortalBean aspctBean,
      HttpServletRequest request) throws Exception {
    try {
      return buildMenu(aspctBean, request);
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }
  }

  /**
   * Render the application menu.
   * 
   * @throws Exception
   *           In case of error
   */
  public static final String buildMenu(AppPortalBean aspctBean,
      HttpServletRequest request) throws Exception {
    // Get the applications for this portal
    Integer pbean = aspctBean.getMetadata().getID();
    Collection<IPointcut> pcuts = (Collection<IPointcut>) (Collection) Bean
        .getPointcuts(pbean);

    // Get the applications
    GroupNode root = new GroupNode("ROOT");
    PortalAdvice advc = null;

    for (IPointcut pcut : pcuts) {
      advc = (PortalAdvice) pcut.getAdvice();

      if (advc == null) {
        continue;
      }

      Integer tbean = advc.getBeanID();
      IMetadata meta = null;

      try {
        meta = Bean.getMetadata(tbean);
      } catch (Exception e) {
        // Ignore this item
        continue;
      }

      // Store the application in a tree of group nodes
      String path = meta.getGroup();

      if (path == null) {
        root.addBean(meta, advc.getPointcutID(), advc.getEntry());
      } else {
        GroupNode parent = root;

        for (StringTokenizer tokens = new StringTokenizer(path, "."); tokens
            .hasMoreTokens();) {
          String token = tokens.nextToken();

          parent = parent.addGroup(token);
        }

        parent.addBean(meta, advc.getPointcutID(), advc.getEntry());
      }
    }

    // Display the groups
    HtmlBuilder buff = new HtmlBuilder();

    buff.println("<table>");

    // Display the applications grouped
    for (GroupNode group : root.getGroups()) {
      buff.println("<tr><td class=\"menu\">");
      buff.println("<table class=\"menu\">");
      buff.print("<tr><th class=\"menu\">").print(group.name).println("</th></tr>");
      buff.println("<tr><td>");
      buff.println(group.contentAsString(aspctBean, request));
      buff.println("</td></tr>");
      buff.println("</table>");
      buff.println("</td></tr>");
    }

    for (BeanNode node : root.getBeans()) {
      buff.println("<tr><td class=\"menu\">");
      buff.println(node.asString(aspctBean, request));
      buff.println("</td></tr>");
    }

    buff.println("</table>");

    return buff.toString();
  }

  /**
   * Nodes for the tree of the applications. All the nodes in the portal are
   * stored in a nested trees of {@link BeanNode} and {@link GroupNode}.
   */
  static final class BeanNode implements Comparable<BeanNode> {
    public final IMetadata meta;
    public final Integer pcid;
    public final String enty;

    /**
     * Create a tree node for a leaf.
     * 
     * @param meta
     *          The metadata of the target bean
     * @param pcid
     *          The pointcut ID of the portal advice
     * @param entry
     *          The entry name; the bean name is used when it is empty
     */
    public BeanNode(IMetadata meta, Integer pcid, String entry) {
      this.meta = meta;
      this.pcid = pcid;
      this.enty = ((entry == null) || entry.trim().isEmpty()) ? Util
          .oneString(meta.getName(), meta.getLabel()) : entry;
    }

    /**
     * Render the node as HTML item
     */
    public final String asString(AppPortalBean aspctBean,
        HttpServletRequest request) {
      String icon = this.meta.getIcon();

      if (StringUtil.isEmpty(icon)) {
        icon = CommonIcons.BEAN_22;
      }

      HtmlBuilder buf = new HtmlBuilder();

      buf.println("<table cellspacing=\"2\" cellpadding=\"0\">");

      {
        buf.println("<tr>");

        buf.print("<td>");

        try {
          String srcURL = PortalUtil.mkRsrcURL(aspctBean, request, icon);
          buf.print("<img src=\"").print(srcURL).print(
              "\" width=\"22\" height=\"22\" />");
        } catch (Exception e) {
          // Ignore
        }

        buf.print("</td>");
        buf.println();
        buf.print("<td>");

        {
          String tgetURL = PortalUtil.mkBeanURL(aspctBean, request, this.meta
              .getID(), this.pcid.toString());

          buf.print("<a href=\"").print(tgetURL).print("\">");
          buf.print(this.enty);
          buf.print("</a>");
        }

        buf.print("</td>");
        buf.println();

        buf.println("</tr>");
      }

      buf.println("</table>");

      return buf.toString();
    }

    public final int compareTo(BeanNode other) {
      String thisName = Util.oneString(this.meta.getName(), this.meta.getLabel());
      String thatName = Util.oneString(other.meta.getName(), other.meta.getLabel());
      
      int compare = thisName.compareTo(thatName);
      
      if (compare != 0) {
          return compare;
      }
      
      return this.pcid.compareTo(other.pcid);
    }
  }

  /**
   * Nodes for the tree of the applications. All the nodes in the portal are
   * stored in a nested trees of {@link GroupNode} and {@link BeanNode}.
   * 
   *
   */
  static final class GroupNode implements Comparable<GroupNode> {
    /**
     * The name of this node.
     */
    public final String name;

    /**
     * The child group nodes.
     */
    private final SortedSet<GroupNode> groups = new TreeSet<GroupNode>();

    /**
     * The child bean nodes.
     */
    private final SortedSet<BeanNode> beans = new TreeSet<BeanNode>();

    /**
     * Create a tree node from its name.
     */
    public GroupNode(String name) {
      this.name = name;
    }

    /**
     * Get the group children.
     */
    public final Collection<GroupNode> getGroups() {
      return Collections.unmodifiableCollection(this.groups);
    }

    /**
     * Get the application children.
     */
    public final Collection<BeanNode> getBeans() {
      return Collections.unmodifiableCollection(this.beans);
    }

    /**
     * Get the group child with the specified name.
     */
    private final GroupNode getGroup(String name) {
      for (GroupNode node : this.groups) {
        if (node.name.equals(name)) {
          return node;
        }
      }

      return null;
    }

    /**
     * Add the specified group child. Create and add it if it does not exist.
     */
    public final GroupNode addGroup(String name) {
      GroupNode node = this.getGroup(name);

      if (node == null) {
        node = new GroupNode(name);

        this.groups.add(node);
      }

      return node;
    }

    /**
     * Add the specified application leaf to this group.
     */
    public final void addBean(IMetadata meta, Integer pointcutID, String entry) {
      this.beans.add(new BeanNode(meta, pointcutID, entry));
    }

    /**
     * Compare the specified object with this nodes (by its name).
     */
    @Override
    public boolean equals(Object other) {
      if (other instanceof GroupNode) {
        return this.name.equals(((GroupNode) other).name);
      }

      return super.equals(other);
    }

    public String asString(AppPortalBean aspctBean, HttpServletRequest request) {
      HtmlBuilder buf = new HtmlBuilder();

      buf.println("<table>");

      {
        buf.println("<tr>");

        {
          String folderIcUrl = PortalUtil.mkRsrcURL(aspctBean, request,
              RsrcPortal.FOLDER_PNG);

          buf.print("<td><img src=\"").print(folderIcUrl).println("\"/></td>");
          buf.print("<td>").print(this.name).println("</td>");
        }

        buf.println("</tr>");

        buf.println("<tr>");
        buf.println("<td/>");

        {
          buf.println("<td>");

          {
            String child = this.contentAsString(aspctBean, request);

            buf.println(child);
          }

          buf.println("</td>");
        }

        buf.println("</tr>");
      }

      buf.println("</table>");

      return buf.toString();
    }

    public final String contentAsString(AppPortalBean aspctBean,
        HttpServletRequest request) {
      HtmlBuilder buf = new HtmlBuilder();

      buf.println("<table>");

      for (GroupNode node : this.groups) {
        buf.println("<tr>");

        {
          buf.println("<td>");
          buf.println(node.asString(aspctBean, request));
          buf.println("</td>");
        }

        buf.println("</tr>");
      }

      for (BeanNode node : this.beans) {
        buf.println("<tr>");

        {
          buf.println("<td>");
          buf.println(node.asString(aspctBean, request));
          buf.println("</td>");
        }

        buf.println("</tr>");
      }

      buf.println("</table>");

      return buf.toString();
    }

    /**
     * Compare two nodes of the same level.
     */
    public final int compareTo(GroupNode other) {
      return this.name.compareTo(other.name);
    }
  }
}
