/*
 * Fetches platform configuration by running the Gradle task unpackUpstreamConfiguration and then
 * refreshing the virtual file system so that the unpacked files become visible. The step is
 * skipped for the "px" application and for customer builds. Outside a rebuild, it also counts as
 * done once both the config and webresources folders exist beside the module file of the
 * "<appCode>-pl" module.
 */
package com.elnovio.studio.compiler.gradle;

import com.elnovio.studio.init.StudioApplication;
import com.elnovio.studio.util.ExecutionUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFileManager;

import org.jetbrains.annotations.NotNull;

public class PlatformConfigCompiler extends GradleCompiler {
  @Override
  protected void onExecute(CompileContext context) {
    // The refresh runs after the Gradle task so the IDE picks up the files it unpacked.
    ExecutionUtil.runInDispatchThread(() -> {
        VirtualFileManager.getInstance().syncRefresh();
    } , true);
  }

  @Override
  @NotNull
  protected CompilerInfo getTasksAndArguments( Project project ) {
    return new CompilerInfo(new String[]{"unpackUpstreamConfiguration" }, GradleCompiler.NONE, "Retrieving Platform Configuration...", "Could not retrieve platform configuration files." );
  }

  @Override
  public boolean isUpTpDate( final CompileContext context ) {
    return ApplicationManager.getApplication().runReadAction( new Computable<Boolean>() {
      @Override
      public Boolean compute() {
        StudioApplication app = StudioApplication.getInstance( context.getProject() );
        // This check comes before the rebuild check, so a rebuild does not force the task for "px"
        // or customer builds.
        if( "px".equals( app.getAppCode() ) || app.isCustomerBuild() ) {
          return true;
        }
        if( context.isRebuild() ) {
          return false;
        }
        Module appPLModule = getAppPLModule(context);
        // If the "-pl" module is missing, getPath returns null and the step is treated as due.
        return getPath( appPLModule, "config" ) != null && getPath( appPLModule, "webresources" ) != null;
      }
    } );
  }

  /**
   * For example, application code "ab" looks up the module named "ab-pl", and the result is null
   * if no such module exists.
   */
  protected Module getAppPLModule(CompileContext context) {
    Project project = context.getProject();
    StudioApplication application = StudioApplication.getInstance(project);
    String moduleName =  application.getAppCode() + "-pl";
    return ModuleManager.getInstance(project).findModuleByName(moduleName);
  }
}
