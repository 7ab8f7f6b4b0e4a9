/*
 * Base for compile steps that run Gradle tasks through the Tooling API. A subclass supplies its
 * tasks, arguments and messages as a CompilerInfo and decides through isUpTpDate whether the work
 * is needed. execute checks isUpTpDate, skips the run on earlier errors or cancellation, runs the
 * tasks with runTask, reports a failure and then calls the onExecute hook. The remaining helpers
 * find module-relative folders for the up-to-date checks.
 */
package com.elnovio.studio.compiler.gradle;

import com.elnovio.studio.init.StudioApplication;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompileTask;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import gw.gosu.ij.util.BaloonlessNotification;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.gradle.tooling.BuildLauncher;
import org.gradle.tooling.GradleConnectionException;
import org.gradle.tooling.GradleConnector;
import org.gradle.tooling.ProjectConnection;
import org.gradle.tooling.ResultHandler;
import org.jetbrains.annotations.NotNull;

public abstract class GradleCompiler implements CompileTask
  {
  private static final Logger LOG = Logger.getInstance( GradleCompiler.class );

  public static final String[] NONE = new String[0];

  /**
   * Always returns true, so a Gradle failure never stops the build here; it only adds a message.
   * The elapsed time is logged and shown in every case, including skipped runs.
   */
  public boolean execute( CompileContext context )
    {
    long startTime = System.currentTimeMillis();

    try
      {
      if( !isUpTpDate( context ) )
        {
        //-- if the module has compilation error we dont continue
        if( context.getMessageCount( CompilerMessageCategory.ERROR ) == 0 && !context.getProgressIndicator().isCanceled() )
          {
          Project project = context.getProject();
          // The CompilerInfo fields are read directly: message sets the progress text, tasks and
          // args drive Gradle, and errorMessage is used on failure.
          CompilerInfo info = getTasksAndArguments( project );

          context.getProgressIndicator().setText( info.message );
          Exception exception = runTask( project.getBasePath(), info.tasks, info.args );
          if( exception != null )
            {
            // error records the text under the WARNING category, not ERROR.
            error( context, info.errorMessage );
            }

          // Called whether or not the Gradle run failed, so subclasses cannot assume the run
          // succeeded.
          onExecute( context );
          }
        }

      return true;
      }
    finally
      {
      // Worked example: a run of 1500 ms gives 1.5 and the text "WebAppCompiler task took 1.5s.".
      // A run that finishes within the same millisecond gives 0.0 and reports nothing.
      double dt = (System.currentTimeMillis() - startTime) / 1000.0;
      if (dt > 0.0) {
        String content = getClass().getSimpleName() + " task took " + dt+ "s.";
        LOG.info(content);
        System.err.println(content);

        Notifications.Bus.notify(new BaloonlessNotification("MyGroup", "", content, NotificationType.INFORMATION));
      }
      }
    }

  /**
   * Returns null when nothing failed; otherwise it returns the first failure recorded. Standard
   * output and error of the build are set to null.
   */
  public static Exception runTask( String basePath, String[] tasks, String[] arguments )
    {
    ProjectConnection connection = null;
    // A one-slot array lets the anonymous ResultHandler store a failure, because inner classes
    // cannot assign a local variable.
    Exception[] exception = new Exception[1];
    try
      {
      GradleConnector gradleConnector = GradleConnector.newConnector()
        .forProjectDirectory( new File( basePath ) );

        File local_dot_gradle = new File(basePath, ".gradle");
        // A ".gradle" folder inside the project takes the place of the default Gradle user home,
        // but only if that folder exists.
        if (local_dot_gradle.exists()) {
          gradleConnector.useGradleUserHomeDir(local_dot_gradle);
        }

      connection = gradleConnector.connect();

      BuildLauncher launcher = connection.newBuild();

      launcher.forTasks( tasks );
      launcher.withArguments( arguments );
      launcher.setStandardOutput( null );
      launcher.setStandardError( null );

      // If JAVA_HOME is unset, new File receives null and throws NullPointerException, which the
      // catch below turns into the returned exception.
      launcher.setJavaHome( new File(System.getenv("JAVA_HOME")) );

      launcher.run( new ResultHandler<Void>()
        {
        @Override
        public void onComplete( Void result )
          {
          }

        @Override
        public void onFailure( GradleConnectionException failure )
          {
          exception[0] = failure;
          }
        } );
      }
    catch( Throwable e )
      {
      e.printStackTrace();
      // Errors that are not Exceptions are wrapped in RuntimeException so the return type can stay
      // Exception.
      exception[0] = e instanceof Exception ? (Exception)e : new RuntimeException( e );
      }
    finally
      {
      // The connection is closed on every path, but only if connect succeeded.
      if( connection != null )
        {
        connection.close();
        }
      }
    return exception[0];
    }

  /**
   * Hook for subclasses that runs after the Gradle tasks; it does nothing by default.
   */
  protected void onExecute(CompileContext context) {

  }

  @NotNull
  protected abstract CompilerInfo getTasksAndArguments( Project project );

  protected void error( CompileContext context, String message )
    {
    context.addMessage( CompilerMessageCategory.WARNING, message, null, 0, 0 );
    }

  public abstract boolean isUpTpDate( final CompileContext context );

  protected boolean exists( String path, Path folder )
    {
    Path folderPath = folder.resolve( path );
    return folderPath != null && Files.exists( folderPath );
    }

  protected Module getAppModule( CompileContext context )
    {
    return StudioApplication.getInstance( context.getProject() ).getAppModule();
    }

  /**
   * Resolves path against the directory that holds the module file. It returns the result only
   * when that directory exists and null in every other case, including a null module or a module
   * with no file, so callers can use a null check as the existence test.
   */
  protected Path getPath( Module module, String path )
    {
    if( module != null && module.getModuleFile() != null )
      {
      Path moduleDir = Paths.get( module.getModuleFile().getCanonicalPath() );
      if( moduleDir != null && Files.exists( moduleDir ) )
        {
        Path dir = moduleDir.getParent().resolve( path );
        if( dir != null && Files.exists( dir ) )
          {
          return dir;
          }
        }
      }
    return null;
    }

  /**
   * Carries the Gradle task names, the command-line arguments, the progress text and the failure
   * text for a single run.
   */
  public static class CompilerInfo
    {
    final String[] tasks;
    final String[] args;
    final String message;
    final String errorMessage;

    public CompilerInfo( String[] tasks, String[] args, String message, String errorMessage )
      {
      this.tasks = tasks;
      this.args = args;
      this.message = message;
      this.errorMessage = errorMessage;
      }
    }
  }
