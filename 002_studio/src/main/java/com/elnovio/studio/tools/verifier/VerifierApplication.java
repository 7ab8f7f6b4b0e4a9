/*
 * Runs verification headlessly from the command line. VerifierMain fills in the public fields,
 * then startup enters a read action, logs start-up and calls run. run opens the project, builds a
 * BatchVerificationContext for the report, refreshes the file system, and creates a verifier for
 * each enabled VerifierType. It counts their files under the chosen roots, then runs every
 * verifier under a progress indicator with PSI batch mode on. Without doNotExit the process ends
 * through System.exit; with it, the project is closed instead (unless doNotClose) and failures
 * surface as RuntimeException.
 */
package com.elnovio.studio.tools.verifier;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.VerifierAppBundle;
import com.intellij.codeInspection.InspectionToolCmdlineOptionHelpProvider;
import com.intellij.codeInspection.InspectionsBundle;
import com.intellij.conversion.ConversionListener;
import com.intellij.ide.impl.PatchProjectUtil;
import com.intellij.ide.impl.ProjectUtil;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ex.ApplicationEx;
import com.intellij.openapi.application.ex.ApplicationInfoEx;
import com.intellij.openapi.application.ex.ApplicationManagerEx;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.util.ProgressIndicatorBase;
import com.intellij.openapi.progress.util.ProgressWrapper;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiManager;

import gw.gosu.ij.util.ExceptionHandling;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings("UseOfSystemOutOrSystemErr")
public class VerifierApplication
{
  private static final Logger LOG = Logger.getInstance( "#com.intellij.codeInspection.InspectionApplication" );
  @NonNls private static final String VERIFIER_DONE = "verifier.done";
  public InspectionToolCmdlineOptionHelpProvider myHelpProvider = null;
  public String myProjectPath = null;
  public String myOutPath = null;
  public List<String> mySourceDirectories = new ArrayList<>();
  public List<String> myHeaderComments = null;
  public Project myProject;
  /**
   * Messages logged at level 1 or higher print only when this is at least that level, so at the
   * default 0 they are suppressed.
   */
  private int myVerboseLevel = 0;
  public boolean checkGosu = true;
  public boolean checkPCF = true;
  public boolean checkGeneratedGosu = false;
  public boolean doNotExit = false;
  public boolean doNotClose = false;

  public void startup()
  {
    // printHelp either throws (doNotExit) or hands off to the help provider, which in VerifierMain
    // exits, so run is not reached with a null path.
    if( myProjectPath == null )
    {
      logError( VerifierAppBundle.message( "verifier.project.is.not.defined" ));
      printHelp();
    }

    final ApplicationEx application = ApplicationManagerEx.getApplicationEx();
    application.runReadAction( () -> {
      try
      {
        final ApplicationInfoEx applicationInfo = (ApplicationInfoEx)ApplicationInfo.getInstance();
        logMessage( 1, VerifierAppBundle.message( "verifier.application.starting.up", applicationInfo.getFullApplicationName() ) );
        application.setSaveAllowed(false);
        logMessageLn( 1, VerifierAppBundle.message( VERIFIER_DONE ) );

        run();
      }
      catch( Exception e )
      {
        // Exceptions that must not be swallowed are rethrown by the helper; others are only
        // logged, and the finally block still runs.
        ExceptionHandling.rethrowUnignorableExceptions( e );
        LOG.error( e );
      }
      finally
      {
        if( !doNotExit )
        {
          application.exit( true, true );
        }
      }
    } );
  }

  private void printHelp()
  {
    // The help provider must be set before startup; with doNotExit the call throws instead of
    // exiting, so the caller keeps control of the process.
    assert myHelpProvider != null;
    if( doNotExit )
    {
      throw new RuntimeException( "printHelp called" );
    }
    myHelpProvider.printHelpAndExit();
  }

