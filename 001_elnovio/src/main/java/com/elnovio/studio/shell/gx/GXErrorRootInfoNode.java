/*
 * The root node of a GX verification result, showing the model name in bold with a localized error
 * count. The count is set after the children are built, and selecting this node does nothing.
 */
package com.elnovio.studio.shell.gx;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.search.SourceInfoNode;
import com.elnovio.studio.util.StudioUtilities;

import gw.api.scm.ScmAdapterException;

/**
 * Root SourceInfoTree node summarizing the errors of a GX file.
 */
public class GXErrorRootInfoNode extends SourceInfoNode
{
  private final String _name;
  private int _errors;

  public GXErrorRootInfoNode(String name)
  {
    super(null, null);
    _name = name;
  }

  /**
   * verify builds this root before it has counted the errors, then sets the final total here.
   */
  public void setErrorCount(int errors)
  {
    _errors = errors;
  }

  @Override
  protected String createDisplayName()
  {
    String errorCount;
    // Picks the singular key only for exactly one error; for example, 0 or 3 errors both use the
    // plural "errors" key.
    if(_errors == 1)
    {
      errorCount = StudioDisplayKeys.instance().resolve("GosuClassCompileNode.error", new String[]{Integer.toString(_errors)});
    }
    else
    {
      errorCount = StudioDisplayKeys.instance().resolve("GosuClassCompileNode.errors", new String[]{Integer.toString(_errors)});
    }

    // Only the name is HTML-encoded because it goes inside the html markup; the resolved count
    // text is inserted as is.
    return "<html><b>" + StudioUtilities.htmlEncode(_name) + "</b> (" + errorCount + ")</html>";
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
    // Returns false, unlike the child error nodes, so choosing the summary line neither navigates
    // nor counts as handled.
    return false;
  }
}
