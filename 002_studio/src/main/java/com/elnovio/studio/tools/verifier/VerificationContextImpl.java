/*
 * Tracks one verification run in the IDE. It records which files were checked and which produced
 * errors, sends error messages and progress text to the per-project verification view, and decides
 * for each file whether the run should check it. A caller sets the total file count and calls
 * start. It then calls setCurrentFile for each checked file, with showError for that file's
 * problems, and finishes with done or cancel. done merges this run's results into a per-project
 * errant-file list in the IDE temp directory, which the WITH_PREVIOUS_ERRORS operation reads on a
 * later run.
 */
package com.elnovio.studio.tools.verifier;

import com.google.common.io.Files;
import com.elnovio.studio.StudioBundle;
import com.intellij.codeInsight.daemon.impl.DaemonCodeAnalyzerEx;
import com.intellij.compiler.CompilerMessageImpl;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.text.DateFormatUtil;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.swing.SwingUtilities;

import org.apache.commons.codec.digest.DigestUtils;
import org.jetbrains.annotations.NotNull;

public class VerificationContextImpl implements VerificationContext
{
  private int _totalFileCount;
  private int _errorCount;
  private Project _project;
  private VerifyOperation _verifyOperation;
  private long _lastRun = -1;
  private long _sinceTime = -1;
  private UUID _uuid;
  /**
   * Canonical paths of every file passed to setCurrentFile; its size drives the progress fraction
   * and the final counts.
   */
  private Set<String> _files = new HashSet<>();
  /**
   * Canonical paths of files that got at least one error; showError uses the current file, which
   * setCurrentFile has already added to _files, so this stays a subset of _files.
   */
  private Set<String> _errorFiles = new HashSet<>();
  private VirtualFile _currentFile;
  private long _t1;
  private String _description = "";
  /**
   * The errant-file list is read from disk once on first use and then cached, so shouldVerify and
   * done see the same set; a missing or unreadable file gives an empty set.
   */
  private final NotNullLazyValue<HashSet<String>> _errantFiles = new NotNullLazyValue<HashSet<String>>()
  {
    @Override
    @NotNull
    protected HashSet<String> compute()
    {
        HashSet<String> fileSet = new HashSet<>();
        try {
            fileSet = new HashSet<>(Files.readLines(getFile(), Charset.defaultCharset()));
        }
        catch (IOException ignore) {
        }
      return fileSet;
    }
  };


  public VerificationContextImpl( Project project, VerifyOperation type, long sinceTime )
  {
    _project = project;
    _verifyOperation = type;
    _uuid = UUID.randomUUID();
    // The previous run's time is captured at construction, and RECENT compares modification counts
    // against this value.
    _lastRun = VerificationContext.lastVerifyTime( project );
    _sinceTime = sinceTime;
    VerificationView.SERVICE.getInstance( project ).clearOldMessages( null, _uuid );
  }

  @Override
  public void setSinceTime( long time )
  {
    _sinceTime = time;
  }

  @Override
  public void setOperation( VerifyOperation type )
  {
    _verifyOperation = type;
  }

  @Override
  public VerifyOperation getOperation()
  {
    return _verifyOperation;
  }

  @Override
  public void showError( String message, int line, int column )
  {
    _errorFiles.add( _currentFile.getCanonicalPath() );
    CompilerMessageImpl msg = new CompilerMessageImpl( _project, CompilerMessageCategory.ERROR, message,
            _currentFile, line + 1, column + 1, null );
    VerificationView.SERVICE.getInstance( _project ).addMessage( msg, _uuid );
    _errorCount++;
  }

  private void progressUpdate( String msg )
  {
    // Posted with invokeLater so the view is updated on the Swing event thread whatever thread
    // reports progress.
    SwingUtilities.invokeLater( () -> VerificationView.SERVICE.getInstance( _project ).setProgress( msg ) );
  }

  @Override
  public void start()
  {
    // Start time for the elapsed figure in done, which relies on start having been called first.
    _t1 = System.nanoTime();
    DaemonCodeAnalyzerEx.getInstanceEx( _project ).restart();
    String startTime = DateFormatUtil.formatTime( System.currentTimeMillis() );
    String msg = StudioBundle.message( "VerificationContext.Started", startTime, _description );
    progressUpdate( msg );
  }

  @Override
  public void cancel()
  {
    String endTime = DateFormatUtil.formatTime( System.currentTimeMillis() );
    String message = StudioBundle.message( "VerificationContext.Canceled", endTime, _description, _files.size() );
    System.out.println( message );
    progressUpdate( message );
  }

