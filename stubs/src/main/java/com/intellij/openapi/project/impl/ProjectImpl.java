// Stand-in for the IDE platform's project over a folder (not the real platform).
package com.intellij.openapi.project.impl;

import com.intellij.openapi.components.impl.ComponentHolder;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.MessageBus;

import java.io.File;

public class ProjectImpl extends ComponentHolder implements Project {
  private final File myDir;
  private boolean myOpen;
  private boolean myDisposed;

  public ProjectImpl(File dir) {
    myDir = dir.getAbsoluteFile();
  }

  public String getName() {
    return myDir.getName();
  }

  public VirtualFile getBaseDir() {
    return LocalFileSystem.getInstance().findFileByIoFile(myDir);
  }

  public String getBasePath() {
    return myDir.getPath().replace('\\', '/');
  }

  public String getProjectFilePath() {
    // Gives the project folder, where the platform gives a project file's path (a file inside
    // .idea for folder projects).
    return getBasePath();
  }

  public String getLocationHash() {
    return getName() + Integer.toHexString(getBasePath().hashCode());
  }

  /** The project's settings are kept in its .idea folder. */
  @Override
  protected File getStateFolder() {
    return new File(myDir, ".idea");
  }

  public void setOpen(boolean open) {
    myOpen = open;
  }

  public boolean isOpen() {
    return myOpen && !myDisposed;
  }

  public boolean isInitialized() {
    return myOpen && !myDisposed;
  }

  public boolean isDisposed() {
    return myDisposed;
  }

  public Condition<?> getDisposed() {
    return o -> myDisposed;
  }

  public boolean isDefault() {
    return false;
  }

  public MessageBus getMessageBus() {
    return getBus();
  }

  public void dispose() {
    myOpen = false;
    myDisposed = true;
  }

  @Override
  public String toString() {
    return "Project " + getBasePath();
  }
}
