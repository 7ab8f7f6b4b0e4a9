/*
 * Resolves slash-separated name paths to TreePaths in one JTree, then expands, selects or
 * activates them; subclasses decide what activation does. A static registry maps each automator's
 * id to the automator while its tree is showing, so getTree can look trees up by id.
 */
package com.elnovio.studio.automation;

import com.elnovio.studio.api.shell.IJTreeNode;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.lang.ObjectUtils;

public abstract class JTreeAutomator implements IJTreeAutomator
{
  private static final String PATH_SEPARATOR = "/";
  private final String _fireId;
  private final JTree _tree;
  /**
   * Shared by all instances, and every access synchronizes on the map itself.
   */
  private static HashMap<String, JTreeAutomator> _treeRegistery = new HashMap<String, JTreeAutomator>();

  public JTreeAutomator(String fireId, JTree tree)
  {
    _fireId = fireId;
    _tree = tree;
    // This only attaches the listener. The id is not registered until the tree next becomes
    // showing.
    registerTree(tree, this);
  }

  public String getTestId()
  {
    return _fireId;
  }

  public TreePath findTreePath(String path, boolean shouldThrow)
  {
    TreeModel model = _tree.getModel();
    IJTreeNode root = (IJTreeNode) model.getRoot();
    String[] strings = path.split(PATH_SEPARATOR);
    // When the root is visible, its name must match the first segment; a mismatch throws even if
    // shouldThrow is false. For example, with a visible root named Project, the path
    // Project/src/Main matches src and then Main, starting from index 1.
    if (_tree.isRootVisible() && !strings[0].equals(getPathName(root)))
    {
      throw new AutomationFailureException("Unable to find root \"" + strings[0] + "\", but found \"" + getPathName(root) + "\"");
    }
    else
    {
      IJTreeNode currentNode = root;
      ArrayList<IJTreeNode> nodes = new ArrayList<IJTreeNode>();
      // The root always heads the returned path, even when the tree hides it.
      nodes.add(currentNode);
      int start = _tree.isRootVisible() ? 1 : 0;
      for (int i = start; i < strings.length; i++)
      {
        String string = strings[i];
        boolean childFound = false;
        for (int j = 0, count = model.getChildCount(currentNode); j < count; j++)
        {
          IJTreeNode child = (IJTreeNode) model.getChild(currentNode, j);
          // The first child whose name equals the segment wins.
          if (ObjectUtils.equals(string, getPathName(child)))
          {
            currentNode = child;
            nodes.add(currentNode);
            childFound = true;
            break;
          }
        }
        if (!childFound)
        {
          if (shouldThrow)
          {
            // Joins the segments before the missing one, each followed by a slash. Failing at Main
            // in the example reports Project/src/.
            String partialPath = "";
            for (int j = 0; j < i; j++)
            {
              String s = strings[j];
              partialPath += s + PATH_SEPARATOR;
            }
            throw new AutomationFailureException("Unable to find a child \"" + string + "\" of path \"" + partialPath + "\"");
          }
          return null;
        }
      }
      TreePath treePath = new TreePath(nodes.toArray());
      return treePath;
    }
  }

  private String getPathName(IJTreeNode child)
  {
    String displayName = child.getPathName();
    // Names may not hold a newline or the separator, since such a node could not be addressed.
    // These checks run only with assertions enabled.
    assert displayName.indexOf('\n') == -1;
    assert displayName.indexOf('/') == -1;
    return displayName;
  }

  public static IJTreeAutomator getTree(String id)
  {
    JTreeAutomator automator;
    synchronized (_treeRegistery)
    {
      automator = _treeRegistery.get(id);
    }
    // If no showing tree has the id, the null automator reaches SafeAutomatorProxy.get, whose
    // getClass call throws NullPointerException.
    return SafeAutomatorProxy.get(IJTreeAutomator.class, automator);
  }

  private static void registerTree(final JTree tree, final JTreeAutomator jTreeAutomator)
  {

    tree.addHierarchyListener(new HierarchyListener()
    {
      public void hierarchyChanged(HierarchyEvent e)
      {
        if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0)
        {
          if (tree.isShowing())
          {
            synchronized (_treeRegistery)
            {
              // A later tree with the same id replaces the entry, and hiding either tree removes
              // the id.
              _treeRegistery.put(jTreeAutomator.getTestId(), jTreeAutomator);
            }
          }
          else
          {
            synchronized (_treeRegistery)
            {
              _treeRegistery.remove(jTreeAutomator.getTestId());
            }
          }
        }
      }
    });
  }


  public void performExpandPath(String strPath)
  {
    // Passing true means these methods never receive a null path, because a missing node throws
    // instead.
    TreePath treePath = findTreePath(strPath, true);
    _tree.expandPath(treePath);
  }

  public void performSelectPath(String strPath)
  {
    TreePath treePath = findTreePath(strPath, true);
    _tree.setSelectionPath(treePath);
  }

  public void activatePath(String strPath)
  {
    TreePath treePath = findTreePath(strPath, true);
    activatePath(treePath);
  }

  protected abstract void activatePath(TreePath treePath);
}
