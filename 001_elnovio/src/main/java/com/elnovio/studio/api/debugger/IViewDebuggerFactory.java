/*
 * Service that builds an editor-side view debugger for a given debugger.
 */
package com.elnovio.studio.api.debugger;

import com.elnovio.studio.api.shell.IService;

public interface IViewDebuggerFactory extends IService
{
  public IViewDebugger createViewDebugger( IDebugger debugger );
}
