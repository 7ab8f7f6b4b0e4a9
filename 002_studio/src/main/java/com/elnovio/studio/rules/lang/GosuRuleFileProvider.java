/*
 * Maps a rule file to the rule set file that owns it, and builds a descriptor that opens the rule
 * inside that rule set.
 */
package com.elnovio.studio.rules.lang;

import com.elnovio.studio.rules.RuleOpenFileDescriptor;
import com.elnovio.studio.rules.RuleUtil;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class GosuRuleFileProvider {

  public static VirtualFile getRuleSetFileFromRuleFile(VirtualFile ruleFile) {
    VirtualFile prev;
    VirtualFile ruleSet = ruleFile;
    // A file that is not a rule file is returned unchanged.
    if( RuleUtil.isRuleFile( ruleSet ) ) {
      // For a/Claim_dir/Sub_dir/R: Sub_dir and Claim_dir end in _dir, so the walk stops at a with
      // prev = Claim_dir, and Claim.grs is looked up in a.
      do {
        prev = ruleSet;
        ruleSet = ruleSet.getParent();
      } while( ruleSet.getName().endsWith("_dir"));
      String ruleSetName = prev.getName().replace("_dir", ".grs");
      // findChild yields null if no matching .grs file exists.
      ruleSet = ruleSet.findChild(ruleSetName);
    }
    return ruleSet;
  }

  public OpenFileDescriptor getOpenFileDescriptor(Project project, VirtualFile ruleFile, int offset) {
    VirtualFile ruleSet = getRuleSetFileFromRuleFile(ruleFile);
    return new RuleOpenFileDescriptor(project,ruleSet, ruleFile, offset);
  }
}
