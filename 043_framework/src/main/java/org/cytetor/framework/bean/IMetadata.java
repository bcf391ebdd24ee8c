/*
 * Read-only description of a registered bean: its model identity, the bean instance and class,
 * whether it is an aspect and its contract, display data, pointcuts and controllers. The command
 * queue is the only value with a setter.
 */
package org.cytetor.framework.bean;

import java.util.List;

import org.cytetor.framework.aop.IContract;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.command.IQueue;
import org.cytetor.framework.injection.IController;

public interface IMetadata
{
  // From model
  public String getUniverse();
  public String getSchema();
  public Integer getID();
  public String getName();
  
  // Additionnal
  public String getLabel();
  public Object getBean();
  public Class getBeanClass();
  public boolean isAspect();
  public IContract getContract();
  public String getDescription();
  public String getVersion();
  public String getIcon();
  public String getGroup();
  /**
   * Keyed by the target bean's ID, whereas the list overloads below are filtered by aspect name or
   * ID.
   */
  public IPointcut getPointcut(Integer targetBeanID);
  public List<IPointcut> getPointcuts();
  public List<IPointcut> getPointcuts(String aspectName);
  public List<IPointcut> getPointcuts(Integer aspectID);
  public IController[] getControllers();
  

  //
  // Accès à la queue déterminée depuis le Xml. Fonction
  // null si la queue na pas été spécifiée.
  //
  public IQueue getQueue();
  public void setQueue(IQueue queue);
}
