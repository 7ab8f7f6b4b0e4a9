// Stand-in for the IDE platform's virtual file utilities (not the real platform).
package com.intellij.openapi.vfs;

import com.intellij.util.Processor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class VfsUtil extends VfsUtilCore {
  public static void saveText(VirtualFile file, String text) throws IOException {
    file.setBinaryContent(text.getBytes(file.getCharset() == null ? StandardCharsets.UTF_8 : file.getCharset()));
  }

  public static VirtualFile findFileByIoFile(File file, boolean refreshIfNeeded) {
    // refreshIfNeeded is ignored, unlike the platform, which refreshes and retries when the file
    // is not found.
    return LocalFileSystem.getInstance().findFileByIoFile(file);
  }

  public static VirtualFile findRelativeFile(VirtualFile base, String... path) {
    VirtualFile file = base;
    for (String part : path) {
      if (file == null) return null;
      file = file.findFileByRelativePath(part);
    }
    return file;
  }

  public static VirtualFile getCommonAncestor(VirtualFile a, VirtualFile b) {
    for (VirtualFile f = a; f != null; f = f.getParent()) {
      if (isAncestor(f, b, false)) return f;
    }
    return null;
  }

  public static String getPath(VirtualFile src, VirtualFile dst, char separator) {
    VirtualFile common = getCommonAncestor(src, dst);
    if (common == null) return null;
    StringBuilder b = new StringBuilder();
    for (VirtualFile f = src; !f.equals(common); f = f.getParent()) b.append("..").append(separator);
    String rest = getRelativePath(dst, common, separator);
    return b.append(rest == null ? "" : rest).toString();
  }

  public static List<VirtualFile> collectChildrenRecursively(VirtualFile root) {
    List<VirtualFile> result = new ArrayList<>();
    iterateChildrenRecursively(root, null, f -> result.add(f));
    return result;
  }

  public static void processFilesRecursively(VirtualFile root, Processor<VirtualFile> processor) {
    iterateChildrenRecursively(root, null, processor::process);
  }
}
