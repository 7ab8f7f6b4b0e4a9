/*
 * Creates a RuleViewDebugger for each debugger it is given; initialize does nothing.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.studio.api.debugger.IDebugger;
import com.elnovio.studio.api.debugger.IViewDebugger;
import com.elnovio.studio.api.debugger.IViewDebuggerFactory;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;

public class RuleViewDebuggerFactory implements IViewDebuggerFactory
{
  public void initialize( IShell shell, IService parent )
  {
  }

  public IViewDebugger createViewDebugger( IDebugger debugger )
  {
    return new RuleViewDebugger( debugger );
  }
}
