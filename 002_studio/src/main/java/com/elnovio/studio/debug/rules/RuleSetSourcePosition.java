/*
 * Every query about file, element, line, offset and navigation goes to the wrapped position.
 * openEditor is the exception: it opens the rule set file that contains the rule file rather than
 * the rule file itself. It looks up the rule set from the rule file, builds a
 * RuleOpenFileDescriptor and passes it to openTextEditor. openTextEditor prefers a Gosu editor
 * embedded in an opened file editor over a plain text editor.
 */
package com.elnovio.studio.debug.rules;

import com.elnovio.studio.rules.RuleOpenFileDescriptor;
import com.elnovio.studio.rules.lang.GosuRuleFileProvider;
import com.intellij.debugger.SourcePosition;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import gw.gosu.ij.view.IEmbedsGosuEditors;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The purpose of this class is to delegate to the underlying Rule SourcePosition
 * and to override odd functionality.
 */
public class RuleSetSourcePosition extends SourcePosition
{

  private SourcePosition _delegate;

  public RuleSetSourcePosition( SourcePosition delegate )
  {
    _delegate = delegate;
  }

  @NotNull
  @Override
  public PsiFile getFile()
  {
    return _delegate.getFile();
  }

  @Override
  public PsiElement getElementAt()
  {
    return _delegate.getElementAt();
  }

  @Override
  public int getLine()
  {
    return _delegate.getLine();
  }

  @Override
  public int getOffset()
  {
    return _delegate.getOffset();
  }

  /**
   * Returns null when the project is disposed, when no valid rule set file is found, or when the
   * offset is negative.
   */
  public Editor openEditor( boolean rf )
  {
    VirtualFile rsf;
    // get the rule set file from the rule file

    PsiFile psiFile = getFile();
    final Project project = psiFile.getProject();
    if (project.isDisposed()) {
      return null;
    }
    VirtualFile ruleFile = psiFile.getVirtualFile();
    rsf = GosuRuleFileProvider.getRuleSetFileFromRuleFile( ruleFile );
    if (rsf != null && rsf.isValid()) {
      // The value held here is the character offset from getOffset, and it is handed to the
      // descriptor as is.
      int lineNumber = getOffset();
      if (lineNumber >= 0) {
        OpenFileDescriptor desc = new RuleOpenFileDescriptor( project, rsf, ruleFile, lineNumber );
        return openTextEditor( desc, rf );
      }
    }
    return null;
  }

  /**
   * Opens the descriptor's file and scans the editors that open. The first editor that embeds Gosu
   * editors supplies the Gosu editor at the descriptor. If none does,
   * FileEditorManager.openTextEditor decides the result, which can be null.
   */
  @Nullable
  public Editor openTextEditor( @NotNull OpenFileDescriptor descriptor, boolean focusEditor )
  {
    FileEditorManager manager = FileEditorManager.getInstance( descriptor.getProject() );
    Collection<FileEditor> fileEditors = manager.openEditor( descriptor, focusEditor );
    for (FileEditor fileEditor : fileEditors)
    {
      if (fileEditor instanceof IEmbedsGosuEditors) {
        return ((IEmbedsGosuEditors) fileEditor).getGosuEditorAt( descriptor );
      }
    }
    return manager.openTextEditor( descriptor, focusEditor );
  }

  @Override
  public void navigate( boolean rf )
  {
    _delegate.navigate( rf );
  }

  @Override
  public boolean canNavigate()
  {
    return _delegate.canNavigate();
  }

  @Override
  public boolean canNavigateToSource()
  {
    return _delegate.canNavigateToSource();
  }
}
