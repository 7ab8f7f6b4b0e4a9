// Stand-in for the IDE platform's class file decompilers (not the real platform).
package com.intellij.psi.compiled;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.vfs.VirtualFile;

public class ClassFileDecompilers {
  public static final ExtensionPointName<Decompiler> EP_NAME = new ExtensionPointName<>("com.intellij.psi.classFileDecompiler", Decompiler.class);
  public interface Decompiler {
  }
  public static abstract class Light implements Decompiler {
    public abstract boolean accepts(VirtualFile file);
    public abstract CharSequence getText(VirtualFile file);
  }
}
