/*
 * Sorts virtual files into entity, typelist and data-type metadata by their extension, and checks
 * whether such a file sits in the expected directory layout. Entity and typelist files count as
 * top-level when they are in an entity or typelist directory under metadata or extensions, under a
 * config directory. Data-type files need a datatypes directory directly under config. In every
 * case the config directory must be directly under a content root of the module that contains it.
 */
package com.elnovio.studio.metadata.index;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;

public final class MetadataFileFilters {
  /**
   * Extensions are matched case-sensitively with equals. A file with no extension gets null from
   * getExtension, so it matches none of the groups.
   */
  private static final String TTI_EXT = "tti";
  private static final String TIX_EXT = "tix";
  private static final String TTX_EXT = "ttx";

  private static final String ETI_EXT = "eti";
  private static final String EIX_EXT = "eix";
  private static final String ETX_EXT = "etx";

  private static final String DTI_EXT = "dti";


  private MetadataFileFilters() {
  }

  public static boolean isEntityFile(VirtualFile file) {
    String extension = file.getExtension();

    return ETI_EXT.equals(extension) || EIX_EXT.equals(extension) || ETX_EXT.equals(extension);
  }

  public static boolean isTypeListFile(VirtualFile file) {
    String extension = file.getExtension();

    return TTI_EXT.equals(extension) || TIX_EXT.equals(extension) || TTX_EXT.equals(extension);
  }

  public static boolean isDataTypeFile(VirtualFile file) {
    return DTI_EXT.equals(file.getExtension());
  }

  public static boolean isMetadataFile(VirtualFile file) {
    return isEntityFile(file) || isTypeListFile(file) || isDataTypeFile(file);
  }

  /**
   * Accepts only the layout content-root/config/{metadata|extensions}/entity/file, with one of the
   * entity extensions.
   */
  public static boolean isTopLevelEntityFile(Project project, VirtualFile file) {
    if (isEntityFile(file)) {
      VirtualFile entityDir = file.getParent();

      if (entityDir != null && "entity".equals(entityDir.getName())) {
        VirtualFile datamodelDir = entityDir.getParent();
        return datamodelDir != null && isDatamodelDir(project, datamodelDir);
      }
    }
    return false;
  }

  /**
   * Same rule as for entity files, but with a typelist directory and one of the typelist
   * extensions.
   */
  public static boolean isTopLevelTypeListFile(Project project, VirtualFile file) {
    if (isTypeListFile(file)) {
      VirtualFile typelistDir = file.getParent();

      if (typelistDir != null && "typelist".equals(typelistDir.getName())) {
        VirtualFile datamodelDir = typelistDir.getParent();
        return datamodelDir != null && isDatamodelDir(project, datamodelDir);
      }
    }
    return false;
  }

  /**
   * Unlike the other two kinds, there is no metadata or extensions level here: the layout is
   * content-root/config/datatypes/file.dti.
   */
  public static boolean isTopLevelDataTypeFile(Project project, VirtualFile file) {
    if (isDataTypeFile(file)) {
      VirtualFile typelistDir = file.getParent();

      if (typelistDir != null && "datatypes".equals(typelistDir.getName())) {
        VirtualFile modulePathDir = typelistDir.getParent();
        if (modulePathDir != null && isConfigDir(project, modulePathDir)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * A file passes if any one of the three layout checks accepts it.
   */
  public static boolean isTopLevelMetadataFile(Project project, VirtualFile file) {
    return isTopLevelEntityFile(project, file) || isTopLevelTypeListFile(project, file) || isTopLevelDataTypeFile(project, file);
  }

  private static boolean isDatamodelDir(Project project, VirtualFile datamodelDir) {
    // The name test comes first, so other directories never reach the module lookup in
    // isConfigDir.
    if ("metadata".equals(datamodelDir.getName()) || "extensions".equals(datamodelDir.getName())) {
      VirtualFile configDir = datamodelDir.getParent();
      if (configDir != null && isConfigDir(project, configDir)) {
        return true;
      }
    }

    return false;
  }

  // A "config" directory counts only when it sits directly under a content root of its module.
  private static boolean isConfigDir(Project project, VirtualFile configDir) {
    if ("config".equals(configDir.getName())) {
      VirtualFile modulePathDir = configDir.getParent();
      if (modulePathDir != null) {
        // The module is looked up from the config directory itself, but the match is tested on its
        // parent. A config directory that belongs to no module fails.
        Module module = ModuleUtil.findModuleForFile(configDir, project);
        if (module != null) {
          for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
            if (modulePathDir.equals(root)) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }
}
