/*
 * Supplies a new GosuClassViewDebugger wrapping the given IDebugger on each createViewDebugger
 * call; initialize ignores the shell and parent it receives.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.api.debugger.IDebugger;
import com.elnovio.studio.api.debugger.IViewDebugger;
import com.elnovio.studio.api.debugger.IViewDebuggerFactory;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;

public class GosuClassViewDebuggerFactory implements IViewDebuggerFactory
{
  @Override
  public void initialize( IShell shell, IService parent )
  {
  }

  @Override
  public IViewDebugger createViewDebugger( IDebugger debugger )
  {
    return new GosuClassViewDebugger( debugger );
  }
}
