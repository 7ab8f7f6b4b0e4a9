/*
 * Registers LocalizationBuilder with the JPS build as this service's only module-level builder,
 * creating a new instance each time createModuleLevelBuilders is called. Because createBuilders
 * returns an empty list, the service adds no target builders.
 */
package com.elnovio.studio.compiler.localization;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.incremental.BuilderService;
import org.jetbrains.jps.incremental.ModuleLevelBuilder;
import org.jetbrains.jps.incremental.TargetBuilder;

public class LocalizationBuilderService extends BuilderService {
  @NotNull
  @Override
  public List<? extends ModuleLevelBuilder> createModuleLevelBuilders() {
    return Collections.singletonList(new LocalizationBuilder());
  }

  @NotNull
  @Override
  public List<? extends TargetBuilder<?, ?>> createBuilders() {
    return Collections.emptyList();
  }
}
