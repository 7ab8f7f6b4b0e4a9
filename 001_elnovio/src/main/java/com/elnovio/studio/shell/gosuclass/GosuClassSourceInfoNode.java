package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.search.SourceInfoNode;
import com.elnovio.studio.shell.ViewHelper;
import com.elnovio.util.SearchLocation;

import gw.api.scm.ScmAdapterException;

import javax.swing.text.JTextComponent;

import org.apache.commons.collections.functors.TruePredicate;

/**
 * The tree node representing an individual search result from a Gosu class text search.
 */

public abstract class GosuClassSourceInfoNode extends SourceInfoNode {
  /**
   * The Gosu class node containing the source location for this tree.
   */
  private IGosuClassNode _node;

  /**
   * The resource tree that holds this Gosu class.
   */
  private EditableResourceTree _resourceTree;

  /**
   * Creates a new Gosu class search node.
   *
   * @param gsClassNode  The Gosu class node containing the source location for this tree.
   * @param strText      The text that was found at the specified location.
   * @param location     Where in the source the text was found.
   * @param resourceTree The resource tree that holds this Gosu class.
   */
  public GosuClassSourceInfoNode(IGosuClassNode gsClassNode, String strText, SearchLocation location, EditableResourceTree resourceTree) {
    super(strText, location);
    _node = gsClassNode;
    _resourceTree = resourceTree;
  }

  /**
   * Returns the Gosu class to which this search tree belongs.
   *
   * @return Gosu class node.
   */
  public IGosuClassNode getGosuClassNode() {
    return _node;
  }

  @Override
  protected boolean select() {
    // The editor is opened only when no Gosu class view is active or it shows another class. The
    // check compares node identity, not equality.
    if (!ViewHelper.isGosuClassActive() ||
        ViewHelper.getGosuClassView().getGosuClassNode() != getGosuClassNode()) {
      IView view = IShell.GET.instance().editResource(GosuClassResourceTree.getContentId(getGosuClassNode()), null);
      // If the editor could not be opened, the result still counts as handled, but no text is
      // selected.
      if (view == null) {
        return true;
      }
    }

    // This relies on the active editor now being the one for this class.
    JTextComponent editor = ViewHelper.getActiveEditor().getFirstEditor().getEditor();
    editor.requestFocus();
    // Without a location the editor is only focused, and nothing is selected.
    if (getLocation() != null) {
      editor.select(getLocation()._iOffset, getLocation()._iOffset + getLocation()._iLength);
    }

    return true;
  }

  @Override
  protected void localReplaceAllBegin() {
    GosuClassView gosuClassView = ViewHelper.getGosuClassView();
    if (gosuClassView != null) {
      // Each begin must be paired with localReplaceAllEnd so a whole replace-all undoes as one
      // step. Both do nothing when no class view is open.
      gosuClassView.getUndoManager().beginUndoAtom(
              StudioDisplayKeys.instance().resolve("GosuClassSourceInfoNode.Replace_All", new String[0]));
    }
  }

  @Override
  protected void localReplaceAllEnd() {
    GosuClassView gosuClassView = ViewHelper.getGosuClassView();
    if (gosuClassView != null) {
      gosuClassView.getUndoManager().endUndoAtom();
    }
  }

  @Override
  protected void localReplace(String strReplaceString) throws ScmAdapterException {
    SearchLocation location = getLocation();
    // A result with no location or no class is skipped silently.
    if (location == null) {
      return;
    }

    IGosuClassNode gsClassNode = getGosuClassNode();
    if (gsClassNode == null) {
      return;
    }

    // The class is opened for edit and its SCM status cache dropped before the text changes.
    gsClassNode.edit(TruePredicate.getInstance(), _resourceTree.getModule());
    ScmStatusMonitor.instance().removeFromCache(_resourceTree);

    // The replacement goes through the open class view's editor, so that view must exist and show
    // this class. select() arranges this.
    JTextComponent editor = ViewHelper.getGosuClassView().getEditor().getEditor();
    editor.requestFocus();
    editor.select(location._iOffset, location._iOffset + location._iLength);
    editor.replaceSelection(strReplaceString);
  }

  /**
   * Returns the resource tree for this Gosu class.
   *
   * @return Resource tree of the Gosu class.
   */
  public EditableResourceTree getResourceTree() {
    return _resourceTree;
  }
}
