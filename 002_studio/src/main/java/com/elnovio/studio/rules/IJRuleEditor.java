/*
 * Provides the IntelliJ file editor for a rule set. Any rule file or "_dir" directory is first
 * resolved to the rule set file it belongs to, and that file is passed to the superclass. The
 * editor builds a RuleSetView from the rule set, exposes the documents of the set's rule files,
 * and turns navigation requests into selecting a rule in the tree and returning that rule's
 * embedded Gosu editor. An inner listener copies problem markers from the set's rule files onto
 * the rule set file, so the set is flagged while any of its rules has a problem.
 */
package com.elnovio.studio.rules;

import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.editor.StudioInvalidInputException;
import com.elnovio.studio.rules.lang.GosuRuleFileProvider;
import com.elnovio.studio.util.LightweightPsiAwareEditor;
import com.elnovio.studio.view.IView;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightInfoType;
import com.intellij.codeInsight.problems.ProblemImpl;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.DocumentsEditor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.pom.Navigatable;
import com.intellij.problems.Problem;
import com.intellij.problems.WolfTheProblemSolver;

import gw.gosu.ij.util.ExceptionHandling;
import gw.gosu.ij.view.IEmbedsGosuEditors;

import java.awt.HeadlessException;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class IJRuleEditor extends StudioEditor implements DocumentsEditor, IEmbedsGosuEditors {

  /**
   * Suffix that marks the directory holding a rule set's files; a directory /a/Foo_dir maps to the
   * rule set file /a/Foo.grs next to it.
   */
  public static final String DIR = "_dir";

  /**
   * Filled by init with one document per non-directory file of the rule set; getDocuments returns
   * this array.
   */
  private Document[] documents;

  public IJRuleEditor(Project project, VirtualFile file) {
    super(project,
          getActualRuleFile(file),
          "IJRuleEditor");

    verifyRuleSetFile(file);
    // Registering with this editor as the parent disposable ties the listener's lifetime to the
    // editor, so it is removed when the editor is disposed.
    WolfTheProblemSolver.getInstance(getProject()).addProblemListener(new RuleProblemListener(), this);
  }

  private void verifyRuleSetFile(VirtualFile file) {
  }

  /**
   * For a path such as Foo_dir/Bar_dir/Baz.gr, the loop climbs to Bar_dir and then to Foo_dir,
   * stopping when the parent no longer ends in "_dir"; Foo_dir then maps to Foo.grs. A file
   * outside any "_dir" directory is returned unchanged, and a missing .grs file yields null.
   */
  private static VirtualFile getActualRuleFile(VirtualFile file) {
    // The loop body is empty because all the work happens in the update clause.
    for( ; file.getParent().getName().endsWith( DIR ); file = file.getParent() )
    {
    }
    if( file.getName().endsWith( DIR ) )
    {
      String path = file.getPath();
      String substring = path.substring( 0, path.length() - DIR.length() ) + ".grs";
      return LocalFileSystem.getInstance().findFileByIoFile( new File( substring ) );
    }
    return file;
  }

  @Override
  protected IView createView() {
    try {
      IView view = new RuleSetView(RuleEditorUtil.read(getVirtualFile(), getProject()), this);
      return view;
    }
    catch( HeadlessException he ) {
      Disposer.dispose( this );
      throw he;
    }
    catch( Exception e ) {
      Disposer.dispose( this );
      ExceptionHandling.rethrowUnignorableExceptions(e);
      throw new StudioInvalidInputException(getVirtualFile().getName() + " is not a valid Rule set file", e);
    }
  }

  /**
   * Depth-first, pre-order search that returns the first node whose rule file equals the given
   * file, or null when no node in the subtree matches.
   */
  private RuleTreeNode findRule(RuleTreeNode root, VirtualFile file) {
    RuleTreeNode node = null;
    if (root.getRuleFile().equals(file)) {
      return root;
    }
    for (RuleTreeNode child: root.getChildren()) {
      node = findRule(child, file);
      if (node != null) {
        break;
      }
    }
    return node;
  }

  @Override
  public Editor getGosuEditorAt(OpenFileDescriptor descriptor) {
    VirtualFile ruleFile;
    // A RuleOpenFileDescriptor targets the rule set file but carries the rule file to show, so the
    // rule file is taken from it; a plain descriptor's own file is used directly.
    if (descriptor instanceof RuleOpenFileDescriptor) {
      ruleFile = ((RuleOpenFileDescriptor) descriptor).getRuleFile();
    }
    else {
      ruleFile = descriptor.getFile();
    }
    RuleSetView view = (RuleSetView) getView();
    RuleTreeNode rule = findRule(view.getRoot(), ruleFile);
    view.selectTreeRule(rule);
    RuleEditor ruleEditor = view.getRuleEditor();
    if (ruleEditor != null) {
      LightweightPsiAwareEditor gosuEditor = ruleEditor.getGosuEditor();
      if (gosuEditor != null) {
        // Unwraps the lightweight editor to the platform Editor, so the caller can move the caret
        // in it; null is returned when no rule editor or Gosu editor is showing.
        return gosuEditor.getEditor().getEditor();
      }
    }
    return null;
  }

  @Override
  public void navigateTo( @NotNull Navigatable navigatable )
  {
    // Assumes every navigatable passed here is an OpenFileDescriptor. Targets that are neither
    // rule files nor rule set files are ignored.
    OpenFileDescriptor openFileDescriptor = (OpenFileDescriptor)navigatable;
    VirtualFile ruleFile = openFileDescriptor.getFile();
    IJRuleEditor ruleEditor = this;
    if( RuleUtil.isRuleFile( ruleFile ) || RuleUtil.isRuleSetFile( ruleFile ) ) {
      VirtualFile ruleSetFile = GosuRuleFileProvider.getRuleSetFileFromRuleFile( ruleFile );
      FileEditorManager manager = FileEditorManagerImpl.getInstance( project );
      // A rule file opened on its own is closed, and its rule set is opened instead. The first
      // editor of the set is assumed to be an IJRuleEditor. The rule file and offset are wrapped
      // in a RuleOpenFileDescriptor, so getGosuEditorAt selects that rule inside the set.
      if( !ruleFile.equals( ruleSetFile ) ) {
        // Close the rule file and open the ruleset file instead
        manager.closeFile( ruleFile );
        FileEditor[] fileEditors = manager.openFile( ruleSetFile, true );
        ruleEditor = (IJRuleEditor)fileEditors[0];
        openFileDescriptor = new RuleOpenFileDescriptor( project, ruleSetFile, ruleFile, openFileDescriptor.getOffset() );
      }
      Editor editor = ruleEditor.getGosuEditorAt( openFileDescriptor );
      if( editor != null ) {
        navigateIn( editor, openFileDescriptor.getOffset() );
      }
    }
  }

  @Override
  protected void init( Project project, VirtualFile file, String category ) {
    ArrayList<Document> docs = new ArrayList<Document>();
    for( VirtualFile f: RuleEditorUtil.getVirtualFilesForRuleSet( file ) ) {
      // Directories have no document, so "_dir" entries are skipped; the order of the documents
      // follows the list returned for the rule set.
      if( !f.getName().endsWith( "_dir" ) ) {
        docs.add( FileDocumentManager.getInstance().getDocument( f ) );
      }
    }
    this.documents = docs.toArray( new Document[docs.size()] );
  }

  @Override
  public Document[] getDocuments() {
    return documents;
  }

  @Override
  protected void afterExternalRefresh( VirtualFileEvent event ) {
    VirtualFile vf = event.getFile();
    if( RuleUtil.isRuleSetFile( vf ) ) {
      // The entire ruleset changed outside of IntelliJ: reopen the file to rebuild it
      final FileEditorManager manager = FileEditorManagerImpl.getInstance( project );
      // Closing and reopening are deferred to a later event-queue task, so they do not run inside
      // the refresh callback itself.
      ApplicationManager.getApplication().invokeLater( () -> {
        manager.closeFile( vf );
        manager.openFile( vf, true );
      } );
    }
    else {
      // An individual rule changed outside of IntelliJ: refresh the tree view
      getView().refresh();
    }
  }

  /**
   * Listens to WolfTheProblemSolver and marks the rule set file as having a
   * problem while at least one of its rule files has one.
   */
  private class RuleProblemListener extends WolfTheProblemSolver.ProblemListener {
    @Override
    public void problemsAppeared(@NotNull VirtualFile file) {
      // A problem in any rule file of this set marks the rule set file at once.
      if (isMyFile(file)) {
        reportProblems();
      }
    }

    @Override
    public void problemsDisappeared(@NotNull VirtualFile file) {
      // The rule set's marker is cleared only after every other rule file in the set has been
      // checked. The file that just lost its problems is included in the check, and the marker is
      // re-reported if any rule file still has a problem.
      if (isMyFile(file)) {
        WolfTheProblemSolver wolf = WolfTheProblemSolver.getInstance(getProject());
        List<VirtualFile> files = RuleEditorUtil.getVirtualFilesForRuleSet(getVirtualFile());
        for (VirtualFile vf : files) {
          if (RuleUtil.isRuleFile(vf) && wolf.isProblemFile(vf)) {
            // a rule in the set still has problems
            reportProblems();
            return;
          }
        }
        wolf.clearProblems(getVirtualFile());
      }
    }

    /**
     * Displays the file as having a problem on the navigation tree.
     */
    private void reportProblems() {
      WolfTheProblemSolver.getInstance(getProject()).reportProblems(getVirtualFile(), Collections.singletonList(createProblem()));
    }

    private boolean isMyFile(VirtualFile file) {
      // The rule set's files are listed again on each call, so rules added after the editor opened
      // are also recognised.
      return RuleUtil.isRuleFile(file) &&
             RuleEditorUtil.getVirtualFilesForRuleSet(getVirtualFile()).contains(file);
    }

    private Problem createProblem() {
      // The problem is a zero-length INFORMATION highlight at offset 0; it exists only to flag the
      // file in the navigation tree, not to point at any text.
      return new ProblemImpl(IJRuleEditor.this.getVirtualFile(),
                             HighlightInfo.newHighlightInfo( HighlightInfoType.INFORMATION ).range( 0, 0 ).createUnconditionally(), false );
    }
  }
}
