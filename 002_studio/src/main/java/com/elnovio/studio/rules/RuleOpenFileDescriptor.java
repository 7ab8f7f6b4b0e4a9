package com.elnovio.studio.rules;

import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * Opens a rule set file at an offset within one of its rules, which lives in a file of its own.
 */
public class RuleOpenFileDescriptor extends OpenFileDescriptor
{
  private final VirtualFile _ruleFile;

  public RuleOpenFileDescriptor( Project project, VirtualFile ruleSetFile, VirtualFile ruleFile, int offset )
  {
    super( project, ruleSetFile, offset );
    _ruleFile = ruleFile;
  }

  public VirtualFile getRuleFile()
  {
    return _ruleFile;
  }
}
