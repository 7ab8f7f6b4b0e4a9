/*
 * Turns values of the form dotted.parent.dirs.name-version into file names and config-relative
 * paths for API YAML, JSON schema and JSON mapping files, and picks one file among candidates by
 * module. The two group getters apply YAML_VALUE_PATTERN. The name builders append an extension,
 * getParentPath turns dots into slashes, and the relative-path builders join a config root, that
 * parent path and the file name.
 */
package com.elnovio.studio.integration.navigation;

import com.elnovio.studio.metadata.MDUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class YamlJsonFilePathUtil {

  private static final String  EMPTY = "";
  private static final String YAML_EXTENSION = ".swagger.yaml";
  private static final String JSON_SCHEMA_EXTENSION = ".schema.json";
  private static final String JSON_MAPPING_EXTENSION = ".mapping.json";

  private static final String CONFIG_INTEGRATION_APIS_ROOT = "config/integration/apis/";
  private static final String CONFIG_INTEGRATION_SCHEMAS_ROOT = "config/integration/schemas/";
  private static final String CONFIG_INTEGRATION_MAPPINGS_ROOT = "config/integration/mappings/";

  /**
   * For a.b.dependencySets-4.13.0, find makes the greedy optional prefix back off to the last dot
   * after which name-dash-version still matches: group 2 is a.b and group 4 is
   * dependencySets-4.13.0. With no such dot the prefix is skipped and group 2 is null.
   */
  private static final Pattern YAML_VALUE_PATTERN = Pattern.compile("((.+)(\\.))?(([a-zA-Z0-9_]*)-([0-9]+(\\.[0-9]+)*)(-.+)?)");

  private static final int PARENT_DIRS_GROUP = 2; // corresponds to (.+)
  private static final int FILE_NAME_GROUP = 4; // corresponds to (fileName)-([0-9]+(\.[0-9]+)*)(-.+)?

  public static String getParentDirs(String path) {
    Matcher matcher = YAML_VALUE_PATTERN.matcher(path);
    if (matcher.find())  {
      return matcher.group(PARENT_DIRS_GROUP) == null ? EMPTY : matcher.group(PARENT_DIRS_GROUP);
    }
    return EMPTY;
  }

   public static String getFileNameWithoutExtension(String path) {
    Matcher matcher = YAML_VALUE_PATTERN.matcher(path);
    if (matcher.find())  {
      // A value with no dash followed by digits does not match, so this returns empty and the name
      // builders yield just the extension, such as .swagger.yaml.
      return matcher.group(FILE_NAME_GROUP) == null ? EMPTY : matcher.group(FILE_NAME_GROUP);
    }
    return EMPTY;
  }

  public static String getYamlApisFileNameWithExtension(String path) {
    // Empty or null input yields null instead of a bare extension.
    if (StringUtils.isEmpty(path)) return null;
    return getFileNameWithoutExtension(path) + YAML_EXTENSION;
  }

  public static String getJsonSchemaFileNameWithExtension(String path) {
    if (StringUtils.isEmpty(path)) return null;
    return getFileNameWithoutExtension(path) + JSON_SCHEMA_EXTENSION;
  }

  public static String getJsonMappingFileNameWithExtension(String path) {
    if (StringUtils.isEmpty(path)) return null;
    return getFileNameWithoutExtension(path) + JSON_MAPPING_EXTENSION;
  }

  public static String getParentPath(String path) {
    // A trailing slash is added so the file name can be appended directly; a value with no parent
    // part gives an empty prefix.
    return !StringUtils.isEmpty(getParentDirs(path)) ?
        getParentDirs(path).replace(".", "/") + "/" : EMPTY;
  }

  /**
   * Example: a.b.dependencySets-4.13.0 yields
   * config/integration/apis/a/b/dependencySets-4.13.0.swagger.yaml.
   */
  public static String getApisRelativePath(String origRefValue) {
    return CONFIG_INTEGRATION_APIS_ROOT + getParentPath(origRefValue) + getYamlApisFileNameWithExtension(origRefValue);
  }

  public static String getSchemasRelativePath(String origRefValue) {
    return CONFIG_INTEGRATION_SCHEMAS_ROOT + getParentPath(origRefValue) + getJsonSchemaFileNameWithExtension(origRefValue);
  }

  public static String getMappingsRelativePath(String origRefValue) {
    return CONFIG_INTEGRATION_MAPPINGS_ROOT + getParentPath(origRefValue) + getJsonMappingFileNameWithExtension(origRefValue);
  }

  public static <T> T resolveNullableChain(Supplier<T> resolver) {
    // Any NullPointerException raised anywhere inside the supplier is caught, so one call covers a
    // whole chain of dereferences.
    try {
      return resolver.get();
    } catch (NullPointerException e) {
      return null;
    }
  }

 static VirtualFile getFileInHighestModule(Collection<VirtualFile> files, Module containingModule,
                                               Project project) {
    // A candidate in the containing module is preferred; if several qualify, findAny may return
    // any of them.
    Optional<VirtualFile> target = files.stream()
        .filter(f -> containingModule.equals(MDUtil.getModule(f, project)))
        .findAny();
    // Otherwise the file whose module ranks highest under the project's module dependency
    // comparator wins; files must be non-empty.
    return target.orElseGet(
        () -> Collections.max(files, Comparator.comparing(file -> ModuleUtilCore.findModuleForFile(file, project), ModuleManager.getInstance(project).moduleDependencyComparator())));
  }
}
