// Stand-in for the IDE platform's project (not the real platform).
package com.intellij.openapi.project;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.MessageBus;

public interface Project extends UserDataHolder, Disposable {
  String getName();

  VirtualFile getBaseDir();

  String getBasePath();

  String getProjectFilePath();

  String getLocationHash();

  boolean isOpen();

  boolean isInitialized();

  boolean isDisposed();

  Condition<?> getDisposed();

  boolean isDefault();

  <T> T getComponent(Class<T> componentClass);

  MessageBus getMessageBus();
}
