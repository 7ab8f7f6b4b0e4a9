// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.parser2;

import gw.xml.FileNameAndLineNumber;

public interface IVerificationError {
  String getAttribute();
  String getFullMessage();
  String getLocalizedMessage();

  default String getMessage() { return getLocalizedMessage(); }
  default com.elnovio.pl.web.config.PCFElementConfig getConfig() { return null; }
  default FileNameAndLineNumber getFileNameAndLineNumber() { return null; }
  default int getIssueLine() { return 0; }
  default int getIssueColumn() { return 0; }
}
