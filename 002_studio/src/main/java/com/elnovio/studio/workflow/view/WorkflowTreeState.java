/*
 * Records which nodes of a JTree of workflow resource trees are expanded and selected, and
 * reapplies that state to a possibly rebuilt tree. create turns each TreePath into a root-first
 * list of resource id and child index pairs, so the saved state keeps no node references. apply
 * walks each list down from the current model root, then expands or selects the paths that still
 * resolve.
 */
package com.elnovio.studio.workflow.view;

import com.elnovio.studio.workflow.model.WorkflowResource;
import com.elnovio.studio.workflow.view.resourcetrees.AbstractWorkflowResourceTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This is a helper class that saves state of a WorkflowTree. It is needed 
 * for example to restore selected and expanded tree nodes after a tree is 
 * refreshed or reloaded.
 */
public class WorkflowTreeState 
{       
    /**
     * One step of a saved path: the node's resource id (or empty string) and its position among
     * its parent's children.
     */
    private static class WorkflowTreePathElement
    {
        String label;
        int index;
    }
    
    private static class WorkflowTreePath
    {
        List<WorkflowTreePathElement> path;
    }

    /**
     * Each entry is a root-first path; apply expands every path in the first list before selecting
     * those in the second.
     */
    protected final List<WorkflowTreePath> _expandedNodes;
    protected final List<WorkflowTreePath> _selectedNodes;

    private WorkflowTreeState(List<WorkflowTreePath> expandedNodes, List<WorkflowTreePath> selectedNodes) 
    {
        _expandedNodes = expandedNodes;
        _selectedNodes = selectedNodes;
    }

    /**
     * Label used to match nodes on restore: the resource id, or null when the node has no workflow
     * resource.
     */
    private static String getTreeNodeValue(AbstractWorkflowResourceTree treeNode) 
    {
      WorkflowResource workflowResource = treeNode.getWorkflowResource();
      return workflowResource != null ? workflowResource.getResourceId() : null;
    }

    /**
     * Walks from the last component up through getParentPath, inserting each step at the front, so
     * the list runs root first; every component must be an AbstractWorkflowResourceTree.
     */
    private static WorkflowTreePath treePathToWorkflowTreePath(TreePath treePath) 
    {
      WorkflowTreePath result = new WorkflowTreePath();
      result.path = new LinkedList<WorkflowTreePathElement>();
      TreePath path = treePath;
      while (path != null) 
      {
        Object object = path.getLastPathComponent();
        result.path.add(0, treeNodeToWorkflowTreePathElement((AbstractWorkflowResourceTree)object));
        path = path.getParentPath();
      }
      return result;
    }
    
    private static WorkflowTreePathElement treeNodeToWorkflowTreePathElement(AbstractWorkflowResourceTree treeNode)
    {
      TreeNode parentTreeNode = treeNode.getParent();

      WorkflowTreePathElement result = new WorkflowTreePathElement();
      // getIndex yields -1 when the parent no longer lists the node; such an index fails the range
      // check in workflowTreePathToTreePath, so that path is not restored.
      result.index = parentTreeNode != null ? parentTreeNode.getIndex(treeNode) : 0;
      Object value = getTreeNodeValue(treeNode);
      // A node without a resource gets an empty label, while the restore side treats a null
      // resource id as a mismatch, so paths through such non-root nodes are dropped.
      result.label = value != null ? value.toString() : "";
      
      return result;
    }

    private static void collectExpandedTreePath(JTree tree, TreePath treePath, Collection<WorkflowTreePath> result) 
    {
        // JTree returns null when treePath is not expanded, and nothing is collected then.
        Enumeration<TreePath> expanded = tree.getExpandedDescendants(treePath);
        while (expanded != null && expanded.hasMoreElements()) 
        {
            TreePath expandedTreePath = expanded.nextElement();
            WorkflowTreePath path = treePathToWorkflowTreePath(expandedTreePath);
            if (path != null) 
            {
                result.add(path);
            }
        }
    }

    /**
     * Example: saved steps root, (2, "x"), (0, "y") resolve to the model root, then its child 2 if
     * that child's resource id is "x", then that node's child 0 if its id is "y"; any failed step
     * returns null.
     */
    private TreePath workflowTreePathToTreePath(WorkflowTreePath workflowTreePath, JTree tree) 
    {
      List<Object> pathElements = new ArrayList<Object>();
      TreeNode treeNode = null;
      for (WorkflowTreePathElement pathElement : workflowTreePath.path) {
        if (treeNode != null) {
          if (pathElement.index >= 0 && pathElement.index < treeNode.getChildCount()) {
            TreeNode childTreeNode = treeNode.getChildAt(pathElement.index);
            if (childTreeNode != null) {
              Object value = getTreeNodeValue((AbstractWorkflowResourceTree)childTreeNode);
              if (value != null && value.equals(pathElement.label)) {
                treeNode = childTreeNode;
              } else {
                treeNode = null;
              }
            } else {
              treeNode = null;
            }
          } else {
            treeNode = null;
          }
        } else {
          // The first step stands for the model root and is taken without checking its label or
          // index.
          treeNode = (TreeNode)tree.getModel().getRoot();
        }
        if (treeNode != null) {
          pathElements.add(treeNode);
        } else {
          // One failed step discards the whole path; no partial prefix is expanded or selected.
          return null;
        }
      }
      return new TreePath(pathElements.toArray());
    }


    public static WorkflowTreeState create(JTree tree) {
        List<WorkflowTreePath> expandedNodes = new ArrayList<WorkflowTreePath>();
        // Starting at the model root records expansion across the whole tree.
        collectExpandedTreePath(tree, new TreePath(tree.getModel().getRoot()), expandedNodes);
        List<WorkflowTreePath> selectedNodes = new ArrayList<WorkflowTreePath>();
        TreePath[] selectionPaths = tree.getSelectionPaths();
        if (selectionPaths != null) 
        {
            for (TreePath selectedTreePath : selectionPaths) 
            {
                WorkflowTreePath path = treePathToWorkflowTreePath(selectedTreePath);
                if (path != null) 
                {
                    selectedNodes.add(path);
                }
            }
        }
        return new WorkflowTreeState(expandedNodes, selectedNodes);
    }

    /**
     * Expects a tree whose model nodes are TreeNodes and AbstractWorkflowResourceTrees, as the
     * casts in workflowTreePathToTreePath require.
     */
    public void apply(JTree tree) 
    {
        for (WorkflowTreePath node : _expandedNodes) 
        {
            TreePath expandedTreeNode = workflowTreePathToTreePath(node, tree);
            if (expandedTreeNode != null) 
            {
                tree.expandPath(expandedTreeNode);
            }
        }
        List<TreePath> paths = new ArrayList<TreePath>();
        for (WorkflowTreePath node : _selectedNodes) 
        {
            TreePath selectedTreeNode = workflowTreePathToTreePath(node, tree);
            if (selectedTreeNode != null) {
                paths.add(selectedTreeNode);
            }
        }
        // The current selection is replaced only when at least one saved path still resolves;
        // otherwise it is left as it was.
        if (!paths.isEmpty()) 
        {
            TreePath[] pathsArray = paths.toArray(new TreePath[paths.size()]);
            tree.setSelectionPaths(pathsArray);
        }
    }
}
