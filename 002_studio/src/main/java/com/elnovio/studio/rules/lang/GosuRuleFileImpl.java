/*
 * PSI file for a rule file that behaves as a Gosu class file but always shows the rule icon,
 * whatever flags are passed.
 */
package com.elnovio.studio.rules.lang;

import com.elnovio.studio.icons.StudioIcons;
import com.intellij.psi.FileViewProvider;

import gw.gosu.ij.psi.impl.source.GosuPsiClassFileImpl;

import javax.swing.Icon;

public class GosuRuleFileImpl extends GosuPsiClassFileImpl {

  public GosuRuleFileImpl( FileViewProvider viewProvider )
  {
    super( viewProvider );
  }


  @Override
  protected Icon getElementIcon( int flags ) {
    return StudioIcons.RULE;
  }

}
