/*
 * Manages rule set source files (.gr and .grs) under the rule resource root, mapping qualified
 * names to files per module and creating, reading, writing, checking out, deleting, syncing and
 * reverting them through the SCM adapter. Each change fires a resource created, updated or deleted
 * event. A rule set file can have a companion directory named after it with a "_dir" suffix. That
 * directory holds child rule files and an order.txt that lists the children's relative names, one
 * per line. Most operations first resolve the file with getFile, which checks _ruleSetFileCache
 * (keyed by module, then qualified name) before asking the rule type loader's repository. Mutating
 * operations replace or drop that cache entry.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.commons.io.LineBlock;
import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.pl.system.resource.FileChangeType;
import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.pl.system.resource.ScmAdapterUtil;
import com.elnovio.pl.system.rule.RuleTypeLoader;
import com.elnovio.studio.api.shell.ServiceFactory;
import com.elnovio.studio.util.FileUtil;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;
import gw.lang.GosuShop;
import gw.lang.parser.exceptions.ParseResultsException;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.IFileSystemGosuClassRepository;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;

public class RuleResourceController extends ResourceController {
  /**
   * Shared instance returned by instance().
   */
  private static final RuleResourceController INSTANCE = new RuleResourceController();
  /**
   * Outer key is the module name (null for module-independent lookups), inner key the qualified
   * rule set name. All access synchronizes on this map.
   */
  private final Map<String, Map<String, File>> _ruleSetFileCache = new HashMap<String, Map<String, File>>();
  /**
   * Files whose names start with this prefix count as non-persistent, so isEditable and edit
   * refuse them.
   */
  private static final String TEMP_FILE_PREFIX = "_temp_";

  public static RuleResourceController instance() {
    return INSTANCE;
  }

  public String getResourceTypeName() {
    return "rule";
  }

  public VirtualDirectory getResourceRootDir() {
    return PLConfigResourceKeys.NEW_RULE_DIR.getDir();
  }

  protected IFileSystemGosuClassRepository createRepository() {
    // Repository spans every directory the rule root resolves to and recognises the
    // RuleTypeLoader.RULE_EXTS extensions.
    return GosuShop.createFileSystemGosuClassRepository(getResourceRootDir().resolve(), RuleTypeLoader.RULE_EXTS, false);
  }

  @Override
  public void notifyOfExternallyChangedFiles(Map<FileChangeType, Set<String>> changes , Map<String, Set<String>> qualifiedFileNameToQualifiedTypeName)
  {
    // Each changed absolute path is tested against every root directory; a path under several
    // roots fires one event per matching root.
    File[] classpath = getResourceRootDir().resolve();
    for(FileChangeType t : changes.keySet()) {
      for(String strChangedFile : changes.get(t)) {
        for(File path : classpath) {
          String strPath = path.getAbsolutePath();
          if(strChangedFile.startsWith(strPath)) {
            //## todo: might need to look for case changes??
            boolean isPackage = !FileUtil.isFile(new File(strChangedFile)) && t != FileChangeType.DELETED;
            // Example: root /r and file /r/a/b/Rule.gr give "a/b/Rule.gr", then "a.b.Rule.gr",
            // then "a.b.Rule" after the extension is cut. Package /r/a/b keeps the leading
            // separator, which removeStart strips, giving "a.b".
            String strClass = StringUtils.removeStart(strChangedFile.substring(path.getAbsolutePath().length() + (isPackage ? 0 : 1)), File.separator);
            strClass = strClass.replace(File.separatorChar, '.');
            if (!isPackage) {
              strClass = strClass.substring(0, strClass.lastIndexOf('.'));
            }
            switch(t) {
              case ADDED:
                fireResourceCreatedEvent(strClass, true, null);
                break;
              case CHANGED:
                fireResourceUpdatedEvent(strClass, true, null);
                break;
              case DELETED:
                fireResourceDeletedEvent(strClass, true, null);
                break;
            }
          }
        }
      }
    }
  }

  public boolean exists(String strQualifiedClassName) {
    return exists(strQualifiedClassName, null);
  }

  public boolean exists(String strQualifiedClassName, String strModule) {
    // If the type cannot be loaded but the name resolves to a namespace and no module was given,
    // the name is a package and counts as existing. Every other case falls through to the file
    // check.
    try {
      TypeSystem.getByFullName(strQualifiedClassName);
    }
    catch (Exception e) {
      if (strModule == null && TypeSystem.getNamespace(strQualifiedClassName) != null) {
        return true;
      }
    }
    //## todo: maybe we should pass createParentDirs == true?
    return FileUtil.isFile(getFile(strQualifiedClassName, strModule, false, false));
  }

  public boolean packageExists(File rootDirectory, String strQualifiedClassName) {
    // The repository returns null when it finds no directory for the package.
    File packageDir = getPackageDir(strQualifiedClassName, rootDirectory);
    return packageDir != null && packageDir.exists();
  }

  public File createPackage(VirtualDirectory rootDir, String strQualifiedPackageName, String module) throws ScmAdapterException {
    // The repository picks the directory and getNewPackageDir creates it; the event fires only
    // when a directory was returned.
    File packageFile = getNewPackageDir(rootDir, strQualifiedPackageName, module);
    if(packageFile != null) {
      fireResourceCreatedEvent(strQualifiedPackageName, false, null);
    }
    return packageFile;
  }

  public void deletePackage(File rootDirectory, String strQualifiedPackageName) throws ScmAdapterException  {
    File packageFile = getPackageDir(strQualifiedPackageName, rootDirectory);
    if(packageFile != null) {
      // When the SCM tracks directories the deletion goes through the adapter; otherwise plain
      // File.delete, which removes only an empty directory.
      if(getScmAdapter().areDirsInRepo()) {
        getScmAdapter().delete(packageFile);
      } else {
        packageFile.delete();
      }
    }
  }

  public boolean isEditable(String strQualifiedClassName, String module) {
    // Editable only when the file exists, is not a temp file, belongs to the given module, and the
    // SCM layer reports it writable.
    File classFile = getFile(strQualifiedClassName, module, false, false);
    if (classFile != null && classFile.exists()) {
      if (isNonPersistent(classFile)) {
        return false;
      }
      else if (!ConfigFileAccess.INSTANCE.get().isFileInModule(classFile, module)) {
        return false;
      }
      else {
        return ScmAdapterUtil.canWriteToFile(classFile);
      }
    }
    return false;
  }

  public IScmAdapter.ScmState getScmState(String strQualifiedClassName, String module) throws ScmAdapterException {
    return getScmAdapter().getScmState(getFile(strQualifiedClassName, module, false, false));
  }

  public boolean edit(String strQualifiedClassName, final Predicate copyOnEditPrompt, final String module) throws ScmAdapterException {
    // Checks out the rule set file and every file in its companion directory, copying each into
    // the module first when a module is given.
    File classFile = getFile(strQualifiedClassName, module, false, false);
    if (classFile == null || isNonPersistent(classFile)) {
      return false;
    }

    // Wraps the caller's prompt so that once the user accepts, later files in this edit are copied
    // without asking again. Off the event dispatch thread it never asks and simply returns true.
    Predicate oneTimePrompt = new Predicate() {
      private boolean _accepted;

      public boolean evaluate(Object o) {
        if (!_accepted && SwingUtilities.isEventDispatchThread()) {
          _accepted = copyOnEditPrompt.evaluate(o);
          return _accepted;
        }
        else {
          return true;
        }
      }
    };

    // The first element is the rule set file itself, which is why the classFile replacement below
    // happens before any child file.
    List<File> files = getFilesForRuleSet(strQualifiedClassName, module);
    for (File file : files) {
      if (module != null) {
        // A null result aborts the whole edit with false; files handled before it keep whatever
        // copy or checkout they already got.
        File newClassFile = ConfigFileAccess.INSTANCE.get().copyOnEditIfNecessary(file, module, oneTimePrompt);
        if (newClassFile == null) {
          return false;
        }
        if (!newClassFile.equals(file)) {
          if (newClassFile.getName().endsWith(".gr") || newClassFile.getName().endsWith(".grs")) {
            // Derives the copied file's qualified name from its path under the module root, minus
            // the extension. Example: root /m and copy /m/a/b/R.gr give "/a/b/R", then "a/b/R",
            // then "a.b.R", which is registered with the repository.
            String relativePath = newClassFile.getAbsolutePath().substring(getResourceRootDir().getDirForModule(module).getAbsolutePath().length(),
                    newClassFile.getAbsolutePath().lastIndexOf("."));
            if (relativePath.startsWith(File.separator)) {
              relativePath = relativePath.substring(File.separator.length());
            }
            strQualifiedClassName = relativePath.replace(File.separator, ".");
            getFileRepository().addClassPathEntry(strQualifiedClassName, false, getResourceRootDir().getDirForModule(module));
          }
          // Only the main rule set file replaces classFile and refreshes the cache, so later
          // getFile calls for this module return the copy.
          if (file.equals(classFile)) {
            classFile = newClassFile;
            putInFileCache(module, strQualifiedClassName, classFile);
          }
          file = newClassFile;
        }
      }
      getScmAdapter().edit(file);
    }

    // The result reflects only whether the main rule set file ended up writable.
    return ScmAdapterUtil.canWriteToFile(classFile);
  }

  List<File> getFilesForRuleSet(String strQualifiedClassName, String module) {
    List<File> files = new ArrayList<File>();

    // Expects getFile to resolve a file; the companion directory is located from its parent and
    // name.
    File classFile = getFile(strQualifiedClassName, module, false, false);
    files.add(classFile);

    List<File> allFiles = Arrays.asList(FileUtil.getFilesInDirectory(new File(classFile.getParentFile(), getRuleSetDirName(classFile.getName())), "", true));
    for (File file : allFiles) {
      // SCM bookkeeping files inside the companion directory are left out.
      if (!getScmAdapter().isScmFile(file)) {
        files.add(file);
      }
    }
    return files;
  }

  public RuleSetNode read(String strQualifiedClassName, String module) throws ParseResultsException {
    // Returns null when no rule set file exists for the name.
    return readFromFile(strQualifiedClassName, module);
  }

  public RuleTreeNode create(File rootDir, RuleTreeNode gsClass, String module) throws ScmAdapterException {
    File classFile = createClassFile(rootDir, gsClass);
    // A path the SCM has marked deleted is reverted and checked out instead of being added again.
    if (getScmAdapter().isDeleted(classFile)) {
      getScmAdapter().revert(new File[]{classFile});
      getScmAdapter().edit(classFile);
    } else {
      getScmAdapter().create(classFile);
    }

    // The file is written before the parent's order file is updated and before children are
    // created, because each child's updateOrderFile resolves this parent's file.
    writeToFile(classFile, gsClass);

    if (gsClass.getParent() != null) {
      updateOrderFile(gsClass.getParent(), null, false, module);
    }
    fireResourceCreatedEvent(gsClass.getQualifiedClassName(), false, null);

    for (RuleNode child : gsClass.getChildren()) {
      create(rootDir, child, module);
    }
    return gsClass;
  }

  public void update(RuleTreeNode gsClass, String module) {
    // getFile with parent-directory creation, so the write does not fail on a missing package
    // folder.
    File classFile = getFile(gsClass, module);
    writeToFile(classFile, gsClass);
    fireResourceUpdatedEvent(gsClass.getQualifiedClassName(), false, null);
  }

  public void delete(RuleTreeNode node, String strQualifiedClassName, String module) throws ScmAdapterException {
    // deleteAll false keeps the parent's order file, rewritten without this node.
    delete(node, strQualifiedClassName, false, module);
  }

  private void delete(RuleTreeNode node, String strQualifiedClassName, boolean deleteAll, String module) throws ScmAdapterException {
    // Children go first with deleteAll true, so their updateOrderFile calls remove this node's
    // order file instead of rewriting it, since the whole set is being removed.
    for (RuleNode child : node.getChildren()) {
      delete(child, child.getQualifiedClassName(), true, module);
    }
    delete(strQualifiedClassName, module);
    if (node.getParent() != null) {
      updateOrderFile(node.getParent(), node, deleteAll, module);
    }
  }

  public void updateOrderFile(RuleTreeNode parent, RuleTreeNode deleted, boolean deleteAll, String module) throws ScmAdapterException {
    File classFile = getFile(parent.getQualifiedClassName(), module, false, false);
    File classDir = new File(classFile.getParentFile(), getRuleSetDirName(classFile.getName()));
    File orderFile = new File(classDir, "order.txt");
    // Keeps an order file while at least one child remains after excluding the deleted node.
    // Example: three children with one being deleted gives 2 > 0 and a two-line file; a single
    // child being deleted gives 0, and the file is removed.
    if (!deleteAll && parent.getChildCount() - (deleted != null ? 1 : 0) > 0) {
      if (orderFile.exists()) {
        getScmAdapter().edit(orderFile);
      } else {
        // The companion directory may not exist yet when the first child is added.
        classDir.mkdirs();

        if (getScmAdapter().isDeleted(orderFile)) {
          getScmAdapter().revert(new File[]{orderFile});
          getScmAdapter().edit(orderFile);
        } else {
          getScmAdapter().create(orderFile);
        }
      }
      StringBuilder orderStr = new StringBuilder();
      for (RuleNode child : parent.getChildren()) {
        // Identity comparison, so only the exact node being deleted is skipped.
        if (child != deleted) {
          orderStr.append(child.getRelativeClassName()).append("\n");
        }
      }
      try {
        FileUtil.write(orderFile, orderStr.toString());
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    } else if (orderFile.exists()) {
      // The order file goes through the SCM adapter, then the directory is removed, which succeeds
      // only if it is now empty.
      getScmAdapter().delete(orderFile);
      classDir.delete();
    }
  }

  private String getRuleSetDirName(String ruleSetName) {
    // Example: "Rules.gr" becomes "Rules_dir". The name must contain a dot.
    return ruleSetName.substring(0, ruleSetName.lastIndexOf(".")) + "_dir";
  }

  public void delete(final String strQualifiedClassName, String module) throws ScmAdapterException {
    File classFile = getFile(strQualifiedClassName, module, false, false);
    // The SCM delete and cache removal come before the local delete; the companion directory's
    // files are then handled one by one before the directory itself goes.
    getScmAdapter().delete(classFile);
    removeFromFileCache(module, strQualifiedClassName);
    classFile.delete();

    File ruleSetDir = new File(classFile.getParentFile(), getRuleSetDirName(classFile.getName()));
    if (ruleSetDir.exists()) {
      File[] files = FileUtil.getFilesInDirectory(ruleSetDir, "", true);
      for (File file : files) {
        if (!file.isDirectory()) {
          getScmAdapter().delete(file);
          file.delete();
        }
      }
      FileUtil.deleteDirectoryRecursively(ruleSetDir);
    }

    // Breakpoint cleanup is queued on the Swing event thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        ServiceFactory.instance().getDebuggerManager().removeAllBreakPoints(strQualifiedClassName);
      }
    });

    fireResourceDeletedEvent(strQualifiedClassName, true, null);
  }

  public void sync(String strQualifiedClassName, String module) throws ScmAdapterException {
    File classFile = getFile(strQualifiedClassName, module, false, false);
    getScmAdapter().sync(classFile);
    // Drops the cache entry so the next getFile resolves through the repository again.
    removeFromFileCache(module, strQualifiedClassName);
    fireResourceUpdatedEvent(strQualifiedClassName, true, null);
  }

  public void revert(final String strQualifiedClassName, String module) throws ScmAdapterException {
    File ruleSetFile = getFile(strQualifiedClassName, module, false, false);
    // The rule set file is reverted first, then every companion file found on disk or listed in
    // order files.
    getScmAdapter().revert(new File[]{ruleSetFile});
    removeFromFileCache(module, strQualifiedClassName);

    File ruleSetDir = new File(ruleSetFile.getParentFile(), getRuleSetDirName(ruleSetFile.getName()));
    if (ruleSetDir.exists()) {
      try {
        Collection<File> filesToRevert = getFilesToRevert(ruleSetDir);
        getScmAdapter().revert(filesToRevert.toArray(new File[filesToRevert.size()]));
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        ServiceFactory.instance().getDebuggerManager().removeInvalidBreakPoints(strQualifiedClassName);
      }
    });

    // The type system is refreshed before the event is chosen. If the file still exists after the
    // revert an update fires, otherwise a deletion.
    TypeSystem.refresh(true);
    if (ruleSetFile.exists()) {
      fireResourceUpdatedEvent(strQualifiedClassName, true, null);
    } else {
      fireResourceDeletedEvent(strQualifiedClassName, true, null);
    }
  }

  private Collection<File> getFilesToRevert(final File dir) throws IOException {
    File orderFile = new File(dir, "order.txt");
    // order.txt is reverted first so the listing read below matches the SCM copy. If that revert
    // fails, the whole directory contributes nothing.
    try {
      getScmAdapter().revert(new File[]{orderFile});
    } catch (ScmAdapterException e) {
      return Collections.emptyList();
    }

    // A set, so files found both on disk and through order.txt are counted once.
    final Set<File> files = new HashSet<File>();
    if (dir.exists()) {
      // Subdirectories are walked recursively, adding their own order-listed files as well.
      for (File file : dir.listFiles()) {
        if (file.isDirectory()) {
          files.addAll(getFilesToRevert(file));
        } else {
          files.add(file);
        }
      }
      if (orderFile.exists()) {
        FileUtil.readLines(orderFile, new LineBlock() {
          public void run(String line) {
            line = StringUtils.chomp(line);
            // Listed children are always taken as .gr files. Example: the line "Child" adds
            // dir/Child.gr and everything under dir/Child_dir, including files missing locally.
            File ruleSetFile = new File(dir, line + ".gr");
            files.add(ruleSetFile);
            File ruleSetDir = new File(ruleSetFile.getParentFile(), getRuleSetDirName(ruleSetFile.getName()));
            try {
              files.addAll(getFilesToRevert(ruleSetDir));
            } catch (IOException e) {
              throw new RuntimeException(e);
            }
          }
        });
      }
    }
    return files;
  }

  public void move(File source, File dest) throws ScmAdapterException {
    getScmAdapter().move(source, dest);
  }

  public File getFile(RuleTreeNode gsClass, String module) {
    // Creates missing parent directories, but not the file itself.
    return getFile(gsClass.getQualifiedClassName(), module, true, false);
  }

  public File createClassFile(File rootDir, RuleTreeNode gsClass) {
    //## todo: when the .java sub-class is created, this method should provide a convenient way to create this file AND write the expected package and class name
    IFileSystemGosuClassRepository fileRepository = getFileRepository();
    String extension;
    // RuleNode children get the .gr extension; any other tree node (a rule set) gets .grs.
    if (gsClass instanceof RuleNode) {
      extension = ".gr";
    } else {
      extension = ".grs";
    }
    File file = fileRepository.createFileForClass(rootDir, gsClass.getQualifiedClassName(), extension);
    if (file != null) {
      file.getParentFile().mkdirs();
    }
    return file;
  }

  public String getQualifiedClassName(File file) {
    File rootDir = getRootDirForFile(file);
    return getFileRepository().getClassNameFromFile(rootDir, file, RuleTypeLoader.RULE_EXTS);
  }

  public String getQualifiedPackageName(File dir) {
    File rootDir = getRootDirForFile(dir);
    String strClassPath = rootDir.getPath() + File.separatorChar;
    // Example: root /r and dir /r/a/b strip "/r/" to leave "a/b", which becomes "a.b".
    String strQualifiedPackageName = dir.getPath().substring(strClassPath.length());
    return strQualifiedPackageName.replace(File.separatorChar, '.');
  }

  protected boolean isNonPersistent(File file) {
    return file.getName().startsWith(TEMP_FILE_PREFIX);
  }

  protected IFileSystemGosuClassRepository getFileRepository() {
    // The repository comes from the RuleTypeLoader registered with the type system and is cast to
    // the file-system kind.
    return (IFileSystemGosuClassRepository) ((RuleTypeLoader) TypeSystem.getTypeLoader(RuleTypeLoader.class)).getRepository();
  }

  public File getFile(String strQualifiedClassName) {
    // No module, so the repository lookup is not limited to a module directory.
    return getFile(strQualifiedClassName, null, true, false);
  }

  public File getFile(String strQualifiedClassName, String module, boolean createParentDirs, boolean createFile) {
    File dirForModule;
    if (module == null) {
      dirForModule = null;
    } else {
      dirForModule = getResourceRootDir().getDirForModule(module);
    }
    // A cached file is returned as is, ignoring createParentDirs and createFile. A cached null
    // reads as a miss, so unresolved names go back to the repository each call.
    File file = getFromFileCache(module, strQualifiedClassName);
    if (file == null) {
      IFileSystemGosuClassRepository fileRepository = getFileRepository();
      IFileSystemGosuClassRepository.IClassFileInfo fileInfo = fileRepository.getOrCreateClassFileInfo(strQualifiedClassName, dirForModule, ".gr", createFile);
      // Only file-backed class info yields a File; any other kind resolves to null.
      file = fileInfo instanceof IFileSystemGosuClassRepository.IFileClassFileInfo ? ((IFileSystemGosuClassRepository.IFileClassFileInfo) fileInfo).getFile() : null;
      if (file != null && createParentDirs) {
        file.getParentFile().mkdirs();
      }
      putInFileCache(module, strQualifiedClassName, file);
    }
    return file;
  }

  private File getNewPackageDir(VirtualDirectory rootDir, String strQualifiedPackageName, String module) {
    IFileSystemGosuClassRepository fileRepository = getFileRepository();
    // The repository chooses the directory under the module's root; mkdirs creates the whole path.
    File file = fileRepository.getDirForNewPackage(rootDir.getDirForModule(module), strQualifiedPackageName);
    if (file != null) {
      file.mkdirs();
    }
    return file;
  }

  private File getPackageDir(String strQualifiedPackageName, File rootDirectory) {
    IFileSystemGosuClassRepository fileRepository = getFileRepository();
    return fileRepository.findDirForPackage(strQualifiedPackageName, rootDirectory);
  }

  private RuleSetNode readFromFile(String strQualifiedClassName, String module) throws ParseResultsException {
    File classFile = getFile(strQualifiedClassName, module, false, false);
    // Returns null when the name does not resolve to an existing file.
    if (classFile != null && FileUtil.isFile(classFile)) {
      return readFromFile(classFile, strQualifiedClassName);
    } else {
      return null;
    }
  }

  /**
   * Creates the rule set node for a rule set source file.
   *
   * @param file                    A File object that defines the path of the rule set source file.
   * @param strQualifiedClassName   The fully-qualified name of the rule set.
   */
  protected RuleSetNode readFromFile(File file, String strQualifiedClassName) throws ParseResultsException {
    return new RuleSetNode(this, strQualifiedClassName, file);
  }

  private void writeToFile(File file, RuleTreeNode gsClassNode) {
    // Cached source is cleared through the whole subtree so getSource regenerates text from the
    // current node state.
    gsClassNode.clearCachedSourceRecursively();

    Writer writer = null;
    try {
      writer = new BufferedWriter(FileUtil.getFileWriter(file));
      writer.write(gsClassNode.getSource());
    } catch (Exception e) {
      throw new RuntimeException(e);
    } finally {
      if (writer != null) {
        try {
          writer.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  public boolean isReadOnlyForCustomers(String qualifiedClassName) {
    // read-only when the type carries the ReadOnly annotation; unknown types are not read-only
    try {
      return TypeSystem.getByFullName(qualifiedClassName).getTypeInfo()
              .hasAnnotation(TypeSystem.getByFullName("gw.lang.ReadOnly"));
    }
    catch (Exception e) {
      return false;
    }
  }

  public void replaceRootEntity(String qualifiedClassName, String newEntityName, String module) throws IOException {
    // Only .gr and .grs files are rewritten; order.txt and other companion files are left alone.
    for (File file : getFilesForRuleSet(qualifiedClassName, module)) {
      if (FileUtil.getExt(file).equals(".gr") || FileUtil.getExt(file).equals(".grs")) {
        String fileContents = FileUtil.readFile(file);
        String newContents;
        if (FileUtil.getExt(file).equals(".grs")) {
          // Rule set files only retarget their "bean : entity.X" declaration. Example:
          // newEntityName "Claim" gives "bean : entity.Claim".
          newContents = fileContents.replaceAll("bean : entity.[a-zA-Z0-9]*", "bean : entity." + newEntityName);
        } else {
          // Rule files rename any "name : entity.X" declaration too. Example: "Claim" gives "claim
          // : entity.Claim".
          newContents = fileContents.replaceAll("[a-zA-Z0-9]* : entity.[a-zA-Z0-9]*", StringUtils.uncapitalize(newEntityName) + " : entity." + newEntityName);
        }
        FileUtil.write(file, newContents);
      }
    }
  }

  private void putInFileCache(String module, String qualifiedName, File file) {
    synchronized (_ruleSetFileCache) {
      System.out.println("Storing " + module + " -- " + qualifiedName + " : " + file);
      Map<String, File> fileCache = _ruleSetFileCache.get(module);
      // The per-module map is created on first store; a null file value is stored as given.
      if (fileCache == null) {
        fileCache = new HashMap<String, File>();
        _ruleSetFileCache.put(module, fileCache);
      }
      fileCache.put(qualifiedName, file);
    }
  }

  private File getFromFileCache(String module, String qualifiedName) {
    File result = null;
    synchronized (_ruleSetFileCache) {
      Map<String, File> fileCache = _ruleSetFileCache.get(module);
      if (fileCache != null) {
        result = fileCache.get(qualifiedName);
      }
    }
    return result;
  }

  /**
   * Returns the removed file, or null when the module or name was not cached.
   */
  private File removeFromFileCache(String module, String qualifiedName) {
    File result = null;
    synchronized (_ruleSetFileCache) {
      System.out.println("Clearing " + module + " -- " + qualifiedName);
      Map<String, File> fileCache = _ruleSetFileCache.get(module);
      if (fileCache != null) {
        result = fileCache.remove(qualifiedName);
      }
    }
    return result;
  }

  private void clearFileCache() {
    synchronized (_ruleSetFileCache) {
      // Empties the cache for every module at once.
      _ruleSetFileCache.clear();
    }
  }
}
