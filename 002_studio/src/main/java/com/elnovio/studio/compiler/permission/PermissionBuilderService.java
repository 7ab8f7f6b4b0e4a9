/*
 * Hands the JPS build one module-level PermissionBuilder and no target-level builders, so its work
 * runs inside the module build.
 */
package com.elnovio.studio.compiler.permission;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.incremental.BuilderService;
import org.jetbrains.jps.incremental.ModuleLevelBuilder;
import org.jetbrains.jps.incremental.TargetBuilder;

public class PermissionBuilderService extends BuilderService
{
  @NotNull
  @Override
  public List<? extends ModuleLevelBuilder> createModuleLevelBuilders()
  {
    // Each call builds a fresh PermissionBuilder; the returned list cannot be changed.
    return Collections.singletonList(new PermissionBuilder());
  }

  @NotNull
  @Override
  public List<? extends TargetBuilder<?, ?>> createBuilders()
  {
    // No target-level builders are offered.
    return Collections.emptyList();
  }
}
