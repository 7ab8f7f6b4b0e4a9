/*
 * Plugs L10NBuilder into the JPS build as the single module-level builder of this service, making
 * a new instance on every createModuleLevelBuilders call. createBuilders returns an empty list, so
 * no target builders are added.
 */
package com.elnovio.studio.compiler.l10n;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.incremental.BuilderService;
import org.jetbrains.jps.incremental.ModuleLevelBuilder;
import org.jetbrains.jps.incremental.TargetBuilder;

public class L10NBuilderService extends BuilderService {
  @NotNull
  @Override
  public List<? extends ModuleLevelBuilder> createModuleLevelBuilders() {
    return Collections.singletonList(new L10NBuilder());
  }

  @NotNull
  @Override
  public List<? extends TargetBuilder<?, ?>> createBuilders() {
    return Collections.emptyList();
  }
}
