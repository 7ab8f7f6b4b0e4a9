// Stand-in for the IDE platform's local file system over java.io.File (not the real platform).
package com.intellij.openapi.vfs.impl.local;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.impl.VirtualDirectoryImpl;
import com.intellij.openapi.vfs.newvfs.impl.VirtualFileImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalFileSystemImpl extends LocalFileSystem {
  private static final LocalFileSystemImpl ourInstance = new LocalFileSystemImpl();
  private final Map<String, VirtualFileImpl> myFiles = new HashMap<>();

  public static LocalFileSystemImpl getInstance() {
    return ourInstance;
  }

  public String getProtocol() {
    return PROTOCOL;
  }

  /** One instance per path while the file exists and is not deleted, so user data stays with it. */
  public synchronized VirtualFile findFileByIoFile(File file) {
    if (file == null) return null;
    File abs = file.getAbsoluteFile().toPath().normalize().toFile();
    if (!abs.exists()) return null;
    String path = key(abs);
    VirtualFileImpl vf = myFiles.get(path);
    if (vf == null || vf.isDirectory() != abs.isDirectory()) {
      vf = abs.isDirectory() ? new VirtualDirectoryImpl(abs) : new VirtualFileImpl(abs);
      myFiles.put(path, vf);
    }
    return vf;
  }

  private static String key(File file) {
    return file.getAbsoluteFile().toPath().normalize().toString().replace('\\', '/');
  }

  /** A file renamed or moved on disk: its instance, and those of the files under it, go with it to the new paths. */
  public synchronized void moved(File from, File to) {
    String old = key(from), now = key(to);
    for (String path : new ArrayList<>(myFiles.keySet())) {
      if (!path.equals(old) && !path.startsWith(old + "/")) continue;
      VirtualFileImpl vf = myFiles.remove(path);
      vf.setFile(new File(now + path.substring(old.length())));
      myFiles.put(now + path.substring(old.length()), vf);
    }
  }

  /** A file deleted: its instance, and those of the files under it, are invalid and dropped. */
  public synchronized void deleted(File file) {
    String old = key(file);
    for (String path : new ArrayList<>(myFiles.keySet())) {
      if (path.equals(old) || path.startsWith(old + "/")) myFiles.remove(path).setDeleted();
    }
  }

  public VirtualFile findFileByPath(String path) {
    return path == null ? null : findFileByIoFile(new File(path));
  }

  public VirtualFile refreshAndFindFileByPath(String path) {
    return findFileByPath(path);
  }

  /** Each file known here that was changed outside tells so. */
  public void refresh(boolean asynchronous) {
    List<VirtualFileImpl> files;
    synchronized (this) {
      files = new ArrayList<>(myFiles.values());
    }
    for (VirtualFileImpl vf : files) vf.refresh(asynchronous, false);
  }
}
