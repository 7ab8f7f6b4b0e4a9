package com.elnovio.studio.debug.rules;

import com.elnovio.studio.rules.RuleUtil;
import com.intellij.debugger.SourcePosition;
import com.intellij.openapi.vfs.VirtualFile;

import gw.gosu.ij.debug.SourcePositionWrapper;

/**
 * The purpose of this class is to wrap rule source positions such that they
 * open in the rule set. Otherwise the source position targets a block of
 * generated Gosu code.
 */
public class RuleSourcePositionWrapper implements SourcePositionWrapper
{
  /**
   * Only rule files are wrapped, so that they open in their rule set; every other position gets
   * null.
   */
  public SourcePosition wrap( SourcePosition sp )
  {
    VirtualFile file = sp.getFile().getVirtualFile();
    return RuleUtil.isRuleFile( file ) ? new RuleSetSourcePosition( sp ) : null;
  }
}
