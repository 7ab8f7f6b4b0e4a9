package com.elnovio.studio.rules;

import com.elnovio.studio.editor.StudioEditorProvider;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class IJRuleEditorProvider extends StudioEditorProvider
{
  public static final String ID = "IJRuleEditor";

  public IJRuleEditorProvider()
  {
    super( ID );
  }

  @Override
  public boolean accept( @NotNull Project project, @NotNull VirtualFile file )
  {
    // A rule file is accepted too: the editor shows the whole rule set it belongs to.
    return RuleUtil.isRuleSetFile( file ) || RuleUtil.isRuleFile( file );
  }

  @Override
  protected FileEditor createEditorImpl( @NotNull Project project, @NotNull VirtualFile file )
  {
    return new IJRuleEditor( project, file );
  }
}
