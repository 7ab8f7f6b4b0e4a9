// Stand-in for the IDE platform's virtual file over java.io.File (not the real platform).
package com.intellij.openapi.vfs.newvfs.impl;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.VirtualFileSystem;
import com.intellij.openapi.vfs.impl.local.LocalFileSystemImpl;
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent;
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

public class VirtualFileImpl extends VirtualFile {
  protected File myFile;
  private long myStamp;
  private boolean myDeleted;

  public VirtualFileImpl(File file) {
    myFile = file;
    myStamp = file.lastModified();
  }

  public String getName() {
    return myFile.getName().isEmpty() ? myFile.getPath() : myFile.getName();
  }

  public String getPath() {
    return myFile.getPath().replace('\\', '/');
  }

  public VirtualFileSystem getFileSystem() {
    return LocalFileSystem.getInstance();
  }

  public VirtualFile getParent() {
    File parent = myFile.getParentFile();
    return parent == null ? null : LocalFileSystem.getInstance().findFileByIoFile(parent);
  }

  public VirtualFile[] getChildren() {
    // Lists the disk on each call, so new files show at once, where the platform keeps the
    // children it loaded until a refresh.
    File[] files = myFile.listFiles();
    if (files == null) return EMPTY_ARRAY;
    Arrays.sort(files);
    return Arrays.stream(files).map(LocalFileSystem.getInstance()::findFileByIoFile).toArray(VirtualFile[]::new);
  }

  public boolean isDirectory() {
    return myFile.isDirectory();
  }

  /** Valid while its file exists and it was not deleted through the file system; a file made again at its path is a new instance. */
  public boolean isValid() {
    return !myDeleted && myFile.exists();
  }

  public boolean isWritable() {
    return myFile.canWrite();
  }

  public void setWritable(boolean writable) {
    // The result of File.setWritable is dropped and no event is fired, where the platform fires a
    // writable property change.
    myFile.setWritable(writable);
  }

  public long getTimeStamp() {
    // Read from disk on each call, so a change made outside shows before any refresh, unlike the
    // platform's stamp, which is kept until a refresh.
    return myFile.lastModified();
  }

  public long getLength() {
    return myFile.length();
  }

  public InputStream getInputStream() throws IOException {
    return new FileInputStream(myFile);
  }

  public byte[] contentsToByteArray() throws IOException {
    return Files.readAllBytes(myFile.toPath());
  }

  public OutputStream getOutputStream(Object requestor) {
    return new ByteArrayOutputStream() {
      @Override
      public void close() throws IOException {
        VirtualFileManager vfm = VirtualFileManager.getInstance();
        VirtualFileEvent event = new VirtualFileEvent(requestor, VirtualFileImpl.this, getParent(), getTimeStamp(), 0);
        vfm.fireBeforeContentsChange(event);
        // written beside the file and moved over it in one step, so that no reader sees a part of it
        Path part = new File(myFile.getParentFile(), "." + myFile.getName() + ".part").toPath();
        Files.write(part, toByteArray());
        Files.move(part, myFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        myStamp = myFile.lastModified();
        vfm.fireContentsChanged(new VirtualFileEvent(requestor, VirtualFileImpl.this, getParent(), event.getOldModificationStamp(), getTimeStamp()));
      }
    };
  }

  public VirtualFile createChildData(Object requestor, String name) throws IOException {
    File child = new File(myFile, name);
    if (!child.createNewFile()) throw new IOException(child.exists() ? "File " + name + " already exists" : "Cannot create " + child);
    VirtualFile vf = LocalFileSystem.getInstance().findFileByIoFile(child);
    VirtualFileManager.getInstance().fireFileCreated(new VirtualFileEvent(requestor, vf, this, 0, vf.getTimeStamp()));
    return vf;
  }

  public VirtualFile createChildDirectory(Object requestor, String name) throws IOException {
    File child = new File(myFile, name);
    if (child.exists()) throw new IOException("Directory " + name + " already exists");
    if (!child.mkdirs()) throw new IOException("Cannot create " + child);
    VirtualFile vf = LocalFileSystem.getInstance().findFileByIoFile(child);
    VirtualFileManager.getInstance().fireFileCreated(new VirtualFileEvent(requestor, vf, this, 0, vf.getTimeStamp()));
    return vf;
  }

  public void delete(Object requestor) throws IOException {
    VirtualFileEvent event = new VirtualFileEvent(requestor, this, getParent(), getTimeStamp(), 0);
    VirtualFileManager.getInstance().fireBeforeFileDeletion(event);
    deleteRecursively(myFile);
    LocalFileSystemImpl.getInstance().deleted(myFile);
    VirtualFileManager.getInstance().fireFileDeleted(event);
  }

  private static void deleteRecursively(File file) throws IOException {
    File[] children = file.listFiles();
    if (children != null) for (File c : children) deleteRecursively(c);
    Files.deleteIfExists(file.toPath());
  }

  public void rename(Object requestor, String newName) throws IOException {
    File target = new File(myFile.getParentFile(), newName);
    if (target.exists()) throw new IOException("File " + newName + " already exists");
    VFilePropertyChangeEvent event = new VFilePropertyChangeEvent(requestor, this, PROP_NAME, getName(), newName, false);
    VirtualFileManager.getInstance().fireBulk(event, false);
    if (!myFile.renameTo(target)) throw new IOException("Cannot rename " + myFile);
    LocalFileSystemImpl.getInstance().moved(myFile, target);
    VirtualFileManager.getInstance().fireBulk(event, true);
  }

  public void move(Object requestor, VirtualFile newParent) throws IOException {
    File target = new File(newParent.getPath(), myFile.getName());
    VFileMoveEvent event = new VFileMoveEvent(requestor, this, getParent(), newParent);
    VirtualFileManager.getInstance().fireBulk(event, false);
    if (!myFile.renameTo(target)) throw new IOException("Cannot move " + myFile);
    LocalFileSystemImpl.getInstance().moved(myFile, target);
    VirtualFileManager.getInstance().fireBulk(event, true);
  }

  /** Makes this instance invalid, its file deleted. */
  public void setDeleted() {
    myDeleted = true;
  }

  /** Points this instance at the file's new place on disk. */
  public void setFile(File file) {
    myFile = file;
  }

  /** A file whose time stamp on disk is not the one last seen here (it was changed outside) tells the listeners that its content changed. */
  public void refresh(boolean asynchronous, boolean recursive) {
    // Unlike the platform, asynchronous and recursive are ignored, a folder is never refreshed,
    // and all runs at once on the calling thread.
    long stamp = myFile.lastModified();
    if (!myFile.isFile() || stamp == myStamp) return;
    VirtualFileEvent event = new VirtualFileEvent(null, this, getParent(), myStamp, stamp);
    myStamp = stamp;
    VirtualFileManager.getInstance().fireBeforeContentsChange(event);
    VirtualFileManager.getInstance().fireContentsChanged(event);
  }

  public String getCanonicalPath() {
    try {
      return myFile.getCanonicalPath().replace('\\', '/');
    }
    catch (IOException e) {
      return getPath();
    }
  }
}
