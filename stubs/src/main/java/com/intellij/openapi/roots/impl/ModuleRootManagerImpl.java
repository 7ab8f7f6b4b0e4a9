// Stand-in for the IDE platform's module roots (the module folder is its content and source root) (not the real platform).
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ModuleRootManagerImpl extends ModuleRootManager {
  private static final Map<Module, ModuleRootManagerImpl> ourInstances = new WeakHashMap<>();
  private final Module myModule;
  private final List<VirtualFile> myExtraSourceRoots = new ArrayList<>();
  private final List<Module> myDependencies = new ArrayList<>();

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

  public VirtualFile[] getSourceRoots() {
    List<VirtualFile> roots = new ArrayList<>(List.of(getContentRoots()));
    roots.addAll(myExtraSourceRoots);
    return roots.toArray(VirtualFile.EMPTY_ARRAY);
  }

  public Module[] getDependencies() {
    return myDependencies.toArray(new Module[0]);
  }

  public OrderEntry[] getOrderEntries() {
    return new OrderEntry[0];
  }

  public Sdk getSdk() {
    return null;
  }

  public ModifiableRootModel getModifiableModel() {
    return new ModifiableRootModel() {
      public void commit() {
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
