/*
 * Declares automation access to a debug tab: reading the current frame's symbols, and adding,
 * clearing and listing watch expressions.
 */
package com.elnovio.studio.debugger;

import com.elnovio.studio.api.automation.IAutomator;

import gw.lang.parser.ISymbol;

import java.util.List;

public interface IDebugTabAutomator extends IAutomator
{

  public List<ISymbol> getFrameSymbols();


  public void addWatch( String expr );


  public void removeAllWatches();


  public List<ISymbol> getWatches();

}
