// Stand-in for the IDE platform's virtual file (not the real platform).
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.util.UserDataHolderBase;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public abstract class VirtualFile extends UserDataHolderBase {
  public static final String PROP_NAME = "name";
  public static final VirtualFile[] EMPTY_ARRAY = new VirtualFile[0];

  public abstract String getName();

  public abstract String getPath();

  public abstract VirtualFileSystem getFileSystem();

  public abstract VirtualFile getParent();

  public abstract VirtualFile[] getChildren();

  public abstract boolean isDirectory();

  public abstract boolean isValid();

  public abstract boolean isWritable();

  public abstract long getTimeStamp();

  public abstract long getLength();

  public abstract InputStream getInputStream() throws IOException;

  public abstract OutputStream getOutputStream(Object requestor) throws IOException;

  public abstract byte[] contentsToByteArray() throws IOException;

  public abstract VirtualFile createChildData(Object requestor, String name) throws IOException;

  public abstract VirtualFile createChildDirectory(Object requestor, String name) throws IOException;

  public abstract void delete(Object requestor) throws IOException;

  public abstract void rename(Object requestor, String newName) throws IOException;

  public abstract void move(Object requestor, VirtualFile newParent) throws IOException;

  public abstract void refresh(boolean asynchronous, boolean recursive);

  public abstract void setWritable(boolean writable) throws IOException;

  public long getModificationStamp() {
    // Returns the disk time stamp, while the platform keeps a separate stamp that is bumped on
    // each change made through the file system.
    return getTimeStamp();
  }

  public long getModificationCount() {
    return getModificationStamp();
  }

  public boolean exists() {
    return isValid();
  }

  public String getUrl() {
    return VirtualFileManager.constructUrl(getFileSystem().getProtocol(), getPath());
  }

  public String getPresentableUrl() {
    // Keeps forward slashes, while the platform converts the path to the system's separator.
    return getPath();
  }

  public String getExtension() {
    String name = getName();
    int i = name.lastIndexOf('.');
    return i < 0 ? null : name.substring(i + 1);
  }

  public String getNameWithoutExtension() {
    String name = getName();
    int i = name.lastIndexOf('.');
    return i < 0 ? name : name.substring(0, i);
  }

  public String getCanonicalPath() {
    return getPath();
  }

  public VirtualFile getCanonicalFile() {
    return this;
  }

  public FileType getFileType() {
    return FileTypeManager.getInstance().getFileTypeByFile(this);
  }

  public Charset getCharset() {
    // Always UTF-8 here, unlike the platform, which detects or configures the encoding per file.
    return StandardCharsets.UTF_8;
  }

  public boolean isInLocalFileSystem() {
    return getFileSystem() instanceof LocalFileSystem;
  }

  public boolean is(VFileProperty property) {
    // Always false, so no file counts as hidden, special or a symbolic link, unlike the platform.
    return false;
  }

  public VirtualFile findChild(String name) {
    for (VirtualFile child : getChildren()) {
      if (child.getName().equals(name)) return child;
    }
    return null;
  }

  public VirtualFile findFileByRelativePath(String relativePath) {
    VirtualFile file = this;
    for (String part : relativePath.replace('\\', '/').split("/")) {
      if (file == null) return null;
      if (part.isEmpty() || part.equals(".")) continue;
      file = part.equals("..") ? file.getParent() : file.findChild(part);
    }
    return file;
  }

  public VirtualFile findOrCreateChildData(Object requestor, String name) throws IOException {
    VirtualFile child = findChild(name);
    return child != null ? child : createChildData(requestor, name);
  }

  public void setBinaryContent(byte[] content) throws IOException {
    try (OutputStream out = getOutputStream(this)) {
      out.write(content);
    }
  }

  public VirtualFile copy(Object requestor, VirtualFile newParent, String copyName) throws IOException {
    VirtualFile copy = newParent.createChildData(requestor, copyName);
    copy.setBinaryContent(contentsToByteArray());
    return copy;
  }

  @Override
  public String toString() {
    return "file://" + getPath();
  }
}
