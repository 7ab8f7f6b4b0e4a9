// Stand-in for the IDE platform's virtual file utilities (not the real platform).
package com.intellij.openapi.vfs;

import com.intellij.openapi.roots.ContentIterator;

import java.io.File;
import java.util.Collection;

public class VfsUtilCore {
  public static File virtualToIoFile(VirtualFile file) {
    return new File(file.getPath());
  }

  public static VirtualFile[] toVirtualFileArray(Collection<? extends VirtualFile> files) {
    return files.toArray(VirtualFile.EMPTY_ARRAY);
  }

  public static boolean isAncestor(VirtualFile ancestor, VirtualFile file, boolean strict) {
    for (VirtualFile f = strict ? file.getParent() : file; f != null; f = f.getParent()) {
      if (f.equals(ancestor)) return true;
    }
    return false;
  }

  public static String getRelativePath(VirtualFile file, VirtualFile ancestor, char separator) {
    if (!isAncestor(ancestor, file, false)) return null;
    String rel = file.getPath().substring(ancestor.getPath().length());
    if (rel.startsWith("/")) rel = rel.substring(1);
    return rel.replace('/', separator);
  }

  public static boolean iterateChildrenRecursively(VirtualFile root, VirtualFileFilter filter, ContentIterator iterator) {
    if (filter != null && !filter.accept(root)) return true;
    if (!iterator.processFile(root)) return false;
    if (root.isDirectory()) {
      for (VirtualFile child : root.getChildren()) {
        if (!iterateChildrenRecursively(child, filter, iterator)) return false;
      }
    }
    return true;
  }

  public static void visitChildrenRecursively(VirtualFile file, VirtualFileVisitor<?> visitor) {
    // Only visitFile is consulted, while the platform's visitor also has options for skipping
    // children, depth and symbolic links.
    if (visitor.visitFile(file) && file.isDirectory()) {
      for (VirtualFile child : file.getChildren()) visitChildrenRecursively(child, visitor);
    }
  }
}
