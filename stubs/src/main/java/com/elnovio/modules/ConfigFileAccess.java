// Stand-in for the application platform's module configuration access (not the real platform).
package com.elnovio.modules;

import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.modules.key.SingleFileKey;
import com.elnovio.modules.key.VDirKey;
import org.apache.commons.collections.Predicate;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Reads the modules file: a list of module elements, lowest first, each with a name, a root
 * folder relative to the modules file, copy-on-edit and internal flags and the resource trees
 * the studio shows for it:
 * <pre>
 * &lt;modules&gt;
 *   &lt;module name="configuration" dir="." copyOnEdit="false" internal="false"&gt;
 *     &lt;resourceTree class="..."/&gt;
 *   &lt;/module&gt;
 * &lt;/modules&gt;
 * </pre>
 * The last module is the customer module.
 */
public class ConfigFileAccess {
  public static final AtomicReference<ConfigFileAccess> INSTANCE = new AtomicReference<ConfigFileAccess>();

  private final List<ModuleInfo> _modules = new ArrayList<ModuleInfo>();
  private File _modulesFile;

  public static class ModuleInfo {
    private final File _root;
    private final String _name;
    private final boolean _copyOnEdit;
    private final boolean _internal;
    private final List<StudioResourceTreeNode> _resourceTrees;

    public ModuleInfo(File root, String name, boolean copyOnEdit, boolean internal, List<StudioResourceTreeNode> resourceTrees) {
      _root = root;
      _name = name;
      _copyOnEdit = copyOnEdit;
      _internal = internal;
      _resourceTrees = resourceTrees;
    }

    public File getRoot() {
      return _root;
    }

    public String getName() {
      return _name;
    }

    public boolean isCopyOnEdit() {
      return _copyOnEdit;
    }

    public boolean isInternal() {
      return _internal;
    }

    public List<StudioResourceTreeNode> getResourceTrees() {
      return _resourceTrees;
    }
  }

  protected ConfigFileAccess() {
  }

  public static void init(File modulesFile) {
    ConfigFileAccess access = new ConfigFileAccess();
    access.setUp(modulesFile);
    INSTANCE.set(access);
  }

  protected void setUp(File modulesFile) {
    _modulesFile = modulesFile;
    _modules.clear();
    try {
      Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(modulesFile).getDocumentElement();
      NodeList modules = root.getElementsByTagName("module");
      for (int i = 0; i < modules.getLength(); i++) {
        Element module = (Element) modules.item(i);
        List<StudioResourceTreeNode> trees = new ArrayList<StudioResourceTreeNode>();
        NodeList treeNodes = module.getElementsByTagName("resourceTree");
        for (int j = 0; j < treeNodes.getLength(); j++) {
          trees.add(new StudioResourceTreeNode(((Element) treeNodes.item(j)).getAttribute("class")));
        }
        String dir = module.getAttribute("dir");
        File moduleRoot = new File(modulesFile.getAbsoluteFile().getParentFile(), dir.length() == 0 ? module.getAttribute("name") : dir);
        addModuleRoot(moduleRoot.getCanonicalFile(), module.getAttribute("name"),
                      Boolean.parseBoolean(module.getAttribute("copyOnEdit")), Boolean.parseBoolean(module.getAttribute("internal")), trees);
      }
    } catch (Exception e) {
      throw new RuntimeException("Cannot read modules file " + modulesFile, e);
    }
  }

  protected void addModuleRoot(File moduleRootDir, String moduleName, boolean isCopyOnEdit, boolean isInternal, List<StudioResourceTreeNode> resourceTrees) {
    _modules.add(new ModuleInfo(moduleRootDir, moduleName, isCopyOnEdit, isInternal, resourceTrees));
  }

  public File getModulesFile() {
    return _modulesFile;
  }

  public List<ModuleInfo> getAllModules() {
    return new ArrayList<ModuleInfo>(_modules);
  }

  public List<String> getAllModuleNames() {
    List<String> names = new ArrayList<String>();
    for (ModuleInfo module : _modules) {
      names.add(module.getName());
    }
    return names;
  }

  public String getCustomerModule() {
    return _modules.isEmpty() ? null : _modules.get(_modules.size() - 1).getName();
  }

  public File getModuleRoot(String module) {
    ModuleInfo info = getModule(module);
    return info == null ? null : info.getRoot();
  }

  public boolean isModuleCopyOnEdit(String module) {
    ModuleInfo info = getModule(module);
    return info != null && info.isCopyOnEdit();
  }

  /** The module that holds the file; none for no file. */
  public String getModuleForFile(File file) {
    if (file == null) return null;
    ModuleInfo best = null;
    for (ModuleInfo module : _modules) {
      if (isUnder(file, module.getRoot()) && (best == null || module.getRoot().getPath().length() > best.getRoot().getPath().length())) {
        best = module;
      }
    }
    return best == null ? null : best.getName();
  }

