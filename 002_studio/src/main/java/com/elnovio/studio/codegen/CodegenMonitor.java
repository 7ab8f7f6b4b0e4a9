/*
 * Progress monitor for codegen runs. Plain info and warning text goes to the logger, while
 * warnings and errors tied to a location become compiler messages. Those messages appear in the
 * project's CodegenView under the current run UUID and are passed to every registered listener. A
 * message already in the set is not shown again until clearOldMessages empties it, though
 * listeners still receive it. checkCanceled works only after setProgress has attached an
 * indicator.
 */
package com.elnovio.studio.codegen;

import com.elnovio.pl.codegen.api.ProgressMonitor;
import com.elnovio.studio.codegen.view.CodegenView;
import com.elnovio.studio.datacollection.ExceptionMessage;
import com.elnovio.studio.init.StudioApplication;
import com.elnovio.studio.util.GosuExceptionUtil;
import com.intellij.compiler.CompilerMessageImpl;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class CodegenMonitor implements ProgressMonitor
{
  private final Logger _logger;
  protected Project _project;
  private ProgressIndicator _progress;
  private UUID _uuid;
  private List<CodegenMonitorListener> _listeners = new ArrayList<>();

  /**
   * Messages already sent to the view. When add returns false, the message is not shown a second
   * time.
   */
  private Set<CompilerMessageImpl> messages = new HashSet<>();

  public CodegenMonitor( Logger logger, Project project )
  {
    _logger = logger;
    _project = project;
  }

  public void info( String message )
  {
    _logger.info( message );
  }

  public void warn( String message )
  {
    _logger.warn( message );
  }

  public void warn( Path file, int line, int col, String errant )
  {
    addIssue( file, line, col, errant, CompilerMessageCategory.WARNING );
  }

  public void error( String message )
  {
    error( null, 0, 0, message );
  }

  public void error( Path file, int line, int col, String errant )
  {
    addIssue( file, line, col, errant, CompilerMessageCategory.ERROR );
  }

  public void error( Path file, int line, int col, String errant, Throwable throwable )
  {
    // The throwable's messages are merged into the shown text, and the throwable is also sent as
    // an ExceptionMessage.
    error( file, line, col, GosuExceptionUtil.getCombinedMessages( errant, throwable ) );

    // Capture unexpected exception...
    StudioApplication studioApp = StudioApplication.getInstance( _project );
    String appId = studioApp.getAppCode();
    new ExceptionMessage( throwable, "Internal Codegen", _project ).send();
  }

  private void addIssue( Path file, int line, int col, String errant, CompilerMessageCategory errorCat ) {
    // Skip messages about Errant_ files.
    if(file != null && file.getFileName().toString().startsWith("Errant_")) {
      return;
    }
    VirtualFile vfile;
    // A path inside a zip file system is looked up by the file system's string form, so the
    // message points at the archive rather than at the entry inside it.
    if(file!=null && file.getFileSystem().getClass().getName().equals("com.sun.nio.zipfs.ZipFileSystem")) {
      vfile = LocalFileSystem.getInstance().findFileByPath(file.getFileSystem().toString());
    } else {
        // findFileByIoFile returns null for a file the VFS does not know, and the message then
        // carries no file.
        vfile = file != null ? LocalFileSystem.getInstance().findFileByIoFile(file.toFile()) : null;
    }

    CompilerMessageImpl msg = new CompilerMessageImpl(_project, errorCat, errant, vfile, line, col, null);
    // Once the project is disposed nothing more is shown, but listeners below still receive each
    // message.
    if(!_project.isDisposed() && messages.add(msg)) {
      CodegenView.SERVICE.getInstance(_project).addMessage(msg, _uuid);
    }
    for (CodegenMonitorListener listener : _listeners) {
      listener.issue(msg);
    }
  }

  /**
   * Emptying the set lets the next run show the same messages again, and the view drops messages
   * for the given UUID.
   */
  public void clearOldMessages(UUID uuid) {
    messages.clear();
    CodegenView.SERVICE.getInstance(_project).clearOldMessages(null, uuid);
  }

  public void checkCanceled()
  {
    // Without an attached indicator, cancellation is never detected and no exception is thrown.
    if( _progress != null && _progress.isCanceled() )
    {
      throw new ProcessCanceledException();
    }
  }

  public void registerOutputFile(Path file) {

  }

  public void registerDeletedFile(Path path) {

  }

  public void setProgress( ProgressIndicator progress )
  {
    _progress = progress;
  }
  public ProgressIndicator getProgress()
  {
    return _progress;
  }

  public UUID getUUID(){
    return _uuid;
  }
  public void setUUID( UUID uuid )
  {
    _uuid = uuid;
  }

  public void addListener(CodegenMonitorListener l){
    _listeners.add(l);
  }

  public void removeListener(CodegenMonitorListener l){
    _listeners.remove(l);
  }

  public Project getProject() {
    return _project;
  }
}
