/*
 * Exposes one shared controller whose resource root is the GOSU_CLASSES_DIR directory. When any
 * externally changed path ends in .xsd or .gx, it refreshes schemas across all type loaders and
 * sends GosuClassAdminService an "xsd#" update. initDefault separately pushes a GXTypeLoader onto
 * the global type loader stack.
 */
package com.elnovio.studio.shell.gx;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.pl.system.resource.FileChangeType;
import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.pl.system.service.GosuClassAdminService;
import com.elnovio.studio.shell.RemoteServiceRefresher;

import gw.xml.xsd.typeloader.XSDTypeLoaderBase;

import java.util.Map;
import java.util.Set;

public class GXResourceController extends ResourceController {

  private static final GXResourceController INSTANCE = new GXResourceController();

  public static GXResourceController instance() {
    return INSTANCE;
  }

  public VirtualDirectory getResourceRootDir() {
    return CommonsConfigResourceKeys.GOSU_CLASSES_DIR.getDir();
  }

  /**
   * Registers the loader of the GX models that the class folders hold.
   */
  public static void initDefault() {
    gw.lang.reflect.TypeSystem.pushGlobalTypeLoader(new com.elnovio.commons.system.gx.GXTypeLoader());
  }

  @Override
  public void notifyOfExternallyChangedFiles(Map<FileChangeType, Set<String>> changes, Map<String, Set<String>> qualifiedFileNameToQualifiedTypeName) {
    // The return after the first matching file means one batch triggers at most one refresh,
    // however many schema files it contains. A batch with no .xsd or .gx path does nothing.
    for (Set<String> set : changes.values()) {
      for (String changedFile : set) {
        if (changedFile.endsWith(".xsd") || changedFile.endsWith(".gx")) {
          XSDTypeLoaderBase.refreshSchemasFromAllTypeLoaders();
          RemoteServiceRefresher.instance(GosuClassAdminService.class).updated("xsd#", false, null);
          return;
        }
      }
    }
  }

}
