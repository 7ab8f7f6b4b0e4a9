/*
 * Base behaviour for code generators. init builds a CodegenRunner from the generator's id, name
 * and codegen class name, and getRunner returns that runner, so getRunner returns null until init
 * has run. By default a generator supports extensions, runs incrementally and has a null app code,
 * which CodegenAction treats as matching any project.
 */
package com.elnovio.studio.codegen;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class AbstractIJCodeGenerator implements IJCodeGenerator
{
  protected CodegenRunner runner;

  @Override
  public void init( Project project )
  {
    runner = new CodegenRunner( project, getId(), getName(), getCodegenClassName() );
  }

  /**
   * @return the class name handed to the codegen runner
   */
  protected abstract String getCodegenClassName();

  @Override
  public boolean supportsExtensions()
  {
    return true;
  }

  @Override
  public boolean isIncremental()
  {
    return true;
  }

  @Override
  public String getAppCode() {
    return null;
  }

  @Override
  public CodegenRunner getRunner()
  {
    return runner;
  }

  @Override
  public boolean canProcessModule( Module module )
  {
    // Passing false leaves test roots out, so a module qualifies only if one of its non-test
    // source roots is a folder named exactly config.
    VirtualFile[] sourceFolders = ModuleRootManager.getInstance( module )
      .getSourceRoots( false );
    for( VirtualFile sourceFolder : sourceFolders )
    {
      if( "config".equals( sourceFolder.getName() ))
      {
        return true;
      }
    }
    return false;
  }
}
