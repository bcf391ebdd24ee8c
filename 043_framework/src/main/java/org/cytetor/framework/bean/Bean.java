/*
 * Static facade whose every method forwards unchanged to a Bean.Impl taken from Framework once,
 * when this class initializes. Metadata is found by name and label, by bean object or by numeric
 * ID, and pointcuts by aspect ID or name. The one-argument searches pass through the two-argument
 * versions.
 */
package org.cytetor.framework.bean;

import java.util.Collection;

import org.cytetor.framework.Framework;
import org.cytetor.framework.aop.IPointcut;

public final class Bean
{
  public interface Impl
  {
    public boolean isBean(Object bean);
    public Collection<IMetadata> search(String name,String labl);
    public IMetadata searchFirst(String name,String labl);
    public IMetadata getMetadata(Object bean) throws Exception;
    public IMetadata getMetadata(Integer beanID) throws Exception;
    public Collection<IPointcut> getPointcuts(Integer aspectID);
    public Collection<IPointcut> getPointcuts(String aspectName);
  }


  public static final Collection<IPointcut> getPointcuts(Integer aspectID)
  {
    return(imp.getPointcuts(aspectID));
  }


  public static final Collection<IPointcut> getPointcuts(String aspectName)
  {
    return(imp.getPointcuts(aspectName));
  }


  public static final boolean isBean(Object bean)
  {
    return(imp.isBean(bean));
  }


  /**
   * The one-argument search and searchFirst pass a null label (any label).
   */
  public static final Collection<IMetadata> search(String name)
  {
    return(search(name,null));
  }


  public static final Collection<IMetadata> search(String name,String labl)
  {
    return(imp.search(name,labl));
  }


  public static final IMetadata searchFirst(String name)
  {
    return(searchFirst(name,null));
  }


  public static final IMetadata searchFirst(String name,String labl)
  {
    return(imp.searchFirst(name,labl));
  }


  public static final IMetadata getMetadata(Object bean) throws Exception
  {
    return(imp.getMetadata(bean));
  }


  public static final IMetadata getMetadata(Integer beanID) throws Exception
  {
    return(imp.getMetadata(beanID));
  }


  /**
   * Only Framework's static block is needed to fill this, not Framework.init, so Bean can be used
   * before start-up completes; the value is fixed for the life of the class.
   */
  private static final Impl imp=Framework.getBeanImpl();
}
