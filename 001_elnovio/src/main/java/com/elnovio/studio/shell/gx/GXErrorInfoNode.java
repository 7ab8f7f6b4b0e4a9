/*
 * A search-result tree node that shows one GX validation message. When it is selected, it opens
 * the GX file's editor and selects the offending model node there. The replace hooks do nothing,
 * so these nodes take no part in find-and-replace.
 */
package com.elnovio.studio.shell.gx;

import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.search.SourceInfoNode;

import gw.api.scm.ScmAdapterException;

import java.util.Collections;

/**
 * SourceInfoTree node showing an error for a GX file.
 */
public class GXErrorInfoNode extends SourceInfoNode
{
  private final String _error;
  private final String _contentId;
  private final GXModellerTreeNode _node;

  public GXErrorInfoNode(String error, String contentId, GXModellerTreeNode node)
  {
    super(null, null);
    _error = error;
    _contentId = contentId;
    _node = node;
    setError(true);
  }

  @Override
  protected String createDisplayName()
  {
    return _error;
  }

  @Override
  protected void localReplaceAllBegin()
  {
  }

  @Override
  protected void localReplaceAllEnd()
  {
  }

  @Override
  protected void localReplace(String strReplaceString) throws ScmAdapterException
  {
  }

  @Override
  protected boolean select()
  {
    // Opens or brings forward the editor for the stored content id; the cast expects the shell to
    // return a GXModellerView for GX content ids. Selection counts as handled (true) even when no
    // view comes back.
    GXModellerView view = (GXModellerView) IShell.GET.instance().editResource(_contentId, null);
    if(view == null)
    {
      return true;
    }

    // The node is null for file-level errors, such as verify's missing root type, so the editor
    // opens but nothing inside it is selected.
    if(_node != null)
    {
      view.getSelectedPathsList().setSelectedNodes(Collections.singleton(_node));
    }

    return true;
  }
}
