package org.cytetor.framework.bean;

import java.util.Collection;

import org.cytetor.framework.Framework;
import org.cytetor.framework.aop.IPointcut;

public final class Bean
{
  public interface Impl
  {
    public boolean isBean(Object bean);
    public Collection<IMetadata> search(String className,String universe);
    public IMetadata searchFirst(String className,String universe);
    public IMetadata getMetadata(Object bean) throws Exception;
    public IMetadata getMetadata(Integer beanID) throws Exception;
    public Collection<IPointcut> getPointcuts(Integer targetID);
    public Collection<IPointcut> getPointcuts(String explicitTargetID);
  }


  public static final Collection<IPointcut> getPointcuts(Integer targetID)
  {
    return(imp.getPointcuts(targetID));
  }


  /**
   * Forwards to the explicit-target lookup, not the numeric ID lookup.
   */
  public static final Collection<IPointcut> getPointcuts(String targetID)
  {
    return(imp.getPointcuts(targetID));
  }


  public static final boolean isBean(Object bean)
  {
    return(imp.isBean(bean));
  }


  /**
   * The one-argument search and searchFirst pass a null universe.
   */
  public static final Collection<IMetadata> search(String className)
  {
    return(search(className,null));
  }


  public static final Collection<IMetadata> search(String className,String universe)
  {
    return(imp.search(className,universe));
  }


  public static final IMetadata searchFirst(String className)
  {
    return(searchFirst(className,null));
  }


  public static final IMetadata searchFirst(String className,String universe)
  {
    return(imp.searchFirst(className,universe));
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
   * Resolved once, when Bean is loaded. An implementation error in Framework therefore surfaces on
   * the first use of Bean.
   */
  private static final Impl imp=Framework.getBeanImpl();
}
