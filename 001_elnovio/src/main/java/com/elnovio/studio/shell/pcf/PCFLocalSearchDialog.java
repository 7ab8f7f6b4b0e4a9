/*
 * Finds text within a PCF builder by scanning the attribute values and text of the XML nodes
 * behind its panels, and each find call steps to the next match. The search first walks from the
 * selected panel, or the root if none is selected, and then from the root. A shared visited set
 * keeps any panel from being searched twice. _lastSearch and _lastResult are static, so they carry
 * over between dialog instances: the selected-text constructor clears them, and the other
 * constructor reuses the last search text and continues after the last result. Each hit moves
 * focus to the matching property in the builder.
 */
package com.elnovio.studio.shell.pcf;

import com.google.common.base.Objects;
import com.elnovio.studio.search.BaseLocalSearchDialog;
import com.elnovio.studio.shell.pcf.manager.StudioPCFRenderingKit;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.util.SearchLocation;

import gw.xml.parser2.PLXMLNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PCFLocalSearchDialog
  extends BaseLocalSearchDialog
{
  /**
   * Static, so shared by every dialog of this type.
   */
  private static String _lastSearch;
  private static PCFLocalSearchResult _lastResult;

  private PCFBuilder _builderPanel;
  /**
   * Chosen on this dialog's first find and kept for every later find.
   */
  private XMLNodePanel _startPanel;

  public PCFLocalSearchDialog( boolean bReplace, String selectedText, PCFBuilder builderPanel )
  {
    super( true, bReplace, selectedText, builderPanel.getUndoManager() );
    // Starting from selected text begins a fresh search, so the earlier result and text are
    // dropped.
    _lastResult = null;
    _startPanel = null;
    _lastSearch = null;
    _builderPanel = builderPanel;
  }

  public PCFLocalSearchDialog( boolean bReplace, PCFBuilder builderPanel )
  {
    // _lastResult is left alone here, so the next find continues after the previous match.
    super( true, bReplace, _lastSearch, builderPanel.getUndoManager() );
    _builderPanel = builderPanel;
  }

  @Override
  protected SearchLocation performFind( String strText )
  {
    _lastSearch = strText;
    if( _startPanel == null )
    {
      _startPanel = _builderPanel.getSelectedNodePanel();
      if( _startPanel == null )
      {
        _startPanel = _builderPanel.getRootController();
      }
    }
    XMLNodePanel rootPanel = _builderPanel.getRootController();

    // Both passes share one visited set, so the root pass skips panels already covered from the
    // start panel and adds no duplicate results.
    HashSet<XMLNodePanel> visitedNodes = new HashSet<XMLNodePanel>();
    List<PCFLocalSearchResult> results = new ArrayList<PCFLocalSearchResult>();
    if( _startPanel != null )
    {
      recursivelyFind( _startPanel, strText, visitedNodes, results );
    }
    recursivelyFind( rootPanel, strText, visitedNodes, results );

    PCFLocalSearchResult searchResult = null;
    // The first find takes the first collected match, which lies in the start panel's subtree when
    // it has any.
    if( _lastResult != null )
    {
      searchResult = findNextResult( results, _lastResult );
    }
    else if( results.size() > 0 )
    {
      searchResult = results.get( 0 );
    }
    // Storing null when nothing matched makes the next find start over at the first result.
    _lastResult = searchResult;
    if( searchResult == null )
    {
      return null;
    }
    else
    {
      _builderPanel.transferFocusToPropertyIfPossible( searchResult._node, searchResult._propName, searchResult._loc );
      return searchResult._loc;
    }
  }

  private PCFLocalSearchResult findNextResult( List<PCFLocalSearchResult> results, PCFLocalSearchResult lastResult )
  {
    int lastResultLine = lastResult.getLineNumber();
    PCFLocalSearchResult closestFollowingResult = null;
    PCFLocalSearchResult firstResult = null;
    for( PCFLocalSearchResult result : results )
    {
      int lineNumber = result.getLineNumber();
      if( !result.equals( lastResult ) && lineNumber > lastResultLine )
      {
        if( closestFollowingResult == null
            || lineNumber < closestFollowingResult.getLineNumber() )
        {
          closestFollowingResult = result;
        }
      }
      if( firstResult == null || lineNumber < firstResult.getLineNumber() )
      {
        firstResult = result;
      }
    }
    return closestFollowingResult == null ? firstResult : closestFollowingResult;
  }

  private void recursivelyFind( XMLNodePanel panel, String strText, HashSet<XMLNodePanel> visitedNodes, List<PCFLocalSearchResult> results )
  {
    // The visited check comes before the shared-section check, so shared sections are marked as
    // visited too.
    if( visitedNodes.contains( panel ) )
    {
      return;
    }
    visitedNodes.add( panel );
    // Shared sections are neither searched nor descended into.
    if( panel.isSharedSection() )
    {
      return;
    }
    PLXMLNode xmlNode = panel.getNode();
    addResultsForNode( strText, results, xmlNode );

    // Child XML nodes that the properties panel shows have no panel of their own, so they are
    // searched as part of this panel.
    for( PLXMLNode child : xmlNode.getChildren() )
    {
      if( StudioPCFRenderingKit.instance().isShownInPropertiesPanel( child.getClass() ) )
      {
        addResultsForNode( strText, results, child );
      }
    }

    // Only container panels have child panels to recurse into.
    if( panel instanceof PCFWidgetContainerPanel )
    {
      PCFWidgetContainerPanel pcfWidgetContainerPanel = (PCFWidgetContainerPanel)panel;

      for( XMLNodePanel xmlNodePanel : pcfWidgetContainerPanel.getChildren() )
      {
        recursivelyFind( xmlNodePanel, strText, visitedNodes, results );
      }
    }
  }

  private void addResultsForNode( String strText, List<PCFLocalSearchResult> results, PLXMLNode xmlNode )
  {
    Map<String, String> attributes = xmlNode.getAttributes();
    Set<String> strings = attributes.keySet();
    // Sorting the attribute names alphabetically gives each node's matches a stable order,
    // whatever order the map iterates in.
    ArrayList<String> sortedNames = new ArrayList<String>( strings );
    // sort the keys
    Collections.sort( sortedNames, new Comparator<String>()
    {
      public int compare( String o1, String o2 )
      {
        return o1.compareTo( o2 );
      }
    } );
    for( String name : sortedNames )
    {
      String src = attributes.get( name );
      // findInSource returns a raw list of SearchLocation objects, with the search starting at
      // offset 0 of the value.
      List list = findInSource( src, strText, 0 );
      for( Object location : list )
      {
        results.add( new PCFLocalSearchResult( xmlNode, (SearchLocation)location, name ) );
      }
    }
    String nodeText = xmlNode.getText();
    if( nodeText != null )
    {
      List list = findInSource( nodeText, strText, 0 );
      for( Object location : list )
      {
        // A null property name marks a match in the element text rather than in an attribute.
        results.add( new PCFLocalSearchResult( xmlNode, (SearchLocation)location, null ) );
      }
    }
  }

  /**
   * One match: the node, the location inside the attribute value or text, and the attribute name,
   * which is null for text.
   */
  private static class PCFLocalSearchResult
  {
    PLXMLNode _node;
    SearchLocation _loc;
    String _propName;

    public PCFLocalSearchResult( PLXMLNode node, SearchLocation loc, String propName )
    {
      _node = node;
      _loc = loc;
      _propName = propName;
    }

    /**
     * This is the node's line rather than the match's, so every match in one node reports the same
     * line.
     */
    public int getLineNumber()
    {
      return _node.getLocation().getLineNumber();
    }

    /**
     * Two results are equal when they share the node, the property name (compared null-safely) and
     * the match offset.
     */
    @Override
    public boolean equals( Object obj )
    {
      if( !( obj instanceof PCFLocalSearchResult ) )
      {
        return false;
      }
      PCFLocalSearchResult other = (PCFLocalSearchResult)obj;
      if( _node.equals( other._node )
          && Objects.equal( _propName, other._propName )
          && _loc._iOffset == other._loc._iOffset )
      {
        return true;
      }
      return false;
    }
  }
}
