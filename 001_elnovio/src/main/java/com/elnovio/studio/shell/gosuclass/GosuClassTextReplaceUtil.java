package com.elnovio.studio.shell.gosuclass;

import com.elnovio.util.RegExStringUtil;
import com.elnovio.util.SearchLocation;
import com.elnovio.util.StringUtil;

import java.util.List;

/**
 * Locator and replacement routines for Gosu classes.
 */
public class GosuClassTextReplaceUtil {

  /**
   * Replaces occurrences in a Gosu class whose source and/or name matches the given
   * criteria.
   *
   * @param gsClassNode       Source Gosu class
   * @param strLibraryName    Optional library name pattern
   * @param strText           Optional text pattern
   * @param strReplaceWith    A text string to replace occurrences of #strText
   * @param bUsage            Whether or not search is being performed based on usage
   * @param bRegex            Whether or not search is being performed based on regular expression
   * @param bCaseSensitive    True if search is to be case-sensitive, false for case-insensitive
   * @param selectionIndices  A null marker indicates all occurrences are to be replaced.  Otherwise
   *                          only those indexes are replaced.
   * @return True if matches were found and the source was set.
   */
  public static boolean replaceInClass(IGosuClassNode gsClassNode, String strLibraryName, String strText, String strReplaceWith,
                                       boolean bUsage, boolean bRegex, boolean bCaseSensitive, List<Integer> selectionIndices) {
    List nameLocations = null;
    if (strLibraryName != null && strLibraryName.length() > 0) {
      String strLibraryDisplayName = gsClassNode.getQualifiedClassName();
      nameLocations = findInSource(strLibraryDisplayName, strLibraryName, bUsage, bRegex, bCaseSensitive);
    }

    // This matches the condition in GosuClassSearcher.searchText, so the locations and their
    // indices line up with the results the user selected from.
    if ((strLibraryName == null ||
               strLibraryName.length() == 0) ||
               (strText != null &&
                strText.length() > 0 &&
                (nameLocations != null &&
                 nameLocations.size() > 0))                                      ) {
      String strSection = gsClassNode.getSource();
      if (strSection != null && strSection.length() > 0) {
        List locations = findInSource(strSection, strText, bUsage, bRegex, bCaseSensitive);
        if (locations.size() > 0) {
          // Replacements are made on a copy, and the node's source is set only once at the end.
          StringBuffer sbSource = new StringBuffer(gsClassNode.getSource());
          // traverse the search locations in reverse to avoid replacement ordering problems
          for (int i = locations.size() - 1; i >= 0; i--) {
            // i is the location's position in the search order, the same number the results tree
            // records for a selected child.
            if (selectionIndices == null ||
                selectionIndices.contains(i)) {
              SearchLocation location = (SearchLocation) locations.get(i);
              sbSource.replace(location._iOffset, location._iOffset + location._iLength, strReplaceWith);
            }
          }

          // The source is set and true returned whenever matches exist, even if the selection
          // excluded every one of them.
          gsClassNode.setSource(sbSource.toString());
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Performs a search operation on the Gosu class to find the occurrences of a given search
   * string within the class section source.
   *
   * @param strSource      The section source to be searched.
   * @param strPattern     The string to search for.
   * @param bUsage         True if the search is being performed based on usage.
   * @param bRegex         True if the search is being performed based on regular expressions.
   * @param bCaseSensitive True if the search will be performed in a case-sensitive manner,
   *                       false for case-insensitive.
   * @return A list of SearchLocation objects indicating where the pattern was found.
   */
  private static List findInSource(String strSource, String strPattern, boolean bUsage, boolean bRegex, boolean bCaseSensitive) {
    List lst;
    // A usage search is always plain text. Regex applies only when usage is off and regex is on.
    if (bUsage || !bRegex) {
      lst = StringUtil.search(strSource, strPattern, !bCaseSensitive);
    }
    else {
      lst = RegExStringUtil.search(strSource, strPattern, !bCaseSensitive);
    }

    return lst;
  }
}
