/*
 * Collects verification results into a plain-text report written to standard output or to a given
 * file. A run calls start, then setCurrentFile for each file followed by showError for each error
 * in it, then done or cancel. Both done and cancel close the writer, so one instance serves one
 * run. Errors are grouped under the file's path relative to the project base directory, which is
 * printed only with the file's first error. Status messages go to standard error and to the
 * report, optionally as "# " comment lines.
 */
package com.elnovio.studio.tools.verifier;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.VerifierAppBundle;
import com.intellij.codeInsight.daemon.impl.DaemonCodeAnalyzerEx;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.text.DateFormatUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class BatchVerificationContext implements VerificationContext {

  private Project _project;
  private VirtualFile _currentFile;
  private VerifyOperation _operation = VerifyOperation.ALL;
  private long _t1;
  private int _totalFileCount;
  private int _processedFileCount;
  private String _description;
  private PrintWriter _out;
  /**
   * Files that have had at least one error; this set stops the path header from repeating and
   * gives the count of files with errors in the summaries.
   */
  private Set<VirtualFile> _files = new HashSet<>();
  private int _errorCount;
  /**
   * When true, status lines go through comment and get the "# " prefix, which sets them apart from
   * path and error lines in the report.
   */
  private boolean useCommentsForStatistics = false;
  private Path _basePath;

  BatchVerificationContext(Project project) {
    _project = project;
    // This writer has no autoflush, so report text appears only on flush or close.
    _out = new PrintWriter(System.out);
    _basePath = Paths.get(_project.getBaseDir().getPath());
  }

  BatchVerificationContext(Project project, File reportDestination) throws FileNotFoundException {
    _project = project;
    _out = new PrintWriter(reportDestination);
    _basePath = Paths.get(_project.getBaseDir().getPath());
  }

  public void comment(String comment) {
    System.err.println(comment);
    _out.print("# ");
    _out.println(comment);
  }

  @Override
  public void setSinceTime(long time) {  }

  @Override
  public void setOperation(VerifyOperation type) {
    _operation = type;
  }

  @Override
  public VerifyOperation getOperation() {
    return _operation;
  }

  @Override
  public void showError(String message, int line, int column) {
    _errorCount++;
    // Relativizing a file /work/proj/src/A.gs against base /work/proj gives the header src/A.gs.
    if (!_files.contains(_currentFile)) {
      _files.add(_currentFile);
      String r = _basePath.relativize(Paths.get(_currentFile.getPath())).toString();
      // Any leading slash is dropped so a header never starts with a separator.
      if (r.startsWith("/")) {
        r = r.substring(1);
      }
      _out.println(r);
    }
    _out.print("    ");
    _out.println(VerifierAppBundle.message("verifier.error", line + 1, message));
  }

  private void statusMsg(String msg) {
    if (useCommentsForStatistics) {
      comment(msg);
    } else {
      System.err.println(msg);
      _out.println(msg);
    }
  }

  @Override
  public void start() {
    _t1 = System.nanoTime();
    // Restarts the project's code analyzer before any file is checked.
    DaemonCodeAnalyzerEx.getInstanceEx(_project).restart();
    String startTime = DateFormatUtil.formatTime(System.currentTimeMillis());
    String msg = StudioBundle.message("VerificationContext.Started", startTime, _description);
    statusMsg(msg);
  }

  @Override
  public void cancel() {
    try {
      String endTime = DateFormatUtil.formatTime(System.currentTimeMillis());
      String message = StudioBundle.message("VerificationContext.Canceled", endTime, _description, _files.size());
      statusMsg(message);
    } finally {
      // Closing in finally releases the writer even if building the message throws.
      _out.close();
    }
  }

  @Override
  public void done() {
    try {
      String endTime = DateFormatUtil.formatTime(System.currentTimeMillis());
      // The nanoTime difference is converted to seconds, e.g. 2_500_000_000 ns gives 2.5, printed
      // with at most two decimals.
      double elapsed = (System.nanoTime() - _t1) * 1e-9;
      NumberFormat fmt = DecimalFormat.getInstance();
      fmt.setMaximumFractionDigits(2);
      String message;
      // With no processed files a shorter message is used; otherwise the total is the expected
      // count from setTotalFileCount, not the processed count.
      if (_processedFileCount == 0) {
        message = StudioBundle.message("VerificationContext.FinishedNone", endTime);
      } else {
        message = StudioBundle.message("VerificationContext.Finished", endTime, _description, _totalFileCount, fmt.format(elapsed));
      }
      statusMsg(message);
      if (_errorCount > 0) {
        // For example, 5 errors spread over 2 of 10 processed files.
        message = StudioBundle.message("Verifier.Statistics", _errorCount, _files.size(), _processedFileCount);
      } else {
        message = StudioBundle.message("Verifier.NoErrors");
      }
      statusMsg(message);
    } finally {
      _out.close();
    }
  }

  @Override
  public Project getProject() {
    return _project;
  }

  @Override
  public void setCurrentFile(VirtualFile file, @NotNull ProgressIndicator indicator) {
    _currentFile = file;
    // Each call counts one processed file; the indicator is not used.
    _processedFileCount++;
  }

  @Override
  public VirtualFile getCurrentFile() {
    return _currentFile;
  }

  @Override
  public boolean shouldVerify(@NotNull VirtualFile file) { return true; }

  @Override
  public void setTotalFileCount(int count) {
    _totalFileCount = count;
  }

  @Override
  public int getTotalFileCount() {
    return _totalFileCount;
  }

  @Override
  public void setDescription(String description) {
    _description = description;
  }

  public boolean isUseCommentsForStatistics() {
    return useCommentsForStatistics;
  }

  public void setUseCommentsForStatistics(boolean useCommentsForStatistics) {
    this.useCommentsForStatistics = useCommentsForStatistics;
  }
}
