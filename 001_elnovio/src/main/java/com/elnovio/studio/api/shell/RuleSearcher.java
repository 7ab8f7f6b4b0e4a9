/*
 * Narrows the resource tree search to a single rule file. The file list holds only that file, the
 * result root is labelled with the rule name, and each line result passes the rule type, instead
 * of the caller's params, to the editor when selected.
 */
package com.elnovio.studio.api.shell;

import com.elnovio.studio.shell.rule.RuleSetResourceTree;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.tree.MutableTreeNode;

public class RuleSearcher extends ResourceTreeSearcher
{
  String _ruleName;
  private String _ruleType;
  private File _ruleFile;

  public RuleSearcher( RuleSetResourceTree tree, String ruleName, String ruleType, File ruleFile, boolean canReplace )
  {
    super( tree, canReplace );
    _ruleName = ruleName;
    _ruleType = ruleType;
    _ruleFile = ruleFile;
  }

  protected MutableTreeNode makeSearchResultTree( String strText, String line, String regexp, File file, int lineNum, boolean alreadyBold, int matchCount, Object... params )
  {
    return new GenericSearchResultTree( strText, line, regexp, file, lineNum, alreadyBold, matchCount, _ruleType );
  }
  protected List<File> getFiles()
  {
    return Arrays.asList( _ruleFile );
  }
  protected String getRootDisplayName()
  {
    return _ruleName;
  }
}
