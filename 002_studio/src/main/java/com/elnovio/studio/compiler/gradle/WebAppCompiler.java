/*
 * Builds the web application with Gradle, picking the task from marker files that record what kind
 * of source changed. The listener creates these markers through markDirty. determineDirtyState
 * reads them to choose a DirtyState, and that state supplies the Gradle command, arguments and
 * messages. After each execute, OSGi bundle jars are copied into the webapp's bundles folder and
 * every marker is deleted, so the next build counts as up to date until a new change is marked.
 */
package com.elnovio.studio.compiler.gradle;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.elnovio.studio.codegen.CodegenUtil;
import com.elnovio.studio.compiler.CompilerBundle;
import com.elnovio.studio.init.StudioApplication;
import com.elnovio.studio.settings.StudioSettings;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.compiler.CompilerPaths;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.impl.ModuleRootManagerImpl;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public class WebAppCompiler extends GradleCompiler {

  @Override
  public boolean execute( CompileContext context ) {
    // Bundle copying and marker deletion happen after the base run whatever its outcome, and also
    // when the run was skipped as up to date.
    boolean result = super.execute( context );

    ApplicationManager.getApplication().runReadAction( (Runnable)() -> copyOSGiBundles( context ) );
    ApplicationManager.getApplication().runReadAction( (Runnable)() -> deleteDirtyFile( context ) );

    return result;
  }

  /**
   * Removes one marker file for each DirtyState, so every kind of pending change is cleared at
   * once.
   */
  private void deleteDirtyFile( CompileContext context ) {
    Project project = context.getProject();
    StudioApplication application = StudioApplication.getInstance( project );
    Module appRunModule = application.getAppRunModule();
    for( DirtyState dirtyState: DirtyState.values() ) {
      delete( appRunModule, dirtyState.getFileName() );
    }
  }

  private void delete( Module appRunModule, String fileName ) {
    Path dirtyFile = resolve( appRunModule, "idea/webapp/" + fileName );
    if( dirtyFile != null && Files.exists( dirtyFile ) ) {
      try {
        Files.delete( dirtyFile );
      }
      catch( IOException e ) {
        //Ok if this fails.
      }
    }
  }

  /**
   * Creates the marker for dirtyState, but only when the webapp folder already exists. Marking the
   * same state twice does nothing the second time. A failure to create the file is rethrown
   * unchecked.
   */
  public static void markDirty(Project project, DirtyState dirtyState) {
    StudioApplication application = StudioApplication.getInstance(project);
    Module appRunModule = application.getAppRunModule();
    Path webapp = resolve(appRunModule, "idea/webapp");
    if(webapp != null && Files.exists(webapp)) {
      String fileName = dirtyState.getFileName();
      Path dirty = webapp.resolve( fileName );
      if (!Files.exists( dirty )) {
        try {
          Files.createFile(dirty);
        } catch (IOException e) {
          throw new RuntimeException( e );
        }
      }
    }
  }

  /**
   * Jars are copied from each dependency of the "<code>-osgi-group" module; the "px" code is
   * replaced by "pl" for this lookup. A module takes part only if its first content root holds a
   * bnd.bnd file and it has an idea/libs folder. Existing jars in bundles are overwritten.
   */
  private void copyOSGiBundles( CompileContext context ) {
    Project project = context.getProject();
    StudioApplication application = StudioApplication.getInstance( project );
    Module appRunModule = application.getAppRunModule();
    Path bundles = resolve( appRunModule, "idea/webapp/bundles" );
    if( bundles != null && Files.exists( bundles ) ) {
      String code = application.getAppCode();
      if ("px".equals(code)) {
        code = "pl";
      }
      Module osgiGroupModule = ModuleManager.getInstance( project ).findModuleByName( code + "-osgi-group" );
      if( osgiGroupModule != null ) {
        // The filter passed to getDependencies accepts every module.
        for( Module module : CodegenUtil.getDependencies( osgiGroupModule, m -> true ) ) {
          ModuleRootManagerImpl manager = (ModuleRootManagerImpl)ModuleRootManager.getInstance( module );
          // Modules without a content root are skipped.
          VirtualFile[] contentRoots = manager.getContentRoots();
          if( contentRoots.length == 0 ) {
            continue;
          }
          VirtualFile contentRoot = contentRoots[0];
          VirtualFile bndFile = contentRoot.findFileByRelativePath( "bnd.bnd" );
          if( bndFile != null && bndFile.exists() ) {

            Path libDirectory = resolve( module, "idea/libs" );
            if( libDirectory != null && Files.exists( libDirectory ) ) {
              try {
                try( Stream<Path> list = Files.list( libDirectory ) ) {
                  list.filter( file -> file.getFileName().toString().endsWith( ".jar" ) )
                    .forEach( file -> {
                      try {
                        Files.copy( file, bundles.resolve( file.getFileName() ), StandardCopyOption.REPLACE_EXISTING );
                      }
                      catch( IOException e ) {
                        // A single jar that cannot be copied yields a warning, and the remaining
                        // jars are still copied.
                        reportError( file, e, context, CompilerMessageCategory.WARNING );
                      }
                    } );
                }
              }
              catch( IOException e ) {
                // A libs folder that cannot be listed is reported as an error against that folder.
                reportError( libDirectory, e, context, CompilerMessageCategory.ERROR );
              }
            }
          }
        }
      }
    }
  }

  private void reportError( Path path, IOException e, CompileContext context, CompilerMessageCategory category ) {
    context.addMessage( category, "Cannot copy OSGi bundle(s). (" + e.getLocalizedMessage() + ")", path.toString(), 0, 0 );
  }

  /**
   * Goes two levels up from the module's output path and resolves path there. For example, output
   * "/a/b/c" with "idea/webapp" gives "/a/idea/webapp". The result may not exist, so callers check
   * it.
   */
  private static Path resolve( Module module, String path ) {
    String outputPath = CompilerPaths.getModuleOutputPath( module, false );
    if( outputPath != null ) {
      Path outputDirectoryPath = FileSystems.getDefault().getPath( outputPath );
      if( outputDirectoryPath != null ) {
        return outputDirectoryPath.getParent().getParent().resolve( path );
      }
    }
    return null;
  }

  @Override
  @NotNull
  protected CompilerInfo getTasksAndArguments( Project project ) {
    // Worked example: with only dirty-js present and minification off, tasks are
    // ["compileJavascript"] and args are ["-Dgw.webapp.dir=idea/webapp", "-Pprod=false"]. With ALL
    // in a customer build, tasks are ["compile", "webResources"] and args start with "-x", "jar".
    Path webappDir = getWebappDir( project );
    List<String> tasks = new ArrayList<>();
    List<String> args = new ArrayList<>();

    DirtyState dirtyState = determineDirtyState( webappDir );
    tasks.add( dirtyState.getCommand() );
    args.addAll( dirtyState.getArgs() );

    if (dirtyState == DirtyState.ALL && StudioApplication.getInstance(project).isCustomerBuild()) {
      tasks.add(DirtyState.WEB_RESOURCES.getCommand());
    }

    //noinspection SpellCheckingInspection
    args.add("-Dgw.webapp.dir=idea/webapp" );
    args.add("-Pprod="+StudioSettings.getInstance().isMinifyWebResources());

    return new CompilerInfo( Iterables.toArray( tasks, String.class ),
                             Iterables.toArray( args, String.class ),
                             dirtyState.getDesc(),
                             dirtyState.getFailure() );
  }

  /**
   * Priority order: a missing webapp folder or the ALL marker, then the web-resources marker, then
   * both JS and Sass markers together, which merge into WEB_RESOURCES, then JS alone, then Sass
   * alone. When no marker is found, the result falls back to WEB_RESOURCES.
   */
  private DirtyState determineDirtyState(Path webappDir) {
    if( webappDir == null || !Files.exists( webappDir ) ) {
      // no webapp yet: full build
      return DirtyState.ALL;
    }
    if( exists( DirtyState.ALL.getFileName(), webappDir ) ) {
      return DirtyState.ALL;
    }
    if( exists( DirtyState.WEB_RESOURCES.getFileName(), webappDir ) ) {
      return DirtyState.WEB_RESOURCES;
    }
    //-- js and css --//
    boolean dirtyJS = exists( DirtyState.JAVASCRIPT.getFileName(), webappDir );
    boolean dirtySass = exists( DirtyState.SASS.getFileName(), webappDir );
    if( dirtyJS && dirtySass ) {
      return DirtyState.WEB_RESOURCES;
    }

    if (dirtyJS) {
      return DirtyState.JAVASCRIPT;
    }
    if (dirtySass) {
      return DirtyState.SASS;
    }
    return DirtyState.WEB_RESOURCES;
  }

  @Override
  public boolean isUpTpDate( final CompileContext context ) {
    // A rebuild always runs the web build. Otherwise the webapp must hold index.html,
    // WEB-INF/web.xml and the generated all.js, and no marker file may remain.
    if( context.isRebuild() ) {
      return false;
    }

    return ApplicationManager.getApplication().runReadAction( (Computable<Boolean>)() -> {
      Path webappDir = getWebappDir( context.getProject() );
      return webappDir != null &&
             Files.isDirectory( webappDir ) &&
             exists( "index.html", webappDir ) &&
             exists( "WEB-INF/web.xml", webappDir ) &&
             exists( "resources/js/gen/all.js", webappDir ) &&
             Arrays.stream( DirtyState.values() ).noneMatch( ds -> exists( ds.getFileName(), webappDir ) );
    } );
  }

  /**
   * The folder is taken relative to the run module's file directory. The result is null when that
   * folder does not exist.
   */
  private Path getWebappDir( Project project ) {
    return ApplicationManager.getApplication().runReadAction( new Computable<Path>() {
      @Override
      public Path compute() {
        StudioApplication application = StudioApplication.getInstance( project );
        return getPath( application.getAppRunModule(), "build/idea/webapp" );
      }
    } );
  }

  /**
   * Each constant pairs a marker file name with the Gradle task it triggers and any extra
   * arguments. ALL runs "compile" with the "jar" task excluded through "-x".
   */
  public enum DirtyState {
    ALL("dirty", "compile", ImmutableList.of( "-x", "jar" )),
    WEB_RESOURCES("dirty-web", "webResources"),
    JAVASCRIPT("dirty-js", "compileJavascript"),
    SASS("dirty-sass", "compileSass"),;

    private static final String MESSAGE_BASE = "webapp.dirtystate.";
    private static final String IN_PROGRESS_PREFIX = MESSAGE_BASE + "inprogress.";
    private static final String ERROR_PREFIX = MESSAGE_BASE + "error.";

    private final String _fileName;
    private final String _command;
    private final List<String> _args;

    DirtyState(String fileName, String command, List<String> args) {
      _fileName = fileName;
      _command = command;
      _args = args;
    }

    DirtyState(String fileName, String command) {
      this(fileName, command, ImmutableList.of());
    }

    public String getFileName() {
      return _fileName;
    }

    /**
     * Looks up a message key made from the constant name, for example
     * "webapp.dirtystate.inprogress.SASS"; getFailure uses the "error." prefix in the same way.
     */
    public String getDesc() {
      return CompilerBundle.message(IN_PROGRESS_PREFIX + name());
    }

    public String getFailure() {
      return CompilerBundle.message(ERROR_PREFIX + name());
    }

    public String getCommand() {
      return _command;
    }

    public List<String> getArgs() {
      return _args;
    }
  }
}
