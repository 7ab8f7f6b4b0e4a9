/*
 * A search result node that keeps the pattern it was matched by alongside its text and location.
 * It renders the text in bold HTML, does not navigate when selected, and ignores every replace
 * step.
 */
package com.elnovio.studio.search;

import com.elnovio.util.SearchLocation;

public class PatternedSourceInfoNode extends SourceInfoNode
{
  private String _strPattern;             // The Pattern that was used to match this node.

  public PatternedSourceInfoNode( String strPattern, String strText, SearchLocation location )
  {
    super( strText, location );
    _strPattern = strPattern;
  }

  public String getPattern()
  {
    return _strPattern;
  }

  /**
   * Protected, so subclasses can change the recorded pattern after the node is built.
   */
  protected void setPattern( String strPattern )
  {
    _strPattern = strPattern;
  }

  public String createDisplayName()
  {
    return "<html><b>" + getText() + "</b></html>";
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
  protected void localReplace( String strReplaceString )
  {
  }
}
