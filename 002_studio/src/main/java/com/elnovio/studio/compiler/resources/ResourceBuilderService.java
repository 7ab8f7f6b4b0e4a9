/*
 * Adds one module-level ResourceBuilder to the JPS build while declaring no new build target types
 * and no target-level builders.
 */
package com.elnovio.studio.compiler.resources;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.builders.BuildTargetType;
import org.jetbrains.jps.incremental.BuilderService;
import org.jetbrains.jps.incremental.ModuleLevelBuilder;
import org.jetbrains.jps.incremental.TargetBuilder;

public class ResourceBuilderService extends BuilderService
{
  @NotNull
  @Override
  public List<? extends BuildTargetType<?>> getTargetTypes()
  {
    // With no custom target types declared, ResourceBuilder runs under the module targets JPS
    // already defines.
    return Collections.emptyList();
  }

  @NotNull
  @Override
  public List<? extends ModuleLevelBuilder> createModuleLevelBuilders()
  {
    // Each call creates a fresh ResourceBuilder in an unmodifiable single-element list.
    return Collections.singletonList(new ResourceBuilder());
  }

  @NotNull
  @Override
  public List<? extends TargetBuilder<?, ?>> createBuilders()
  {
    // Empty, so no target-level builder is offered.
    return Collections.emptyList();
  }
}
