package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.ISearchable;
import com.elnovio.util.RegExStringUtil;
import com.elnovio.util.SearchLocation;
import com.elnovio.util.StringUtil;

import java.util.List;

/**
 * Handles the Gosu class search operations.
 */

public class GosuClassSearcher
  implements ISearchable {
  /**
   * The Gosu class node to be searched.
   */
  private IGosuClassNode _gsClassNode;

  /**
   * Reference to the parent resource tree.
   */
  private EditableResourceTree _resourceTree;

  /**
   * Creates a new searcher bound to the associated Gosu class node.
   *
   * @param gsClassNode  Node of the Gosu class to be searched.
   * @param resourceTree The resource tree that holds the Gosu class.
   */
  public GosuClassSearcher(IGosuClassNode gsClassNode, EditableResourceTree resourceTree) {
    _gsClassNode = gsClassNode;
    _resourceTree = resourceTree;
  }

  /**
   * {@inheritDoc}
   *
   * @param bSelection   Ignored.
   * @param replaceMode  Not Used.
   */
  @Override
  public SourceInfoTree findText(String strResourceNamePattern, String strText, int iSearchType,
                                 boolean bCaseSensitive, boolean bRecursive, boolean bSelection,
                                 int[] matches, boolean replaceMode) {
    // The root starts labelled with the search text. assignMatchText relabels it with the match
    // count once searching is done.
    SourceInfoTree root = new GosuClassSearchResultsTree(createSearchNode(_gsClassNode, strText));
    searchText(_gsClassNode, root, strResourceNamePattern, strText, iSearchType, bCaseSensitive, matches);
    // matches must have at least one element. The label uses the running total in matches[0], so
    // any count passed in by the caller is included.
    assignMatchText(root, matches[0]);
    return root;
  }

  /**
   * Performs a search operation on the specified Gosu class node using the parameters provided.
   *
   * @param gsClassNode        The Gosu class node to be searched.
   * @param root               The tree node to which any search results will be appended.
   * @param strLibraryName     Pattern to match against the qualified class name.  An empty string
   *                           searches the source without a name filter.
   * @param strText            The text to search for.
   * @param iSearchType        How to interpret #strText when scanning.
   * @param bCaseSensitive     True if a case-sensitive comparison should be performed.
   * @param matches            Inbound/outbound array containing the number of matches seen.
   */
  private void searchText(IGosuClassNode gsClassNode, SourceInfoTree root, String strLibraryName, String strText, int iSearchType,
                          boolean bCaseSensitive, int[] matches) {
    List nameLocations = null;
    // A null or empty name pattern means no name filter: the source is searched directly.
    if (strLibraryName != null && strLibraryName.length() > 0) {
      String strLibraryDisplayName = gsClassNode.getQualifiedClassName();
      nameLocations = findInSource(strLibraryDisplayName, strLibraryName, iSearchType, bCaseSensitive);
      // When only a name pattern is given, the class appears once, at its first name match,
      // however many times the name matched.
      if ((strText == null || strText.length() == 0) && nameLocations.size() > 0) {
        // Only add to the tree if we have library names and no text to search for
        SearchLocation location = (SearchLocation) nameLocations.get(0);  // Just add the first one
        SourceInfoTree searchTreeTitle = new SourceInfoTree(createSearchNode(gsClassNode, strLibraryName));
        GosuClassSearchNode node = createSearchNode(gsClassNode, "", strLibraryDisplayName, location);
        SourceInfoTree searchTree = new SourceInfoTree(node);
        searchTreeTitle.append(searchTree);
        matches[0]++;
        if (searchTreeTitle.getChildCount() > 0) {
          root.append(searchTreeTitle);
        }
      }
    }

    // The source is searched when there is no name filter, or when both text and name pattern are
    // given and the name matched. A name pattern that did not match yields nothing from the
    // source.
    if ((strLibraryName == null ||
               strLibraryName.length() == 0) ||
               (strText != null &&
                strText.length() > 0 &&
                (nameLocations != null &&
                 nameLocations.size() > 0))                                      ) {
      String strSection = gsClassNode.getSource();
      if (strSection != null && strSection.length() > 0) {
        List locations = findInSource(strSection, strText, iSearchType, bCaseSensitive);
        if (locations.size() > 0) {
          for (Object o : locations) {
            SearchLocation location = (SearchLocation) o;
            // Each result shows the whole line holding the match. For source "a\nfoo bar\n" with a
            // match in "bar", _iLineOffset is 2, the next newline is at 9, and the shown text is
            // "foo bar".
            int iLineEnd = strSection.indexOf('\n', location._iLineOffset);
            // A match on a last line with no trailing newline runs to the end of the source.
            iLineEnd = iLineEnd < 0? strSection.length() : iLineEnd;
            GosuClassSearchNode node = createSearchNode(gsClassNode, strText, strSection.substring(location._iLineOffset, iLineEnd),
                    location);
            SourceInfoTree searchTree = new SourceInfoTree(node);
            root.append(searchTree);
            matches[0]++;
          }
        }
      }
    }
  }

  /**
   * Creates a search tree node.
   *
   * @param gsClassNode          Parent Gosu class node of #location
   * @param strPattern           The text string that was searched for
   * @param strLibraryDisplayName Text to display for the match.
   * @param location             Location at which the search text was found.
   * @return Tree node
   */
  protected GosuClassSearchNode createSearchNode(IGosuClassNode gsClassNode, String strPattern, String strLibraryDisplayName,
                                                 SearchLocation location) {
    return new GosuClassSearchNode(gsClassNode, strPattern, strLibraryDisplayName, location, _resourceTree);
  }

  /**
   * Creates a search tree node.
   *
   * @param gsClassNode      Owner Gosu class node.
   * @param strLibraryName   Text of the node.
   * @return Tree node.
   */
  protected GosuClassSearchNode createSearchNode(IGosuClassNode gsClassNode, String strLibraryName) {
    return new GosuClassSearchNode(gsClassNode, strLibraryName, _resourceTree);
  }

  /**
   * Performs a search on the Gosu class to find the occurrences of a given search string within the class section source.
   *
   * @param strSource      The section source to be searched.
   * @param strPattern     The string to search for.
   * @param iSearchType    How to interpret #strPattern.
   * @param bCaseSensitive True if the search will be performed in a case-sensitive manner, false for case-insensitive.
   * @return A list of SearchLocation objects indicating where the pattern was found.
   */
  private List findInSource(String strSource, String strPattern, int iSearchType, boolean bCaseSensitive) {
    List lst;
    if (iSearchType == ISearchable.REG_EXPR) {
      // The last argument is an ignore-case flag, hence the negation.
      lst = RegExStringUtil.search(strSource, strPattern, !bCaseSensitive);
    }
    else {
      lst = StringUtil.search(strSource, strPattern, !bCaseSensitive);
    }

    return lst;
  }

  /**
   * Sets the root node text description once the true number of matches is known.
   *
   * @param root     The root node.
   * @param iMatches Number of matches in the search results.
   */
  private void assignMatchText(SourceInfoTree root, int iMatches) {
    // The singular key is used only for exactly one match. Zero and larger counts take the plural
    // key.
    root.getSourceInfoNode().setText(
            StudioDisplayKeys.instance().resolve(iMatches == 1? "GosuClassSearcher._match" : "GosuClassSearcher._matches",
                                        new String[]{String.valueOf(iMatches)}));
  }

  /**
   * Returns the parent resource tree of the associated Gosu class.
   *
   * @return Parent resource tree.
   */
  protected EditableResourceTree getResourceTree() {
    return _resourceTree;
  }
}
