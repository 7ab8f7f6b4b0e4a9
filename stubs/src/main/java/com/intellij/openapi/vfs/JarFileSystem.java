// Stand-in for the IDE platform's jar file system (the entries of a zip or jar read through java.util.zip) (not the real platform).
package com.intellij.openapi.vfs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class JarFileSystem extends VirtualFileSystem {
  public static final String PROTOCOL = "jar";
  public static final String JAR_SEPARATOR = "!/";
  private static final JarFileSystem ourInstance = new JarFileSystem();

  public static JarFileSystem getInstance() {
    return ourInstance;
  }

  public String getProtocol() {
    return PROTOCOL;
  }

  /**
   * Always null, unlike the platform, which resolves an archive path with the !/ separator to its
   * entry.
   */
  public VirtualFile findFileByPath(String path) {
    return null;
  }

  public VirtualFile refreshAndFindFileByPath(String path) {
    return null;
  }

  public void refresh(boolean asynchronous) {
  }

  /** The root of the archive's entries as they are now, or null when the file is not a readable archive. */
  public VirtualFile getJarRootForLocalFile(VirtualFile file) {
    // Builds a new entry tree on each call, a snapshot that later archive changes never reach,
    // unlike the platform's single cached root.
    File io = new File(file.getPath());
    try (ZipFile zip = new ZipFile(io)) {
      Entry root = new Entry(io, null, "", true);
      for (ZipEntry e : Collections.list(zip.entries())) root.add(e.getName(), e.isDirectory());
      return root;
    }
    catch (IOException e) {
      return null;
    }
  }

  /**
   * Always null here, while the platform gives the archive root that holds an entry.
   */
  public VirtualFile getRootByEntry(VirtualFile entry) {
    return null;
  }

  /**
   * Always null here, while the platform gives the local archive file that holds an entry.
   */
  public VirtualFile getVirtualFileForJar(VirtualFile entry) {
    return null;
  }

  /** A folder or file among the entries of an archive, read only. */
  private static class Entry extends VirtualFile {
    private final File myArchive;
    private final Entry myParent;
    private final String myPath;
    private final boolean myDirectory;
    private final Map<String, Entry> myChildren = new LinkedHashMap<>();

    Entry(File archive, Entry parent, String path, boolean directory) {
      myArchive = archive;
      myParent = parent;
      myPath = path;
      myDirectory = directory;
    }

    /** Adds the entry of the name, with the folders on its way that the archive does not list. */
    void add(String name, boolean directory) {
      int slash = name.indexOf('/');
      if (slash == 0) {
        add(name.substring(1), directory);
        return;
      }
      String first = slash < 0 ? name : name.substring(0, slash);
      if (first.isEmpty()) return;
      boolean folder = slash >= 0 || directory;
      Entry child = myChildren.computeIfAbsent(first, n -> new Entry(myArchive, this, myPath.isEmpty() ? n : myPath + "/" + n, folder));
      if (slash >= 0) child.add(name.substring(slash + 1), directory);
    }

    public String getName() {
      return myParent == null ? myArchive.getName() : myPath.substring(myPath.lastIndexOf('/') + 1);
    }

    public String getPath() {
      return myArchive.getPath().replace('\\', '/') + JAR_SEPARATOR + myPath;
    }

    public VirtualFileSystem getFileSystem() {
      return getInstance();
    }

    public VirtualFile getParent() {
      return myParent;
    }

    public VirtualFile[] getChildren() {
      return myChildren.values().toArray(EMPTY_ARRAY);
    }

    public boolean isDirectory() {
      return myDirectory;
    }

    public boolean isValid() {
      return myArchive.isFile();
    }

    public boolean isWritable() {
      return false;
    }

    /**
     * Every entry reports the archive's own time, where the platform uses the time stored with
     * each entry.
     */
    public long getTimeStamp() {
      return myArchive.lastModified();
    }

    public long getLength() {
      try {
        return contentsToByteArray().length;
      }
      catch (IOException e) {
        return 0;
      }
    }

    public InputStream getInputStream() throws IOException {
      return new ByteArrayInputStream(contentsToByteArray());
    }

    public byte[] contentsToByteArray() throws IOException {
      try (ZipFile zip = new ZipFile(myArchive)) {
        ZipEntry e = zip.getEntry(myPath);
        if (e == null || myDirectory) throw new IOException("No file " + getPath());
        try (InputStream in = zip.getInputStream(e)) {
          return in.readAllBytes();
        }
      }
    }

    public OutputStream getOutputStream(Object requestor) throws IOException {
      throw new IOException("Read only: " + getPath());
    }

    public VirtualFile createChildData(Object requestor, String name) throws IOException {
      throw new IOException("Read only: " + getPath());
    }

    public VirtualFile createChildDirectory(Object requestor, String name) throws IOException {
      throw new IOException("Read only: " + getPath());
    }

    public void delete(Object requestor) throws IOException {
      throw new IOException("Read only: " + getPath());
    }

    public void rename(Object requestor, String newName) throws IOException {
      throw new IOException("Read only: " + getPath());
    }

    public void move(Object requestor, VirtualFile newParent) throws IOException {
      throw new IOException("Read only: " + getPath());
    }

    public void refresh(boolean asynchronous, boolean recursive) {
    }

    public void setWritable(boolean writable) throws IOException {
      throw new IOException("Read only: " + getPath());
    }
  }
}