  public boolean isFileInModule(File file, String module) {
    return module != null && module.equals(getModuleForFile(file));
  }

  public boolean areFilesInModule(List<File> files, String module) {
    for (File file : files) {
      if (!isFileInModule(file, module)) {
        return false;
      }
    }
    return true;
  }

  public boolean isFileVisibleFromModule(File file, String module) {
    String fileModule = getModuleForFile(file);
    return fileModule != null && indexOf(fileModule) <= indexOf(module);
  }

  public boolean doesModuleOverride(String module, String otherModule) {
    return indexOf(module) >= indexOf(otherModule);
  }

  /**
   * The highest module, up to the given one, that holds a file at the same path.
   */
  public String getHighestModuleForFile(File file, String module) {
    String path = getRelativePath(file);
    if (path == null) {
      return null;
    }
    for (int i = Math.min(indexOf(module), _modules.size() - 1); i >= 0; i--) {
      if (new File(_modules.get(i).getRoot(), path).exists()) {
        return _modules.get(i).getName();
      }
    }
    return null;
  }

  /**
   * True when a module above the file's own one, up to the given module, holds the same path.
   */
  public boolean fileIsOverridden(File file, String module) {
    String path = getRelativePath(file);
    String fileModule = getModuleForFile(file);
    if (path == null || fileModule == null) {
      return false;
    }
    for (int i = indexOf(fileModule) + 1; i <= indexOf(module) && i < _modules.size(); i++) {
      if (new File(_modules.get(i).getRoot(), path).exists()) {
        return true;
      }
    }
    return false;
  }

  /** The file at the same path in the highest module that is not copy-on-edit and holds it, or null; a file outside the modules is returned as is. */
  public File getFileInTopNonCopyOnEditModule(File file) {
    String path = getRelativePath(file);
    if (path == null) {
      return file;
    }
    for (int i = _modules.size() - 1; i >= 0; i--) {
      ModuleInfo module = _modules.get(i);
      File base = new File(module.getRoot(), path);
      if (!module.isCopyOnEdit() && base.exists()) {
        return base;
      }
    }
    return null;
  }

  public VirtualDirectory getDir(VDirKey key) {
    return key.getDir();
  }

  public File getFile(SingleFileKey key) {
    return key.getFile();
  }

  /**
   * The file at the path in the given module. In a copy-on-edit module that does not hold it yet,
   * the file of the highest module below is copied there first, when the prompt agrees.
   */
  public File copyOnEditIfNecessary(String path, String module, Predicate prompt) {
    File target = new File(getModuleRoot(module), path);
    if (!target.exists() && isModuleCopyOnEdit(module)) {
      for (int i = indexOf(module) - 1; i >= 0; i--) {
        File source = new File(_modules.get(i).getRoot(), path);
        if (source.exists()) {
          if (prompt == null || prompt.evaluate(source)) {
            copy(source, target);
          }
          break;
        }
      }
    }
    return target;
  }

  public File copyOnEditIfNecessary(File file, String module, Predicate prompt) {
    String path = getRelativePath(file);
    return path == null ? file : copyOnEditIfNecessary(path, module, prompt);
  }

  public File copyOnEditIfNecessary(VirtualDirectory dir, String module, Predicate prompt) {
    return dir.getDirForModule(module);
  }

  public File copyOnEditIfNecessary(VirtualDirectory dir, String name, String module, Predicate prompt) {
    File file = dir.getFile(name);
    if (file != null && file.exists()) {
      return copyOnEditIfNecessary(file, module, prompt);
    }
    return new File(dir.getDirForModule(module), name);
  }

  public String getRelativePath(File file) {
    String module = getModuleForFile(file);
    if (module == null) {
      return null;
    }
    String root = getModuleRoot(module).getAbsolutePath();
    String path = file.getAbsolutePath();
    return path.length() == root.length() ? "" : path.substring(root.length() + 1);
  }

  private static void copy(File source, File target) {
    try {
      target.getParentFile().mkdirs();
      Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  private static boolean isUnder(File file, File root) {
    String path = file.getAbsolutePath();
    String rootPath = root.getAbsolutePath();
    return path.equals(rootPath) || path.startsWith(rootPath + File.separator);
  }

  private ModuleInfo getModule(String name) {
    for (ModuleInfo module : _modules) {
      if (module.getName().equals(name)) {
        return module;
      }
    }
    return null;
  }

  private int indexOf(String module) {
    for (int i = 0; i < _modules.size(); i++) {
      if (_modules.get(i).getName().equals(module)) {
        return i;
      }
    }
    return module == null ? _modules.size() - 1 : -1;
  }

  public File getLocalServletRoot() {
    return new File(getModuleRoot(getCustomerModule()), "webapp");
  }
}
