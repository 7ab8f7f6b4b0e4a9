/*
 * Forwards every call on a dynamic proxy to a delegate by looking up a public method with the same
 * name and parameter types on the delegate's runtime class, so the delegate need not implement the
 * proxied interface.
 */
package com.elnovio.studio.codegen;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class DelegateProxyHandler implements InvocationHandler {
  private final Object delegate;
  private final boolean builder;

  public DelegateProxyHandler(Object delegate) {
    this(delegate, false);
  }

  public DelegateProxyHandler(Object delegate, boolean builder){
    this.delegate = delegate;
    this.builder = builder;
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    Class<?> clazz = delegate.getClass();
    Method toCall = clazz.getMethod(method.getName(), method.getParameterTypes());
    if (toCall == null) {
      throw new IllegalStateException("Class " + clazz + " doesn't implement method " + method);
    }
    // Lets a public method declared on a non-public class be invoked.
    toCall.setAccessible(true);
    // In builder mode the delegate is called and the proxy is returned, so chained calls
    // keep returning the proxy.
    Object result = toCall.invoke(delegate, args);
    return builder ? proxy : result;
  }

  public Object getDelegate(){
    return delegate;
  }
}