  private void run()
  {
    try
    {

      // Backslashes become forward slashes before the VFS lookup, e.g. C:\work\proj becomes
      // C:/work/proj.
      myProjectPath = myProjectPath.replace( File.separatorChar, '/' );
      VirtualFile vfsProject = LocalFileSystem.getInstance().findFileByPath( myProjectPath );
      if( vfsProject == null )
      {
        logError( VerifierAppBundle.message( "verifier.application.file.cannot.be.found", myProjectPath ) );
        printHelp();
      }

      logMessage( 1, VerifierAppBundle.message( "verifier.application.opening.project" ));
      // The project is opened inside a write action; the result in myProject is used for the rest
      // of run and by closeProject.
      ApplicationManager.getApplication().runWriteAction( (Runnable)() ->
        myProject = ProjectUtil.openOrImport( myProjectPath, null, false)
      );

      if( myProject == null )
      {
        logError( VerifierAppBundle.message( "verifier.unable.to.open.project" ) );
        gracefulExit();
        return;
      }

      BatchVerificationContext ctx;

      // An out path of "-" selects the context constructor without a report file; any other value
      // names the report file, and failing to open it ends the run through gracefulExit.
      try
      {
        // If we can't write the report bail ...
        ctx = "-".equals( myOutPath )
              ? new BatchVerificationContext( myProject )
              : new BatchVerificationContext( myProject, new File( myOutPath ) );
      }
      catch( FileNotFoundException fnf )
      {
        fnf.printStackTrace();
        logError( VerifierAppBundle.message( "verifier.unable.to.write.report" ) );
        gracefulExit();
        return;
      }

      // Refreshes the virtual file system synchronously without the file watcher, so files changed
      // on disk are seen before counting.
      ApplicationManager.getApplication().runWriteAction( (Runnable)() ->
        VirtualFileManager.getInstance().refreshWithoutFileWatcher( false )
      );

      PatchProjectUtil.patchProject( myProject );

      logMessageLn( 1, VerifierAppBundle.message( VERIFIER_DONE ) );
      logMessage( 1, VerifierAppBundle.message( "verifier.application.initializing.project" ) );

      // The filtered stream keeps VerifierType declaration order, so verifiers run for PCF, then
      // Gosu source, then generated Gosu, each only if its flag allows.
      List<FileVerifier> verifiers = VerifierType.stream()
        .filter( this::isEnabled )
        .map( VerifierType::newInstance )
        .collect( Collectors.toList() );

      // May throw FileNotFoundException, which is caught at the end of run to report the missing
      // source directories and exit.
      VirtualFile[] roots = getRoots();

      String types = verifiers.stream()
        .map( v -> v.getType().getLabel() )
        .collect( Collectors.joining( StudioBundle.message( "Verifier.Separator" ) ) );

      String label = VerifyOperation.ALL.getDescription( types, "" );

      // Each verifier's findFiles returns a count for the given roots and context; the sum becomes
      // the total behind the progress fraction.
      int fileTotal = verifiers.stream().mapToInt( v -> v.findFiles( roots, ctx ) )
        .sum();

      logMessageLn( 1, VerifierAppBundle.message( VERIFIER_DONE ) );

      // The indicator given to runProcess and the inner wrapped indicator are separate objects;
      // the verifiers receive the inner one, which executeProcessUnderProgress installs for the
      // call.
      ProgressManager.getInstance().runProcess(
        () -> ApplicationManager.getApplication().runReadAction( (Runnable)() -> {
          ProgressIndicatorBase indicator = new ProgressIndicatorBase();
          PsiManager psiManager = PsiManager.getInstance( myProject );
          try
          {
            // Batch mode is switched on for the whole run and switched off in finally, even on
            // cancellation or error.
            psiManager.startBatchFilesProcessingMode();
            ctx.setDescription( label );
            ctx.setTotalFileCount( fileTotal );
            // Header comments go to the context in order before start, and statistics are then set
            // to use them.
            if( myHeaderComments != null )
            {
              myHeaderComments.forEach( ctx::comment );
              ctx.setUseCommentsForStatistics( true );
            }
            ctx.start();
            ProgressManager.getInstance().executeProcessUnderProgress(
              () -> verifiers.forEach( v -> v.verify( ctx, indicator ) ),
              ProgressWrapper.wrap( indicator ) );
            ctx.done();
          }
          catch( Throwable t )
          {
            // Any failure, including cancellation, reports a canceled run; a
            // ProcessCanceledException is expected and so is not logged as an error.
            ctx.cancel();
            if( !(t instanceof ProcessCanceledException) )
            {
              LOG.error( t );
            }
          }
          finally
          {
            psiManager.finishBatchFilesProcessingMode();
          }
        } ), new ProgressIndicatorBase()
      );

    }

    catch( FileNotFoundException e )
    {
      logError( VerifierAppBundle.message( "verifier.cant.find.source.directories" ) );
      gracefulExit();
    }
    finally
    {
      // On the normal path the process exits here with status 0, while gracefulExit exits with 1
      // before reaching this point. In doNotExit mode the project is closed here, also after a
      // gracefulExit failure; closeProject clears myProject, so that second call does nothing.
      if( !doNotExit )
      {
        System.exit(0);
      }
      else
      {
        closeProject();
      }
    }
  }

