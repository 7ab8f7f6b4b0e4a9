/*
 * PSI file for a rule set that behaves as a Gosu class file but always shows the rule set folder
 * icon.
 */
package com.elnovio.studio.rules.lang;

import com.elnovio.studio.rules.RuleIcons;
import com.intellij.psi.FileViewProvider;

import gw.gosu.ij.psi.impl.source.GosuPsiClassFileImpl;

import javax.swing.Icon;

public class GosuRuleSetFileImpl extends GosuPsiClassFileImpl {

  public GosuRuleSetFileImpl( FileViewProvider viewProvider )
  {
    super( viewProvider );
  }


  @Override
  protected Icon getElementIcon( int flags ) {
    return RuleIcons.RULESET_FOLDER;
  }

}
