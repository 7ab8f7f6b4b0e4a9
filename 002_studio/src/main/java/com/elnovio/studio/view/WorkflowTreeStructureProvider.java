/*
 * Changes how workflow resources appear in the project tree. A directory named "workflow" becomes
 * a workflow folder node with a localized label, and each workflow file becomes a file node whose
 * label shows its version apart from its name. Other directories map to null, while other files
 * and all other nodes pass through unchanged.
 */
package com.elnovio.studio.view;

import com.elnovio.studio.tree.FakeDirectoryNode;
import com.elnovio.studio.tree.FakeFileNode;
import com.elnovio.studio.tree.StudioTreeStructureProvider;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.WorkflowIcons;
import com.elnovio.studio.workflow.WorkflowUtil;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import java.util.Collection;

import org.apache.commons.lang.StringUtils;

public class WorkflowTreeStructureProvider extends StudioTreeStructureProvider
{

  public WorkflowTreeStructureProvider( Project project )
  {
    super( project, "config/workflow" );
  }

  protected AbstractTreeNode convertNode(AbstractTreeNode node, final ViewSettings settings, Collection<AbstractTreeNode> children) {
    final Object value = node.getValue();
    Object root;
    if (value instanceof PsiDirectory)
    {
      final PsiDirectory dir = (PsiDirectory) node.getValue();
      if( dir.getName().equals( "workflow" ) )
      {
        root = new FakeDirectoryNode(myProject, dir, settings, WorkflowIcons.WORKFLOW_FOLDER, WorkflowBundle.message( "ResourceTree.Name" ) );
        dir.putUserData( NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE);
      }
      else
      {
        // Every directory not named exactly "workflow" maps to null here, not to the original
        // node.
        root = null;
      }
    }
    else if (value instanceof PsiFile)
    {
      PsiFile file = (PsiFile) value;
      if( WorkflowUtil.isWorkflowFile( file ) )
      {
        String name = file.getVirtualFile().getNameWithoutExtension();
        // StringUtils.split treats adjacent dots as one separator and drops empty tokens, so
        // "approval.3" shows as "approval [v 3]", while "a.b.c" or a name with no dot keeps its
        // plain name.
        String[] parts = StringUtils.split( name, "." );
        if( parts.length == 2 )
        {
          // show the version part separately from the workflow name
          name = parts[0] + " [v " + parts[1] + "]";
        }
        root = new FakeFileNode(myProject, file, settings, WorkflowIcons.WORKFLOW, name );
      }
      else
      {
        root = node;
      }
    }
    else
    {
      root = node;
    }
    return (AbstractTreeNode) root;
  }
}
