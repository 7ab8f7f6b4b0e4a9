// Stand-in for the application platform's workflow element (not the real platform).
package com.elnovio.pl.system.workflow.engine.config;

import gw.xml.FileNameAndLineNumber;

public class WorkflowElement {
  private final FileNameAndLineNumber _location;

  public WorkflowElement(FileNameAndLineNumber location) {
    _location = location;
  }

  public FileNameAndLineNumber getFileNameAndLineNumber() {
    return _location;
  }
}
