// Stand-in for the application platform's page-file verification context (one per verifying thread).
package com.elnovio.pl.web.config;

import com.elnovio.pl.web.config.metadata.PCFParseWarning;
import gw.xml.parser2.IVerificationError;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PCFVerificationContextImpl {
  private static final ThreadLocal<PCFVerificationContextImpl> CURRENT = new ThreadLocal<PCFVerificationContextImpl>();

  private final List<IVerificationError> _errors = new ArrayList<IVerificationError>();
  private final List<IVerificationError> _warnings = new ArrayList<IVerificationError>();
  private final List<Exception> _parseIssues = new ArrayList<Exception>();
  private boolean _outsideVerification;

  // A thread that verifies outside a started verification (a view's refresh, the parser thread) gets
  // a context of its own, kept until destroyContext; there each file's verification stands alone.
  public static PCFVerificationContextImpl getCurrent() {
    if (CURRENT.get() == null) {
      initializeContext();
      CURRENT.get()._outsideVerification = true;
    }
    return CURRENT.get();
  }
  public static void initializeContext() { CURRENT.set(new PCFVerificationContextImpl()); }
  public static void destroyContext() { CURRENT.remove(); }

  public List<IVerificationError> getErrors() { return _errors; }
  public List<IVerificationError> getWarnings() { return _warnings; }
  public List<Exception> getParseIssues() { return _parseIssues; }

  public void addError(IVerificationError error) { _errors.add(error); }
  public void addErrors(Collection<? extends IVerificationError> errors) { _errors.addAll(errors); }
  public void addWarnings(Collection<? extends IVerificationError> warnings) { _warnings.addAll(warnings); }
  public void addWarning(PCFParseWarning warning) { _parseIssues.add(warning); }

  /** Begins the verification of the file; outside a started verification, the errors of the files verified before go too. */
  public void clearErrorsForFile(File file) {
    if (_outsideVerification) {
      _errors.clear();
      _warnings.clear();
    }
    _errors.removeIf(e -> e.getFileNameAndLineNumber() != null && file.equals(e.getFileNameAndLineNumber().getFile()));
    _warnings.removeIf(e -> e.getFileNameAndLineNumber() != null && file.equals(e.getFileNameAndLineNumber().getFile()));
  }
}
