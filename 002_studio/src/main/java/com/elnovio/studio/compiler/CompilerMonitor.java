/*
 * Turns the code generator's progress callbacks into JPS build messages and build-state updates.
 * Warnings and errors become CompilerMessage objects sent through the compile context under the
 * compiler name. Generated files are marked dirty and removed files are marked deleted, so the
 * build sees both kinds of change. After each file change an optional listener is told about it,
 * even if updating the build state failed. info and checkCanceled do nothing. downgradeErrors
 * returns a copy that shares the same context, name and listener but reports errors that carry a
 * location as warnings.
 */
package com.elnovio.studio.compiler;

import com.elnovio.pl.codegen.api.ProgressMonitor;
import com.elnovio.studio.util.GosuExceptionUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Key;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Path;

import org.jetbrains.jps.builders.java.JavaSourceRootDescriptor;
import org.jetbrains.jps.cmdline.ProjectDescriptor;
import org.jetbrains.jps.incremental.CompileContext;
import org.jetbrains.jps.incremental.FSOperations;
import org.jetbrains.jps.incremental.fs.BuildFSState;
import org.jetbrains.jps.incremental.fs.CompilationRound;
import org.jetbrains.jps.incremental.messages.BuildMessage;
import org.jetbrains.jps.incremental.messages.CompilerMessage;

public class CompilerMonitor implements ProgressMonitor
{
  private static final Logger LOG = Logger.getInstance("#CompilerMonitor");

  private CompileContext _compileContext;
  private String _compilerName;
  private Listener _listener;

  /**
   * Copies the three references, so the copy made by downgradeErrors reports into the same compile
   * context and notifies the same listener as the original.
   */
  private CompilerMonitor( CompilerMonitor orig )
  {
    _compileContext = orig._compileContext;
    _compilerName = orig._compilerName;
    _listener = orig._listener;
  }
  /**
   * The listener stays null until setListener is called, and file changes then notify no one.
   */
  public CompilerMonitor( CompileContext compileContext, String compilerName )
  {
    _compileContext = compileContext;
    _compilerName = compilerName;
  }

  @Override
  public void info( String s )
  {
  }

  public void warn( String s )
  {
    // With no location, the path is null, so the errant-file check is skipped, the source path is
    // null, and line and column are zero.
    warn( null, 0, 0, s );
  }

  public void warn( Path path, int lineNumber, int columnNumber, String s )
  {
    addIssue( path, lineNumber, columnNumber, s, BuildMessage.Kind.WARNING );
  }

  public void error( Path path, int lineNumber, int columnNumber, String s )
  {
    addIssue( path, lineNumber, columnNumber, s, BuildMessage.Kind.ERROR );
  }

  public void error( Path file, int lineNumber, int columnNumber, String message, Throwable t )
  {
    // GosuExceptionUtil folds the throwable's messages into the text. The call then goes through
    // the four-argument error, so a downgraded monitor also turns these errors into warnings.
    error( file, lineNumber, columnNumber, GosuExceptionUtil.getCombinedMessages( message, t ) );
  }

  public void checkCanceled()
  {
  }

  /**
   * Ordinary files give their absolute path. A path whose text ends in .zip or .jar gives a bundle
   * message built from the path and the archive name, which is the text after the last separator
   * in the file system's string form.
   */
  private static String getSourcePath( Path sourcePath ) {
    if( sourcePath == null ) {
      return null;
    }
    if( !sourcePath.toString().endsWith( ".zip" ) && !sourcePath.toString().endsWith( ".jar" ) ) {
      return sourcePath.toFile().getAbsolutePath();
    }
    else {
      String zipName = sourcePath.getFileSystem().toString();
      zipName = zipName.substring( 1 + zipName.lastIndexOf(File.separator) );
      return CompilerBundle.message("file.in.archive", sourcePath.toString(), zipName );
    }
  }

  private void addIssue( Path file, int lineNumber, int columnNumber, String message, BuildMessage.Kind kind )
  {
    // Files whose name starts with "Errant_" are dropped silently, and this applies to both
    // warnings and errors.
    if( file != null && file.getFileName().toString().startsWith( "Errant_" ) )
    {
      // We don't report errant files
      return;
    }

    String sourcePath = getSourcePath( file );
    // The three offset fields are passed as zero, so only line and column place the issue.
    _compileContext.processMessage( new CompilerMessage( _compilerName, kind, message, sourcePath, 0, 0, 0, lineNumber, columnNumber ) );
  }

  public void error( String s )
  {
    // The message carries no location and goes straight to the context, so downgradeErrors does
    // not affect this overload.
    _compileContext.processMessage( new CompilerMessage( _compilerName, BuildMessage.Kind.ERROR, s ) );
  }

  public CompileContext getCompileContext()
  {
    return _compileContext;
  }

  public void registerOutputFile( Path path )
  {
    try
    {
      // Marks the output dirty for the current compilation round. An IOException is reported as a
      // build error instead of being thrown, and the listener below still runs.
      FSOperations.markDirty( _compileContext, CompilationRound.CURRENT, path.toFile() );
    }
    catch( IOException e )
    {
      error( "Cannot mark dirty " + path );
    }

    if( _listener != null )
    {
      _listener.fileModified( path, false );
    }
  }

  public void registerDeletedFile( Path path )
  {
    try
    {
      // A failure is reported as a build error, and the listener is still told about the deletion.
      markDeleted( _compileContext, path.toFile() );
    }
    catch( IOException e )
    {
      error( "Cannot mark deleted " + path );
    }

    if( _listener != null )
    {
      _listener.fileModified( path, true );
    }
  }

  /**
   * Files outside any Java source root are ignored. Otherwise the deletion goes into the build's
   * file-system state and then into the current round's delta object, which is found under the
   * "_current_round_delta_" user-data key. An IOException from registerDeleted reaches the caller,
   * and reflection failures are rethrown as RuntimeException.
   */
  public static void markDeleted( CompileContext context, File file ) throws IOException {
    JavaSourceRootDescriptor rd = context.getProjectDescriptor().getBuildRootIndex().findJavaRootDescriptor( context, file );
    if( rd != null ) {
      ProjectDescriptor pd = context.getProjectDescriptor();
      BuildFSState fsState = pd.fsState;
      fsState.registerDeleted( context, rd.target, file );
      try {
        // Record the deletion in the current round delta, which is reachable only through reflection
        @SuppressWarnings({"unchecked", "DataFlowIssue"})
        Key<Object> key = (Key<Object>)Key.findKeyByName("_current_round_delta_");
        Object delta = context.getUserData( key );
        Method addDeleted = delta.getClass().getDeclaredMethod( "addDeleted", File.class );
        // setAccessible lets the call succeed even when addDeleted is not public.
        addDeleted.setAccessible( true );
        addDeleted.invoke( delta, file );
      }
      catch( NoSuchMethodException | IllegalAccessException | InvocationTargetException e ) {
        throw new RuntimeException( e );
      }
    }
  }

  public void setListener( Listener listener )
  {
    _listener = listener;
  }

  public interface Listener
  {
    /**
     * remove is true when the file was deleted and false when an output was written.
     */
    void fileModified( Path path, boolean remove );
  }

  public CompilerMonitor downgradeErrors()
  {
    return new CompilerMonitor( this )
    {
      @Override
      public void error( Path file, int lineNumber, int columnNumber, String message )
      {
        // Errors with a location, including those from the Throwable overload, are wrapped in a
        // bundle message and reported as warnings.
        warn( file, lineNumber, columnNumber, CompilerBundle.message( "downgraded.pcf.codegen.error", message ) );
      }
    };
  }
}
