/*
 * String constants naming the attributes that a MethodProxy tag reads.
 */
package org.cytetor.bean.injection.shared;

/**
 * MethodProxyタグの属性名定数．
 */
public interface AttrMethodProxy {

  String NAME = "name";
  String LABL = "labl";
  String METH = "meth";
  String ASYN = "asyn";
  String FORK = "fork";

}
