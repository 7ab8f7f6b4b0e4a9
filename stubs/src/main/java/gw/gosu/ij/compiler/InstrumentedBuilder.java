// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.compiler;

import java.io.IOException;

import org.jetbrains.jps.ModuleChunk;
import org.jetbrains.jps.builders.DirtyFilesHolder;
import org.jetbrains.jps.builders.java.JavaSourceRootDescriptor;
import org.jetbrains.jps.incremental.BuilderCategory;
import org.jetbrains.jps.incremental.CompileContext;
import org.jetbrains.jps.incremental.ModuleBuildTarget;
import org.jetbrains.jps.incremental.ModuleLevelBuilder;
import org.jetbrains.jps.incremental.ProjectBuildException;

/** A module-level builder whose build step is {@link #doBuild}. */
public abstract class InstrumentedBuilder extends ModuleLevelBuilder {
  protected InstrumentedBuilder(BuilderCategory category) { super(category); }

  public abstract ExitCode doBuild(CompileContext context, ModuleChunk chunk,
                                   DirtyFilesHolder<JavaSourceRootDescriptor, ModuleBuildTarget> dirtyFilesHolder,
                                   OutputConsumer outputConsumer) throws ProjectBuildException;

  /**
   * In this stub, build only hands its arguments to doBuild and returns its exit code, with no
   * step around it.
   */
  @Override
  public ExitCode build(CompileContext context, ModuleChunk chunk,
                        DirtyFilesHolder<JavaSourceRootDescriptor, ModuleBuildTarget> dirtyFilesHolder,
                        OutputConsumer outputConsumer) throws ProjectBuildException, IOException {
    return doBuild(context, chunk, dirtyFilesHolder, outputConsumer);
  }
}
