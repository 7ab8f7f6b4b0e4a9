// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.builders.java;

import java.io.File;
import java.util.Set;
import org.jetbrains.jps.builders.BuildRootDescriptor;
import org.jetbrains.jps.incremental.ModuleBuildTarget;

public class JavaSourceRootDescriptor extends BuildRootDescriptor {
  public final File root;
  public final ModuleBuildTarget target;
  public final boolean isGeneratedSources;
  public final boolean isTemp;
  private final String myPackagePrefix;
  private final Set<File> myExcludes;

  public JavaSourceRootDescriptor(File root, ModuleBuildTarget target, boolean isGenerated, boolean isTemp,
                                  String packagePrefix, Set<File> excludes) {
    this.root = root;
    this.target = target;
    this.isGeneratedSources = isGenerated;
    this.isTemp = isTemp;
    myPackagePrefix = packagePrefix;
    myExcludes = excludes;
  }

  @Override
  public String getRootId() {
    // The id is the raw path here, while the platform's descriptor makes it system-independent,
    // with forward slashes.
    return root.getPath();
  }

  @Override
  public File getRootFile() {
    return root;
  }

  @Override
  public ModuleBuildTarget getTarget() {
    return target;
  }

  public String getPackagePrefix() {
    return myPackagePrefix;
  }

  @Override
  public boolean isGenerated() {
    return isGeneratedSources;
  }
}
