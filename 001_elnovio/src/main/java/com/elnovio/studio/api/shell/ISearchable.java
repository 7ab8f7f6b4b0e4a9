/*
 * Text search over resources; iSearchType takes TEXT_MATCH, REG_EXPR or WILDCARD, the caller
 * passes in the matches array, and results come back as a SourceInfoTree.
 */
package com.elnovio.studio.api.shell;

import com.elnovio.studio.SourceInfoTree;

public interface ISearchable {
  public static final int TEXT_MATCH = 0;
  public static final int REG_EXPR = 1;
  public static final int WILDCARD = 2;

  SourceInfoTree findText(String strResourceNamePattern, String strText, int iSearchType, boolean bCaseSensitive, boolean bRecursive, boolean bSelection, int[] matches, boolean replaceMode);
}
