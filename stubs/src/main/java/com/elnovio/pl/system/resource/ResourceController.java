// Stand-in for the application platform's resource controller (not the real platform).
package com.elnovio.pl.system.resource;

import com.elnovio.modules.file.MultiDirectory;
import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.pl.system.dependency.PLDependencies;
import gw.api.scm.IScmAdapter;
import gw.lang.reflect.ITypeLoader;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lists, reads and writes one kind of configuration file below its root folder in each module,
 * and tells its listeners of changes.
 */
public abstract class ResourceController {
  private static final List<ResourceController> ALL = new CopyOnWriteArrayList<ResourceController>();
  private final List<IResourceListener> _listeners = new CopyOnWriteArrayList<IResourceListener>();

  protected ResourceController() {
    ALL.add(this);
  }

  public static List<ResourceController> getAllResourceControllers() {
    return new ArrayList<ResourceController>(ALL);
  }

  public static IScmAdapter getScmAdapter() {
    IScmConfig config = PLDependencies.getScmConfig();
    return config == null ? null : config.getSCMAdapter();
  }

  public abstract VirtualDirectory getResourceRootDir();

  /** The type loader whose types come from this controller's files, if any. */
  protected Class<? extends ITypeLoader> getAssociatedTypeLoader() {
    return null;
  }

  public MultiDirectory getFileSource() {
    return new MultiDirectory(getResourceRootDir().resolve());
  }

  public File getRootDirForModule(String module) {
    return getResourceRootDir().getDirForModule(module);
  }

  public File getRootDirForFile(File file) {
    String path = file.getAbsolutePath();
    for (File root : getResourceRootDir().getRootByModule().values()) {
      if (path.startsWith(root.getAbsolutePath() + File.separator)) {
        return root;
      }
    }
    return null;
  }

  public void addResourceListener(IResourceListener listener) {
    _listeners.add(listener);
  }

  public void notifyOfExternallyChangedFiles(Map<FileChangeType, Set<String>> changes, Map<String, Set<String>> qualifiedFileNameToQualifiedTypeName) {
  }

  protected void fireResourceCreatedEvent(String strTypeName, boolean bExternal, Object auxData) {
    for (IResourceListener listener : _listeners) {
      listener.created(strTypeName, bExternal, auxData);
    }
  }

  protected void fireResourceUpdatedEvent(String strTypeName, boolean bExternal, Object auxData) {
    for (IResourceListener listener : _listeners) {
      listener.updated(strTypeName, bExternal, auxData);
    }
  }

  protected void fireResourceDeletedEvent(String strTypeName, boolean bExternal, Object auxData) {
    for (IResourceListener listener : _listeners) {
      listener.deleted(strTypeName, bExternal, auxData);
    }
  }
}
