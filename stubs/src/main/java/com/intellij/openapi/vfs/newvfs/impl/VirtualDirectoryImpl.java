// Stand-in for the IDE platform's virtual directory over java.io.File (not the real platform).
package com.intellij.openapi.vfs.newvfs.impl;

import java.io.File;

public class VirtualDirectoryImpl extends VirtualFileImpl {
  public VirtualDirectoryImpl(File dir) {
    super(dir);
  }
}
