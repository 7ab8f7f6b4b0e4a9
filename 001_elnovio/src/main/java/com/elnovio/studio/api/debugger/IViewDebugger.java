/*
 * Connects a debugger to an editor view. It checks breakpoints, matches debug context properties
 * against views and contexts, turns parse trees into DebugLocationContext values, and highlights a
 * given location in the view.
 */
package com.elnovio.studio.api.debugger;

import com.elnovio.studio.api.shell.IEditorProvider;

import gw.lang.debugger.BreakPoint;
import gw.lang.debugger.DebugLocationContext;
import gw.lang.debugger.IDebugContextProperties;
import gw.lang.parser.IParseTree;

import javax.swing.text.BadLocationException;

public interface IViewDebugger extends IEditorProvider
{
  public boolean isActive();

  public void toggleLineBreakPoint( int iLine );

  public void toggleLineBreakPoint();

  public void toggleEntranceBreakPoint();

  public boolean isValid( BreakPoint bp );

  public boolean isDebugPropertiesApplicable( IDebugContextProperties debugContextProps );

  public boolean isContextApplicableToDebugProperties( IDebugContextProperties debugContextProps, Object outermostContext );

  public boolean selectContext( IDebugContextProperties debugContextProps );

  public DebugLocationContext makeDebugLocationContext( IParseTree location );

  /**
   * BadLocationException is the Swing text error for an offset outside the document, and it is
   * passed on to the caller here.
   */
  public void highlightDebugLocation( DebugLocationContext location ) throws BadLocationException;
}