  private boolean isEnabled( VerifierType t )
  {
    // Generated Gosu is off by default while Gosu source and PCF are on; a type without a case is
    // never enabled.
    switch( t )
    {
    case GOSU_SRC:
      return checkGosu;
    case GOSU_GEN:
      return checkGeneratedGosu;
    case PCF_FILE:
      return checkPCF;
    }
    return false;
  }

  @NotNull
  private VirtualFile[] getRoots() throws FileNotFoundException
  {
    // An empty list means every content source root of the project; otherwise each entry is a path
    // relative to the project base directory, e.g. "src/main".
    VirtualFile[] roots = mySourceDirectories.isEmpty()
                          ? ProjectRootManager.getInstance( myProject ).getContentSourceRoots()
                          : mySourceDirectories.stream().map( this::findFile ).toArray( VirtualFile[]::new );

    // findFile prints each missing name and returns null, so a single missing entry fails the
    // whole list.
    if( Arrays.stream( roots ).anyMatch( Objects::isNull ) )
    {
      throw new FileNotFoundException( "Specified directories not found." );
    }
    return roots;
  }

  private VirtualFile findFile( String name )
  {
    VirtualFile file = myProject.getBaseDir().findFileByRelativePath( name );
    if( file == null )
    {
      System.err.println( VerifierAppBundle.message( "verifier.could.not.find.file", name ));
    }
    return file;
  }

  private void gracefulExit()
  {
    if( !doNotExit )
    {
      System.exit( 1 );
    }
    else
    {
      closeProject();
      throw new RuntimeException( "Failed to proceed" );
    }
  }

  private void closeProject()
  {
    if( !doNotClose )
    {
      if( myProject != null && !myProject.isDisposed() )
      {
        ProjectUtil.closeAndDispose( myProject );
        myProject = null;
      }
    }
  }

  private ConversionListener createConversionListener()
  {
    return new ConversionListener()
    {
      public void conversionNeeded()
      {
        // Conversion events are reported only at verbosity 2 or more.
        logMessageLn( 2, VerifierAppBundle.message( "verifier.application.project.has.older.format.and.will.be.converted" ) );
      }

      public void successfullyConverted( File backupDir )
      {
        logMessageLn( 2, InspectionsBundle.message( "inspection.application.project.was.succesfully.converted.old.project.files.were.saved.to.0",
                                                    backupDir.getAbsolutePath() ) );
      }

      public void error( String message )
      {
        logError( VerifierAppBundle.message( "verifier.application.cannot.convert", message ) );
      }

      public void cannotWriteToFiles( List<? extends File> readonlyFiles )
      {
        // Paths are joined with "; ", trailing separator included, e.g. "/a/x.ipr; /a/y.iml; ".
        @NonNls StringBuilder files = new StringBuilder();
        for( final File file : readonlyFiles )
        {
          files.append( file.getAbsolutePath() ).append( "; " );
        }
        logError( VerifierAppBundle.message( "verifier.application.cannot.convert.read.only", files.toString() ) );
      }
    };
  }


  /**
   * Prints without a newline so that a following logMessageLn, such as the done message, finishes
   * the same line.
   */
  private void logMessage( int minVerboseLevel, String message )
  {
    if( myVerboseLevel >= minVerboseLevel )
    {
      System.out.print( message);
    }
  }

  private static void logError( String message )
  {
    System.err.println( message);
  }

  private void logMessageLn( int minVerboseLevel, String message )
  {
    if( myVerboseLevel >= minVerboseLevel )
    {
      System.out.println( message);
    }
  }

}