  @Override
  public void done()
  {
    String endTime = DateFormatUtil.formatTime( System.currentTimeMillis() );
    // Converts nanoseconds to seconds; with at most two fraction digits, 3.14159 s is shown as
    // 3.14.
    double elapsed = (System.nanoTime() - _t1) * 1e-9;
    NumberFormat fmt = DecimalFormat.getInstance();
    fmt.setMaximumFractionDigits( 2 );
    if( _files.size() == 0 )
    {
      progressUpdate( StudioBundle.message( "VerificationContext.FinishedNone", endTime ) );
    }
    else
    {
      progressUpdate( StudioBundle.message( "VerificationContext.Finished", endTime, _description,
      _files.size(), fmt.format( elapsed ) ) );
    }
    String message;
    if( _errorCount > 0 )
    {
      message = StudioBundle.message( "Verifier.Statistics", _errorCount, _errorFiles.size(), _files.size() );
    }
    else
    {
      message = StudioBundle.message( "Verifier.NoErrors" );
    }
    CompilerMessageImpl msg = new CompilerMessageImpl( _project, CompilerMessageCategory.STATISTICS, message );
    VerificationView.SERVICE.getInstance( _project ).addMessage( msg, _uuid );

    // Grab the list of files with errors from the file ...
    // remove all the files we've checked, add the ones with errors
    // and no errors this time ...
    HashSet<String> fileSet = _errantFiles.getValue();

    // And, finally, write the file from scratch to disk.
    boolean deleted = getFile().delete();
    // The assert only runs with assertions enabled; a failed delete is accepted as long as no file
    // is left behind.
    assert deleted || !getFile().exists() : " Couldn't delete " + getFile();

    // The lazy value must be computed before the delete above, since compute reads this same file;
    // from here on it works in memory. Example: stored {A, B}, checked {A, C}, errors in {C} gives
    // {B, C}. A is dropped as clean, B is kept because it was not rechecked, and C is added.
    fileSet.removeAll( _files );
    fileSet.addAll( _errorFiles );

    ArrayList<String> strings = new ArrayList<>( fileSet );
    // Sorted so the file holds one canonical path per line in a stable order.
    Collections.sort( strings );
    try
    {
      PrintWriter p = new PrintWriter( getFile() );
      strings.forEach( p::println );
      p.close();
    }
    catch( IOException e )
    {
      e.printStackTrace();
    }
  }



  /**
   * The verifier puts a file into the IDE temp directory that stores the
   * files with errors.
   */
  static File getFile( Project project )
  {
      // The MD5 hex of the project file path gives each project its own list, named
      // "<hash>-verify.txt" in the IDE temp directory.
      String projectKey = DigestUtils.md5Hex( project.getProjectFilePath() );
    File tmpDir = new File( PathManager.getTempPath() );
    if( !tmpDir.exists() )
    {
      throw new IllegalStateException( "No temporary directory?" );
    }

    return new File( tmpDir, projectKey + "-verify.txt" );
  }

  private File getFile()
  {
    return getFile( _project );
  }

  @Override
  public Project getProject()
  {
    return _project;
  }

  @Override
  public void setCurrentFile( VirtualFile file, @NotNull ProgressIndicator indicator )
  {
    _currentFile = file;
    // Every file handed here counts as checked even if it reports no errors, so done can drop it
    // from the errant list.
    _files.add( _currentFile.getCanonicalPath() );
    nextFile( file.getName(), indicator );
  }

  @Override
  public VirtualFile getCurrentFile()
  {
    return _currentFile;
  }

  @Override
  public boolean shouldVerify( @NotNull VirtualFile file )
  {
    switch( _verifyOperation )
    {
    case SINCE:
      // A synchronous, non-recursive refresh so the modification count reflects the file on disk
      // before it is compared.
      file.refresh( false, false );
      return file.getModificationCount() > _sinceTime;

    case RECENT:
      file.refresh( false, false );
      return file.getModificationCount() > _lastRun;

    case WITH_PREVIOUS_ERRORS:
      // Uses the list cached from an earlier run's done, not results from this run.
      return _errantFiles.getValue().contains( file.getCanonicalPath() );

    // ALL and any other operation verify every file.
    default:
      return true;
    }
  }

  private void nextFile( String fileName, @NotNull ProgressIndicator indicator )
  {
    indicator.checkCanceled();
    // Example: the third file of 12 gives 3 / 12 = 0.25. The total must be set first, because a
    // total of 0 makes the double division produce Infinity or NaN. checkCanceled throws if the
    // run was cancelled, which stops it between files.
    indicator.setFraction( (double)_files.size() / getTotalFileCount() );
    indicator.setText2( fileName );
  }

  @Override
  public void setTotalFileCount( int totalFileCount )
  {
    _totalFileCount = totalFileCount;
  }

  @Override
  public int getTotalFileCount()
  {
    return _totalFileCount;
  }

  @Override
  public void setDescription( String description )
  {
    _description = description;
  }
}
