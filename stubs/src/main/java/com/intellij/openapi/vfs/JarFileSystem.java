// Stand-in for the IDE platform's jar file system (jar contents are not browsed) (not the real platform).
package com.intellij.openapi.vfs;


public class JarFileSystem extends VirtualFileSystem {
  public static final String PROTOCOL = "jar";
  private static final JarFileSystem ourInstance = new JarFileSystem();

  public static JarFileSystem getInstance() {
    return ourInstance;
  }

  public String getProtocol() {
    return PROTOCOL;
  }

  public VirtualFile findFileByPath(String path) {
    return null;
  }

  public VirtualFile refreshAndFindFileByPath(String path) {
    return null;
  }

  public void refresh(boolean asynchronous) {
  }

  public VirtualFile getJarRootForLocalFile(VirtualFile file) {
    return null;
  }

  public VirtualFile getRootByEntry(VirtualFile entry) {
    return null;
  }

  public VirtualFile getVirtualFileForJar(VirtualFile entry) {
    return null;
  }

}
