/*
 * A result node that shows the resolved no-errors-or-warnings display key; it has no location,
 * does not navigate when selected, and treats every replace step as a no-op.
 */
package com.elnovio.studio.search;

import com.elnovio.studio.StudioDisplayKeys;

import gw.api.scm.ScmAdapterException;

public class NoErrorsInfoNode extends SourceInfoNode
{
  public NoErrorsInfoNode()
  {
    super(StudioDisplayKeys.instance().resolve("NoErrorsInfoNode.No_errors_or_warnings_"), null);
  }

  /**
   * Resolves the display key again on each call rather than returning the stored text.
   */
  public String createDisplayName()
  {
    return StudioDisplayKeys.instance().resolve("NoErrorsInfoNode.No_errors_or_warnings_");
  }

  @Override
  protected boolean select()
  {
    return false;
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
  protected void localReplace( String strReplaceString ) throws ScmAdapterException
  {
  }
}
