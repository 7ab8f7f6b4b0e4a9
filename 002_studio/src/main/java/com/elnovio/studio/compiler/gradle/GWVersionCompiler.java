/*
 * Runs the Gradle tasks that generate the web application's version files. It adds a third task
 * when the application code is "px", and it treats the step as done when a customer build is
 * active or when generated/gw-version.properties already sits beside the app module file.
 * Otherwise the step is due, and a rebuild always makes it due.
 */
package com.elnovio.studio.compiler.gradle;

import com.elnovio.studio.init.StudioApplication;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public class GWVersionCompiler extends GradleCompiler {

  @Override
  @NotNull
  protected CompilerInfo getTasksAndArguments( Project project ) {
    // The "px" application gets the extra createPlVersionFile task, and all other codes get only
    // the two shared tasks. Both variants pass no extra Gradle arguments.
    if( "px".equals( StudioApplication.getInstance( project ).getAppCode() ) ) {
      return new CompilerInfo( new String[]{"genGwVersion", "genModuleVersion", "createPlVersionFile"}, NONE, "Configuring Web Application...", "Could not generate app version files." );
    }
    return new CompilerInfo( new String[]{"genGwVersion", "genModuleVersion"}, NONE, "Configuring Web Application...", "Could not generate app version files." );
  }

  @Override
  public boolean isUpTpDate( final CompileContext context ) {
   return ApplicationManager.getApplication().runReadAction( (Computable<Boolean>) () -> {
     // A customer build never regenerates version files, even on rebuild, because this check comes
     // before the rebuild check.
     if( StudioApplication.getInstance(context.getProject()).isCustomerBuild() ) {
         return true;
     }
     if( context.isRebuild() ) {
       return false;
     }
     Path folder = getPath( getAppModule( context ), "generated" );
     return folder != null && exists("gw-version.properties", folder);
   } );
  }
}
