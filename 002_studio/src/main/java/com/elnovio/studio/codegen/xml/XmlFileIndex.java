/*
 * Builds an IntelliJ file-based index over XML schema files, acting as its own indexer. For each
 * file under a recognised source root or inside a jar, map writes string keys ending in a kind
 * suffix: a constant Files marker, the relative path, the derived package name, and the lowercased
 * names of files it references. The static lookup methods build their queries with the same
 * private key helpers, so a change to a key format must be made in both places. Keys compare
 * case-insensitively through the key descriptor, and the constant Files key lets getSchemaFiles
 * list every indexed file in a module.
 */
package com.elnovio.studio.codegen.xml;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.JarFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.CaseInsensitiveEnumeratorStringDescriptor;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;
import com.intellij.util.xml.NanoXmlUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class XmlFileIndex extends FileBasedIndexExtension<String, String> implements DataIndexer<String, String, FileContent> {

  private static final ID<String, String> INDEX_ID = ID.create("Elnovio.Xml.Index");
  /**
   * Compares keys without regard to case, so lookups match whatever case the key was stored with.
   */
  private final KeyDescriptor<String> _keyDescriptor = new CaseInsensitiveEnumeratorStringDescriptor();

  public static Collection<VirtualFile> getSchemaFiles(Module module) {
    // Every file that map accepts carries the Files key, so this lists all indexed schema files
    // within the module's content scope.
    return FileBasedIndex.getInstance().getContainingFiles(INDEX_ID, files(), module.getModuleContentScope());
  }

  public static Collection<VirtualFile> findFiles(GlobalSearchScope scope, String packageName) {
    return FileBasedIndex.getInstance().getContainingFiles(INDEX_ID, packageNameKey(packageName), scope);
  }

  public static Collection<VirtualFile> findFiles(GlobalSearchScope scope, @NotNull URI relativePath) {
    // Uses the raw path, so percent-escapes stay in place and must match the stored relative path
    // exactly, apart from case.
    return FileBasedIndex.getInstance().getContainingFiles(INDEX_ID, relativePathKey(relativePath.getRawPath()), scope);
  }

  public static String findPackage(GlobalSearchScope scope, @NotNull VirtualFile file) {
    List<String> packages = new ArrayList<>();
    // Reads only values that map stored for this one file under the empty package key. It returns
    // the first value, or null when the file has no entry, such as a file outside any source root.
    FileBasedIndex.getInstance().processValues(INDEX_ID, packageNameKey(""), file, (f, e) -> {packages.add(e); return true;}, scope);
    return packages.isEmpty() ? null : packages.get(0);
  }

  public static Collection<VirtualFile> findDependents(VirtualFile currentFile, GlobalSearchScope scope) {
    // files that import, include, redefine or model-reference a file with this name
    return FileBasedIndex.getInstance().getContainingFiles(INDEX_ID, dependentsKey(currentFile.getName().toLowerCase()), scope);
  }

  private static String files() {
    return "Files";
  }

  private static String packageNameKey(String packageName) {
    Objects.requireNonNull(packageName);
    return packageName + "_packageName";
  }

  private static String relativePathKey(String relativePath) {
    Objects.requireNonNull(relativePath);
    return relativePath + "_relativePath";
  }

  private static String dependentsKey(String dependentPath) {
    Objects.requireNonNull(dependentPath);
    return dependentPath + "_dependents";
  }

  @NotNull
  @Override
  public ID<String, String> getName() {
    return INDEX_ID;
  }

  @NotNull
  @Override
  public DataIndexer<String, String, FileContent> getIndexer() {
    return this;
  }

  @NotNull
  @Override
  public KeyDescriptor<String> getKeyDescriptor() {
    return _keyDescriptor;
  }

  @NotNull
  @Override
  public DataExternalizer<String> getValueExternalizer() {
    return EnumeratorStringDescriptor.INSTANCE;
  }

  @NotNull
  @Override
  public FileBasedIndex.InputFilter getInputFilter() {
    // Only files with the extensions xsd, xsdi, wsdl or gx are offered to map.
    return XmlCodegenUtil::isXmlFile;
  }

  @Override
  public boolean dependsOnFileContent() {
    // The file's content must be read, because map parses its imports and includes.
    return true;
  }

  @Override
  public int getVersion() {
    // IntelliJ rebuilds the index when this number changes, so it must be raised whenever map's
    // key format or output changes.
    return 1;
  }

  @NotNull
  @Override
  public Map<String, String> map(@NotNull FileContent fileContent) {
    Map<String, String> properties = new HashMap<>();
    VirtualFile file = fileContent.getFile();
    Project project = fileContent.getProject();
    Module module = ModuleUtil.findModuleForFile(file, project);
    String relativePath = getPathUnderSourceRoot(file, module);
    // A file outside the recognised roots or jars gets no keys at all, not even the Files marker.
    if (relativePath == null) {
      return properties;
    }
    // Only the presence of this key matters, so the value is left empty.
    properties.put(files(), "");
    properties.put(relativePathKey(relativePath), relativePath);

    // this is the package name (dots not slashes)
    String relPathNoExtension = relativePath.substring(0, relativePath.lastIndexOf('.'));
    // For example, com/acme/My.Types.xsd loses its extension to give com/acme/My.Types. Dots
    // become underscores, slashes become dots, and the result is lowercased to com.acme.my_types.
    String packageName = relPathNoExtension.replace('.', '_').replace('/', '.').toLowerCase();

    // if there there are two files in the dir with the same name but different extensions, we need to give them different packages,
    // so we find this case and include the xml type in the package
    int sameNameCount = 0;
    // Counts files with this base name and any XML extension across all source roots. The file
    // being indexed counts itself once.
    List<VirtualFile> srcs = getSourceRoots(file, module);
    for (VirtualFile srcDir : srcs) {
      for (String ext : XmlCodegenUtil.XML_EXTENSIONS) {
        VirtualFile f = srcDir.findFileByRelativePath(relPathNoExtension + "." + ext);
        if (f != null && f.exists()) {
          sameNameCount++;
        }
      }
    }
    // For example, a/b.xsd and a/b.wsdl in the same folder get the packages a.b_xsd and a.b_wsdl
    // instead of both being a.b.
    if (sameNameCount > 1) {
      packageName = packageName + "_" + file.getExtension();
    }
    properties.put(packageNameKey(packageName), packageName);

    // the empty package key maps each file to its own package name; findPackage looks it up per file
    properties.put(packageNameKey(""), packageName);

    // look for imports and includes
    XMLBuilder builder = new XMLBuilder(fileContent.getFile(), properties);
    // The builder adds dependents keys into the same properties map while parsing the raw bytes.
    NanoXmlUtil.parse(new ByteArrayInputStream(fileContent.getContent()), builder);
    return properties;
  }

  @NotNull
  public static List<VirtualFile> getSourceRoots(VirtualFile file, Module module) {
    if (module != null) {
      return Arrays.stream(ModuleRootManager.getInstance(module).getSourceRoots())
        .filter(f -> XmlCodegenUtil.SOURCE_ROOTS.contains(f.getName()))
        .collect(Collectors.toList());
    }
    else if (file.getFileSystem() instanceof JarFileSystem) {
      VirtualFile root = ((JarFileSystem) file.getFileSystem()).getRootByEntry(file);
      return Collections.singletonList(root);
    }
    return Collections.emptyList();
  }

  @Nullable
  public static String getPathUnderSourceRoot(VirtualFile file, Module module) {
    if (module != null) {
      String path = file.getPath();
      for (VirtualFile srcDir : getSourceRoots(file, module)) {
        String rootPath = srcDir.getPath();
        // The trailing slash check stops a root such as /p/src from matching a file under /p/src2.
        if (path.startsWith(rootPath + "/") || path.equals(rootPath)) {
          return file.getPath().substring(rootPath.length() + 1);
        }
      }
    }
    else if (file.getFileSystem() instanceof JarFileSystem) {
      VirtualFile jarFile = ((JarFileSystem) file.getFileSystem()).getVirtualFileForJar(file);
      // Jar entry paths look like /x/lib.jar!/com/a.xsd. Skipping the jar path plus the two
      // characters !/ leaves com/a.xsd.
      return jarFile == null ? null : file.getPath().substring(jarFile.getPath().length() + 2);
    }
    return null;
  }

  private static class XMLBuilder extends NanoXmlUtil.IXMLBuilderAdapter {
    final VirtualFile _file;
    final Map<String, String> _properties;
    /**
     * Set only between the start of an import, include or redefine element and the end of its
     * attributes, and null otherwise. This works because the parser calls startElement, then
     * addAttribute for each attribute, then elementAttributesProcessed.
     */
    BiConsumer<String, String> _attributeHandler;

    private XMLBuilder(VirtualFile file, Map<String, String> properties) {
      _file = file;
      _properties = properties;
    }

    @Override
    public void startElement(String name, String nsPrefix, String nsURI, String systemID, int lineNr) throws Exception {
      // The names compare exactly, including case, so attributes of any other element are ignored.
      if (name.equals("import") || name.equals("include") || name.equals("redefine")) {
        _attributeHandler = this::handleImport;
      }
    }

    private void handleImport(String attr, String value) {
      if ("schemaLocation".equals(attr)) {
        // Only the last path segment is kept, so ../common/Types.xsd gives the key
        // types.xsd_dependents. Files with the same name in different folders therefore share one
        // key.
        String schemaName = new File(value).getName().toLowerCase();
        _properties.put(dependentsKey(schemaName), "");
      } else if ("model".equals(attr) ) {
        // xsd -> model="com.gw.http.Thing" - we have to assume the innermost package directory is the same
        String file = value.substring(value.lastIndexOf('.')+1).toLowerCase() + ".gx";
        _properties.put(dependentsKey(file), "");
      }
    }

    @Override
    public void addAttribute(String key, String nsPrefix, String nsURI, String value, String type) throws Exception {
      if (_attributeHandler != null) {
        _attributeHandler.accept(key, value);
      }
    }

    @Override
    public void elementAttributesProcessed(String name, String nsPrefix, String nsURI) throws Exception {
      // Clears the handler so attributes of later elements are not treated as imports.
      _attributeHandler = null;
    }
  }
}
