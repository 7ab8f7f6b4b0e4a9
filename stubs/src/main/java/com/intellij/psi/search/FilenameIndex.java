// Stand-in for the IDE platform's file names (not the real platform).
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;

/** Finds files by name by walking the project's folder. */
public class FilenameIndex {
  /**
   * Each call walks the disk under the base path, so files outside it are never found and an I/O
   * error yields the files found so far; the platform reads an index.
   */
  private static List<VirtualFile> find(Project project, GlobalSearchScope scope, java.util.function.Predicate<String> name) {
    List<VirtualFile> r = new ArrayList<>();
    String base = project.getBasePath();
    if (base == null) return r;
    try (java.util.stream.Stream<java.nio.file.Path> s = Files.walk(Paths.get(base))) {
      s.filter(p -> name.test(p.getFileName().toString()) && Files.isRegularFile(p)).forEach(p -> {
        VirtualFile f = LocalFileSystem.getInstance().findFileByIoFile(p.toFile());
        if (f != null && (scope == null || scope.contains(f))) r.add(f);
      });
    } catch (IOException | java.io.UncheckedIOException e) {
      return r;
    }
    return r;
  }
  public static Collection<VirtualFile> getVirtualFilesByName(Project project, String name, GlobalSearchScope scope) {
    return find(project, scope, name::equals);
  }
  public static Collection<VirtualFile> getVirtualFilesByName(Project project, String name, boolean caseSensitively, GlobalSearchScope scope) {
    return find(project, scope, n -> caseSensitively ? n.equals(name) : n.equalsIgnoreCase(name));
  }
  public static PsiFile[] getFilesByName(Project project, String name, GlobalSearchScope scope) {
    List<PsiFile> r = new ArrayList<>();
    for (VirtualFile f : getVirtualFilesByName(project, name, scope)) {
      PsiFile p = PsiManager.getInstance(project).findFile(f);
      if (p != null) r.add(p);
    }
    return r.toArray(PsiFile.EMPTY_ARRAY);
  }
  public static Collection<VirtualFile> getAllFilesByExt(Project project, String ext) {
    return find(project, null, n -> n.endsWith("." + ext));
  }
  public static Collection<VirtualFile> getAllFilesByExt(Project project, String ext, GlobalSearchScope scope) {
    return find(project, scope, n -> n.endsWith("." + ext));
  }
}
