/*
 * Answers the XML code generator's lookups from the IDE's XmlFileIndex for one module: schema
 * files, package to relative path, path to relative URI, and path to package. Each query except
 * the initial path conversion in findPackageName runs as a read action once indexing has finished.
 * Searches cover the module with its dependencies and libraries, tests included. When several
 * files match, the one the scope prefers is used. The moduleName arguments appear only in one
 * error message.
 */
package com.elnovio.studio.codegen.xml;

import com.elnovio.studio.codegen.CodegenUtil;
import com.elnovio.studio.util.IndexUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import gw.xml.codegen.api.IXmlCodegenIndex;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class XmlIJCodegenIndex implements IXmlCodegenIndex {

  private Module module;

  public XmlIJCodegenIndex(Module module) {
    this.module = module;
  }

  /**
   * Delegates to IndexUtil, so every query waits for smart mode rather than failing during
   * indexing.
   */
  public <T> T runReadActionInSmartMode(Computable<T> action) {
    return IndexUtil.runReadActionInSmartMode(module.getProject(), action);
  }


  @Override
  public List<Path> getSchemaFiles() {
    // Only this module's own schema files are returned, not those of its dependencies.
    return runReadActionInSmartMode(() -> XmlFileIndex.getSchemaFiles(module).stream().map(CodegenUtil::toPath).collect(Collectors.toList()));
  }

  @Override
  public URI findRelativePath(String packageName, String moduleName) {
    return runReadActionInSmartMode(() -> {
      Collection<VirtualFile> files = XmlFileIndex.findFiles(module.getModuleWithDependenciesAndLibrariesScope(true), packageName);
      VirtualFile file = getFirstInDependencies(files);
      if (file == null) {
        throw new IllegalArgumentException("Package " + packageName + " not found in module " + moduleName + " or its dependencies");
      }
      Module actualModule = ModuleUtil.findModuleForFile(file, module.getProject());
      // The relative path is taken against the module that actually holds the file, which may be a
      // dependency rather than this module.
      String pathUnderSourceRoot = XmlFileIndex.getPathUnderSourceRoot(file, actualModule);
      try {
        return new URI(pathUnderSourceRoot);
      } catch (URISyntaxException e) {
        throw new RuntimeException(e);
      }
    });
  }

  @Override
  public URI findRelativePath(Path path, String moduleName) {
    return runReadActionInSmartMode(() -> {
      VirtualFile file = CodegenUtil.toVirtualFile(path);
      Module actualModule = ModuleUtil.findModuleForFile(file, module.getProject());
      try {
        return new URI(XmlFileIndex.getPathUnderSourceRoot(file, actualModule));
      } catch (URISyntaxException e) {
        throw new RuntimeException(e);
      }
    });
  }

  @Override
  public Path findAbsolutePath(URI relativePath, String moduleName) {
    return runReadActionInSmartMode(() -> {
      // Returns null instead of throwing when nothing matches, unlike the package lookup above.
      Collection<VirtualFile> files = XmlFileIndex.findFiles(module.getModuleWithDependenciesAndLibrariesScope(true), relativePath);
      VirtualFile file = getFirstInDependencies(files);
      return file == null ? null : CodegenUtil.toPath(file);
    });
  }

  /**
   * An empty collection gives null, and a single match is returned without ranking. Otherwise the
   * matches are sorted by scope.compare in reverse, so the file the scope prefers comes first.
   * With three matches, for example, the most preferred of the three is returned.
   */
  private VirtualFile getFirstInDependencies(Collection<VirtualFile> files) {
    if (files.isEmpty()) {
      return null;
    }
    if (files.size() == 1) {
      return files.iterator().next();
    }
    GlobalSearchScope scope = module.getModuleWithDependenciesAndLibrariesScope(true);
    List<VirtualFile> fileList = new ArrayList<>(files);
    Comparator<VirtualFile> scopeComparator = scope::compare;
    fileList.sort(scopeComparator.reversed());
    return fileList.get(0);
  }

  @Override
  public String findPackageName(Path path, String moduleName) {
    VirtualFile file = CodegenUtil.toVirtualFile(path);
    // The path is converted outside the read action; a path with no matching file returns null
    // without querying the index.
    if (file == null) {
      return null;
    }
    return runReadActionInSmartMode(() -> XmlFileIndex.findPackage(module.getModuleWithDependenciesAndLibrariesScope(true), file));
  }
}
