/*
 * Empty advice object that createAdvice returns once the proxies have been injected.
 */
package org.cytetor.bean.injection.server;

public final class MethodProxyAdvice
{
   public MethodProxyAdvice()
   {
   }
}
