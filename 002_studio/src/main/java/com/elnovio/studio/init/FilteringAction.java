/*
 * Wraps an existing action and hides it unless the file in the current context lies under a
 * project source root whose folder name is not excluded. Both update paths first let WrappedAction
 * compute the delegate's presentation, then only ever switch visibility off, so the filter can
 * hide the action but never reveal it.
 */
package com.elnovio.studio.init;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FilteringAction extends WrappedAction {

  private final List<String> _excludedSourceRoots;

  public FilteringAction(AnAction delegate, String... excludedSourceRoots ) {
    super(delegate);
    _excludedSourceRoots = Arrays.asList( excludedSourceRoots );
  }

  @Override
  public void update( AnActionEvent e ) {
    super.update( e ); // delegate to super to process most cases
    // Because this runs after super.update, an allowed root keeps whatever visibility the delegate
    // chose.
    if( !isActionAvailable( e.getDataContext(), _excludedSourceRoots ) ) {
      e.getPresentation().setVisible( false );
    }
  }

  @Override
  public void beforeActionPerformedUpdate( @NotNull AnActionEvent e ) {
    super.beforeActionPerformedUpdate( e );
    // Applies the same check right before the action runs, so its presentation is hidden there
    // too.
    if( !isActionAvailable( e.getDataContext(), _excludedSourceRoots ) ) {
      e.getPresentation().setVisible( false );
    }
  }

  /**
   * Returns false when the context has no file or the file is outside every source root. Roots are
   * matched by folder name only, so a root at any path ending in "gsrc" is excluded by "gsrc".
   */
  public static boolean isActionAvailable( DataContext dataContext, List<String> excludedSourceRoots ) {
    VirtualFile parent = PlatformDataKeys.VIRTUAL_FILE.getData( dataContext );
    if( parent == null ) {
      return false;
    }

    Project project = PlatformDataKeys.PROJECT.getData( dataContext );
    ProjectFileIndex projectFileIndex = ProjectRootManager.getInstance( project ).getFileIndex();
    VirtualFile src = projectFileIndex.getSourceRootForFile( parent );
    return src != null && !excludedSourceRoots.contains( src.getName() );
  }

}
