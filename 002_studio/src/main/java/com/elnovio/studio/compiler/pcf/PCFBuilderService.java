/*
 * Registers one PCFBuilder with the JPS build as a module-level builder, and contributes no
 * target-level builders.
 */
package com.elnovio.studio.compiler.pcf;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.incremental.BuilderService;
import org.jetbrains.jps.incremental.ModuleLevelBuilder;
import org.jetbrains.jps.incremental.TargetBuilder;

public class PCFBuilderService extends BuilderService
{
  @NotNull
  @Override
  public List<? extends ModuleLevelBuilder> createModuleLevelBuilders()
  {
    // A new builder is created on each call, returned in an immutable single-element list.
    return Collections.singletonList(new PCFBuilder());
  }

  @NotNull
  @Override
  public List<? extends TargetBuilder<?, ?>> createBuilders()
  {
    // Empty, so this service adds no per-target build steps.
    return Collections.emptyList();
  }
}
