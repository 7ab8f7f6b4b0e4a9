/*
 * Applies a search-and-replace to a Gosu class's source from a results tree whose root holds a
 * search node. replace() turns the tree selection into match indices and passes them to
 * GosuClassTextReplaceUtil.replaceInClass. If the source was changed, it calls edit on the class
 * node, drops the resource tree from the SCM status cache, updates the node and refreshes any open
 * view of the class. It then always delegates to the superclass replace.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.api.shell.ScmStatusMonitor;

import gw.api.scm.ScmAdapterException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

import org.apache.commons.collections.functors.TruePredicate;
import org.apache.commons.lang.ArrayUtils;

/**
 * {@inheritDoc}
 */
public class GosuClassSearchResultsTree extends SourceInfoTree {
  /**
   * Constructs a new results tree.
   *
   * @param gsClassSearchNode The search node to set as the root node of this tree.
   */
  public GosuClassSearchResultsTree(GosuClassSearchNode gsClassSearchNode) {
    super(gsClassSearchNode);
  }

  /**
   * {@inheritDoc}
   * <p/>
   * The source of the Gosu class itself is modified.
   */
  @Override
  public void replace(String strResourceNamePattern, String strSearchForString, String strReplaceString, boolean bUsageSearch, boolean bRegEx, boolean bCaseSensitive, TreePath[] selected) throws ScmAdapterException, IOException {
    boolean shouldReplace = false;
    List<Integer> selectionIndices = null;

    // A null selection means every match is replaced.
    if (selected == null) {
      shouldReplace = true;
    } else {
      selectionIndices = new ArrayList<Integer>();
      for (TreePath treePath : selected) {
        if (ArrayUtils.contains(treePath.getPath(), this)) {
          shouldReplace = true;
          // Selecting the tree root itself overrides any per-child choice: the indices go back to
          // null, meaning all matches, and the loop stops.
          if (treePath.getLastPathComponent() == this) {
            selectionIndices = null;
            break;
          }
          // The index is this child's position among the tree's children. replaceInClass keeps a
          // match only if its position in the found list appears here.
          selectionIndices.add(getChildren().indexOf(treePath.getLastPathComponent()));
        }
      }
    }

    if (shouldReplace) {
      GosuClassSearchNode gsClassSearchNode = (GosuClassSearchNode) getSourceInfoNode();
      IGosuClassNode gsClassNode = gsClassSearchNode.getGosuClassNode();
      if (GosuClassTextReplaceUtil.replaceInClass(gsClassNode, strResourceNamePattern, strSearchForString, strReplaceString, bUsageSearch, bRegEx, bCaseSensitive, selectionIndices)) {
        EditableResourceTree tree = ((GosuClassSearchNode) getSourceInfoNode()).getResourceTree();
        String module = tree.getModule();
        gsClassNode.edit(TruePredicate.getInstance(), module);
        ScmStatusMonitor.instance().removeFromCache(tree);
        gsClassNode.update(module);

        // If the Gosu class is being viewed, force a text update
        Object id = GosuClassResourceTree.getContentId( gsClassNode );
        IView view = IShell.GET.instance().getView(id);
        if (view != null) {
          view.refresh();
        }
      }
    }

    // Runs whether or not anything was replaced above.
    super.replace(strResourceNamePattern, strSearchForString, strReplaceString, bUsageSearch, bRegEx, bCaseSensitive, selected);
  }
}
