// Stand-in for the IDE platform's module roots (the module folder is its content root; the source roots are those its module file declares) (not the real platform).
package com.intellij.openapi.roots.impl;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ModuleRootManagerImpl extends ModuleRootManager {
  private static final Map<Module, ModuleRootManagerImpl> ourInstances = new WeakHashMap<>();
  private final Module myModule;
  private final List<VirtualFile> myExtraSourceRoots = new ArrayList<>();
  private final List<Module> myDependencies = new ArrayList<>();
  private long myModuleFileStamp;
  private List<Element> myDeclaredFolders;

  private ModuleRootManagerImpl(Module module) {
    myModule = module;
  }

  public static synchronized ModuleRootManagerImpl getInstanceImpl(Module module) {
    return ourInstances.computeIfAbsent(module, ModuleRootManagerImpl::new);
  }

  public VirtualFile[] getContentRoots() {
    VirtualFile root = myModule instanceof ModuleImpl ? LocalFileSystem.getInstance().findFileByIoFile(((ModuleImpl) myModule).getDir()) : null;
    return root == null ? VirtualFile.EMPTY_ARRAY : new VirtualFile[]{root};
  }

  /**
   * The source folders that the module file (.iml) declares under its content, with the ones added
   * since; the content roots when the module file declares none.
   */
  public VirtualFile[] getSourceRoots() {
    return getSourceRoots(true);
  }

  public VirtualFile[] getSourceRoots(boolean includingTests) {
    List<VirtualFile> roots = new ArrayList<>();
    List<Element> declared = declaredSourceFolders();
    // With no declared source folders the content root itself counts as a source root; the
    // platform then reports none.
    if (declared.isEmpty()) roots.addAll(List.of(getContentRoots()));
    for (Element folder : declared) {
      if (!includingTests && "true".equals(folder.getAttribute("isTestSource"))) continue;
      VirtualFile root = folderFile(folder);
      if (root != null) roots.add(root);
    }
    for (VirtualFile root : myExtraSourceRoots) if (!roots.contains(root)) roots.add(root);
    return roots.toArray(VirtualFile.EMPTY_ARRAY);
  }

  /** True when the module file declares the folder as a resource root (type="java-resource"). */
  public boolean isResourceRoot(VirtualFile file) {
    for (Element folder : declaredSourceFolders()) {
      if (folder.getAttribute("type").endsWith("resource") && file.equals(folderFile(folder))) return true;
    }
    return false;
  }

  private VirtualFile folderFile(Element folder) {
    if (!(myModule instanceof ModuleImpl)) return null;
    String url = folder.getAttribute("url").replace("$MODULE_DIR$", ((ModuleImpl) myModule).getDir().getPath());
    return LocalFileSystem.getInstance().findFileByIoFile(new File(url.startsWith("file://") ? url.substring("file://".length()) : url));
  }

  /** The sourceFolder elements of the module file's content entries. */
  private synchronized List<Element> declaredSourceFolders() {
    List<Element> folders = new ArrayList<>();
    File moduleFile = myModule instanceof ModuleImpl ? new File(myModule.getModuleFilePath()) : null;
    if (moduleFile == null || !moduleFile.isFile()) return folders;
    if (moduleFile.lastModified() == myModuleFileStamp) return myDeclaredFolders;
    myModuleFileStamp = moduleFile.lastModified();
    myDeclaredFolders = folders;
    try {
      NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(moduleFile).getElementsByTagName("sourceFolder");
      for (int i = 0; i < list.getLength(); i++) folders.add((Element) list.item(i));
    }
    catch (Exception e) {
      System.err.println("Cannot read module file " + moduleFile + ": " + e);
    }
    return folders;
  }

  public Module[] getDependencies() {
    return myDependencies.toArray(new Module[0]);
  }

  public OrderEntry[] getOrderEntries() {
    // Always empty here, unlike the platform, which lists the module's SDK, libraries and module
    // dependencies.
    return new OrderEntry[0];
  }

  public Sdk getSdk() {
    // Always null, unlike the platform, which gives the module's own SDK or the project's
    // inherited one.
    return null;
  }

  public ModifiableRootModel getModifiableModel() {
    return new ModifiableRootModel() {
      // Commit does nothing here, since the model's changes reach this manager at once; on the
      // platform they apply only on commit, and dispose discards them.
      public void commit() {
      }

      public void dispose() {
      }

      public void addModuleOrderEntry(Module module) {
        myDependencies.add(module);
      }

      public VirtualFile[] getContentRoots() {
        return ModuleRootManagerImpl.this.getContentRoots();
      }

      public ContentEntry[] getContentEntries() {
        List<ContentEntry> entries = new ArrayList<>();
        for (VirtualFile root : getContentRoots()) {
          entries.add(new ContentEntry() {
            public VirtualFile getFile() {
              return root;
            }

            public void addSourceFolder(VirtualFile file, boolean isTestSource) {
              myExtraSourceRoots.add(file);
            }
          });
        }
        return entries.toArray(new ContentEntry[0]);
      }

      public Module getModule() {
        return myModule;
      }
    };
  }
}
