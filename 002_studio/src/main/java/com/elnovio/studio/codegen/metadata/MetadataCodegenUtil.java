/*
 * Assembles the CodegenConfig that the metadata code generator's runner receives. It holds the
 * generator's fixed identifiers and a single factory that copies the caller's module, file
 * changes, output directory, rebuild flag and monitor into a DefaultCodegenConfig, plus keyed
 * parameters for the class path and the MetadataCodegenIndex.
 */
package com.elnovio.studio.codegen.metadata;

import com.elnovio.pl.codegen.api.CodegenConfig;
import com.elnovio.pl.codegen.api.CodegenModule;
import com.elnovio.pl.codegen.api.DefaultCodegenConfig;
import com.elnovio.pl.codegen.api.ProgressMonitor;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * One-stop shopping for everything Metadata codegen.
 *
 */
public class MetadataCodegenUtil {
  /**
   * Returned by MetadataIJCodeGenerator.getId to identify this generator.
   */
  public static final String ID = "com.elnovio.pl.entity:entity-codegen";
  public static final String NAME = "Metadata";
  /**
   * Class name handed to the runner through getCodegenClassName.
   */
  public static final String CODEGEN_CLASS = "com.elnovio.pl.metadata.codegen.Codegen";

  /**
   * Parameter keys under which the class path and index are stored in the config map.
   */
  static final String CLASSPATH_PARAM = "classPath";
  static final String METADATA_INDEX_PARAM = "metadataIndex";

  /**
   * Initializes a metadata codegen config.
   *
   * @see com.elnovio.studio.codegen.AbstractIJCodeGenerator#runner
   * @see MetadataCodegenIndex
   *
   * @return A valid configuration instance containing codegen metadata parameters
   *         to be used with a defined codegen runner.
   */
  public static CodegenConfig createMetadataConfig(MetadataCodegenIndex metadataIndex,
                                                   CodegenModule module,
                                                   List<Path> updates,
                                                   List<Path> deletes,
                                                   boolean rebuild,
                                                   Path outputDir,
                                                   List<Path> classPath,
                                                   ProgressMonitor monitor,
                                                   @Nullable String locale,
                                                   @Nullable String displayPropertiesLocation) {
    CodegenConfig config = new DefaultCodegenConfig();
    config.setModule(module);
    config.setOutputDir(outputDir);
    config.setUpdatedFiles(updates);
    config.setDeletedFiles(deletes);
    config.setRebuild(rebuild);
    config.setMonitor(monitor);
    config.put(CLASSPATH_PARAM, classPath);
    config.put(METADATA_INDEX_PARAM, metadataIndex);

    // Locale and display-properties location are added only as a pair: if either is null, neither
    // key is set, e.g. a locale with no location leaves out both.
    if (locale != null && displayPropertiesLocation != null) {
      config.put("locale", locale);
      config.put("displayPropertiesUri", displayPropertiesLocation);
    }

    return config;
  }
}
