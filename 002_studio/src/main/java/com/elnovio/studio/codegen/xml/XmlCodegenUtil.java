/*
 * Shared constants and helpers for the XML codegen integration: recognised file extensions, source
 * root names, config parameter keys and default extra types. createConfig turns a module, an index
 * and the changed files into a CodegenConfig. Two predicates read the gw-xml jar version from a
 * runner's class path to decide whether incremental mode and bytecode generation apply.
 */
package com.elnovio.studio.codegen.xml;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.elnovio.pl.codegen.api.CodegenConfig;
import com.elnovio.pl.codegen.api.CodegenModule;
import com.elnovio.pl.codegen.api.DefaultCodegenConfig;
import com.elnovio.pl.codegen.api.ProgressMonitor;
import com.elnovio.studio.codegen.CodegenRunner;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import gw.xml.codegen.api.IXmlCodegenIndex;

import java.net.URL;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

public class XmlCodegenUtil {
  public static final String RES_DIR = "res";
  public static final Set<String> SOURCE_ROOTS = Sets.newHashSet(RES_DIR,"src","gsrc","gtest");
  public static final Key<Map<String, CodegenModule>> MODULES_KEY = Key.create("XML_MODULES");
  public static final String NAME = "Xml";
  public static final String ID = "com.elnovio.pl.xml:gw-xml-codegen";
  public static final String CODEGEN_CLASS = "gw.internal.xml.codegen.XmlCodeGenerator";
  private static final String STUDIO_PARAM = "studio";
  private static final String VERBOSE_PARAM = "verbose";
  private static final String INDEX = "index";
  public static final String GW_XML_MODULE = "gwxmlmodule.xml";
  public static final String GW_XML = ".gwxml";
  public static final String ADDITIONAL_TYPES_PARAM = "additionalTypes";
  public static final String LOCALE = "locale";
  public static final String DISPLAY_PROPERTIES_URI = "displayPropertiesUri";
  public static final Set<String> XML_EXTENSIONS = Sets.newHashSet("xsd", "xsdi", "wsdl", "gx");
  /**
   * Must match the whole URL path, and the version must start with a digit. For example,
   * /lib/gw-xml-2.5.0.jar yields group 1 = 2.5.0, while a jar named gw-xml-codegen-1.jar does not
   * match.
   */
  private static final Pattern GW_XML_LIB_PATTERN = Pattern.compile(".+/gw-xml-(\\d.+)\\.jar");

  public static final String OUTPUT_SOURCES_DIR_PARAM = "outputSourcesDir";

  public static final String[] DEFAULT_ADDITIONAL_TYPES = {
    "gw.lang.Blob",
    "gw.api.financials.CurrencyAmount",
    "gw.pl.currency.MonetaryAmount",
    "gw.api.database.spatial.SpatialPoint",
    "gw.api.database.spatial.SpatialPolygon",
    "gw.xml.xsd.ArrayAction"
  };


  public static List<Path> filterSourcePaths(Iterable<Path> sourceDirs) {
    // Returns a new list, leaving the input untouched. The predicate is a static field declared
    // below, but it is set when the class loads, before this method can run.
    return Lists.newArrayList(Iterables.filter(sourceDirs, GEN_FOLDER_FILTER));
  }

  //filter out directories which are output dirs for codegens.  these should not be considered as source directories for codegen.
  //gsrc/generated & gsrc/config need to be excluded.
  private static final Predicate<Path> GEN_FOLDER_FILTER = (p) -> {
    int pathLength = p.getNameCount();
    // A root path such as / has no name elements and is excluded rather than passed to getName.
    if (pathLength <= 0) {
      return false;
    }
    String last = p.getName(pathLength - 1).toString();
    return !"generated".equals(last) && !"config".equals(last);
  };

  /**
   * Fixed settings go through typed setters, and the rest are string-keyed parameters read by the
   * generator. Studio mode is always on and verbose output always off.
   */
  public static CodegenConfig createConfig(
    CodegenModule codegenModule,
    IXmlCodegenIndex index,
    List<Path> updates,
    List<Path> deletes,
    boolean rebuild,
    Path outputDir,
    ProgressMonitor monitor,
    @Nullable String locale,
    @Nullable String displayPropertiesLocation,
    @Nullable Path outputSourcesDir
  ) {
    CodegenConfig config = new DefaultCodegenConfig();


    config.setModule(codegenModule);
    config.setOutputDir(outputDir);
    config.setUpdatedFiles(updates);
    config.setDeletedFiles(deletes);
    config.setRebuild(rebuild);
    config.setMonitor(monitor);
    config.put(STUDIO_PARAM, true);
    // A fresh mutable set is built on each call, so one config never shares its additional-types
    // set with another.
    config.put(ADDITIONAL_TYPES_PARAM, new HashSet<>(Arrays.asList(DEFAULT_ADDITIONAL_TYPES)));
    config.put(VERBOSE_PARAM, false);
    config.put(INDEX, index);
    // When no sources directory is given, the key is left out entirely rather than stored as null.
    if (outputSourcesDir != null) {
      config.put(OUTPUT_SOURCES_DIR_PARAM, outputSourcesDir);
    }

    // Locale and display-properties URI are set only as a pair. If either is null, neither key is
    // written.
    if (locale != null && displayPropertiesLocation != null) {
      config.put(LOCALE, locale);
      config.put(DISPLAY_PROPERTIES_URI, displayPropertiesLocation);
    }
    return config;
  }

  public static boolean isXmlFile(VirtualFile file) {
    // The match is case-sensitive, so Foo.XSD is not recognised. A file with no extension gives
    // null, which a HashSet reports as absent.
    return XML_EXTENSIONS.contains(file.getExtension());
  }

  public static boolean isIncrementalModeSupported(CodegenRunner runner) {
    // incremental mode is unsupported only by 1.x versions of the gw-xml jar
    String version = getGwXmlModuleVersion(runner);
    // When no gw-xml jar is on the class path, the version is null and incremental mode counts as
    // supported. For example, 1.9 returns false, while 2.0 or 10.1 return true.
    return version == null || !version.startsWith("1.");
  }

  public static boolean isGenerateBytecode(CodegenRunner runner) {
    String version = getGwXmlModuleVersion(runner);
    if (version == null) {
      return true;
    }
    // Splits only at the first dot, so 3.1.4 becomes 3 and 1.4; major 3 returns true, and 2.9
    // returns false. A missing jar means bytecode is generated. If the text before the first dot
    // is not an integer, parseInt throws NumberFormatException.
    String[] majorVersionParts = version.split("\\.", 2);
    int major = Integer.parseInt(majorVersionParts[0]);
    return major >= 3;
  }

  private static String getGwXmlModuleVersion(CodegenRunner runner) {
    // The first class-path entry matching the jar pattern decides the version; later matches are
    // ignored.
    List<URL> classPath = runner.getClassPath();
    for (URL jarLoc : classPath) {
      String jar = jarLoc.getPath();
      Matcher matcher = GW_XML_LIB_PATTERN.matcher(jar);
      if (matcher.matches()) {
        return matcher.group(1);
      }
    }
    return null;
  }
}
