// Stand-in for the IDE platform's application (not the real platform).
package com.intellij.openapi.application;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.util.messages.MessageBus;
import org.picocontainer.PicoContainer;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public interface Application extends Disposable {
  void runReadAction(Runnable action);

  <T> T runReadAction(Computable<T> computation);

  <T, E extends Throwable> T runReadAction(ThrowableComputable<T, E> computation) throws E;

  void runWriteAction(Runnable action);

  <T> T runWriteAction(Computable<T> computation);

  <T, E extends Throwable> T runWriteAction(ThrowableComputable<T, E> computation) throws E;

  void invokeLater(Runnable runnable);

  void invokeLater(Runnable runnable, Condition<?> expired);

  void invokeAndWait(Runnable runnable);

  boolean isDispatchThread();

  boolean isReadAccessAllowed();

  boolean isWriteAccessAllowed();

  void assertReadAccessAllowed();

  void assertIsDispatchThread();

  boolean isUnitTestMode();

  boolean isHeadlessEnvironment();

  Future<?> executeOnPooledThread(Runnable action);

  <T> Future<T> executeOnPooledThread(Callable<T> action);

  <T> T getComponent(Class<T> componentClass);

  MessageBus getMessageBus();

  PicoContainer getPicoContainer();

  void saveSettings();

  void saveAll();

  void exit();
}
