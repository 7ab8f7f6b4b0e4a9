/*
 * Search result node under a Gosu class. With no location, it is the per-class summary showing the
 * qualified name and how many of the owner's items have a location. With a location, it shows the
 * line, the column and the matched text in bold within its line.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.pl.web.render.html.HTMLRenderUtil;
import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.util.SearchLocation;

import gw.util.Predicate;

public class GosuClassSearchNode extends GosuClassSourceInfoNode
{
  private String _strPattern;

  public GosuClassSearchNode(IGosuClassNode libraryNode, String strPattern, String strText, SearchLocation location, EditableResourceTree resourceTree)
  {
    super(libraryNode, strText, location, resourceTree);
    _strPattern = strPattern;
  }

  /**
   * Summary form: the pattern is reused as the text and the location is null.
   */
  public GosuClassSearchNode(IGosuClassNode libraryNode, String strPattern, EditableResourceTree resourceTree)
  {
    this(libraryNode, strPattern, strPattern, null, resourceTree);
  }

  public String getPattern()
  {
    return _strPattern;
  }

  protected void setPattern(String strPattern)
  {
    _strPattern = strPattern;
  }

  public  String createDisplayName()
  {
    if (_location == null) {
      // Counts the owner's items whose source info carries a location; exactly one picks the
      // singular display key.
      final int matches = _owner.count(new Predicate<SourceInfoTree>() {
        public boolean evaluate(SourceInfoTree item) {
          return item.getSourceInfoNode().getLocation() != null;
        }
      });
      return "<html><b>" + getGosuClassNode().getQualifiedClassName() + "</b> (" + StudioDisplayKeys.instance().resolve( matches == 1 ? "GosuClassSearcher._match" : "GosuClassSearcher._matches", String.valueOf(matches) ) + ")";
    }
    else {
      String strText = getMatchContext();
      return "<html>(" + _location._iLine + ", " + _location._iColumn + ") " + strText;
    }
  }

  protected String getMatchContext()
  {
    // Columns are 1-based. Example: text "int x = 5", column 5, length 1 gives "int " then a bold
    // "x" then " = 5", each piece HTML-escaped.
    return HTMLRenderUtil.escape(getText().substring(0, _location._iColumn - 1)) +
      "<b>" + HTMLRenderUtil.escape(getMatch()) + "</b>" +
      HTMLRenderUtil.escape(getText().substring(_location._iColumn - 1 + _location._iLength));
  }

  public String getMatch()
  {
    // Same 1-based slice as in getMatchContext: from column-1 up to, but not including,
    // column-1+length.
    return getText().substring(_location._iColumn - 1, _location._iColumn - 1 + _location._iLength);
  }
}
