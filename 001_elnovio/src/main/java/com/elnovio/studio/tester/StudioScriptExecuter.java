/*
 * Runs tester scripts and templates against the active debugger's service while execution is
 * suspended, and against the remote script host service otherwise. The target is chosen again on
 * every call, so one tester can switch between the two as the debugger pauses and resumes.
 * evaluate installs a thread-local bundle for the duration of the call; executeTemplate does not
 * install one.
 */
package com.elnovio.studio.tester;

import com.elnovio.commons.entity.type.ThreadLocalBundleProvider;
import com.elnovio.pl.system.bundle.EntityBundleImpl;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.service.RemoteScriptHostService;
import com.elnovio.studio.api.shell.ServiceFactory;

import gw.lang.debugger.IDebugService;

public class StudioScriptExecuter implements IScriptExecuter
{
  @Override
  public IScriptExecuter.Result evaluate( final String strScript )
  {
    try
    {
      // The finally block clears this bundle even when evaluation throws, so it cannot carry over
      // to later work on the same thread.
      ThreadLocalBundleProvider.set( new EntityBundleImpl().getSafeBundle() );
      String[] ret;
      if( isDebugMode() )
      {
        ret = getDebugService().evaluate( strScript );
      }
      else
      {
        ret = getRemoteScriptHostService().evaluate( strScript );
      }
      // The service array must have at least two entries: index 0 becomes the result text and
      // index 1 becomes the output text.
      return new IScriptExecuter.Result( ret[0], ret[1] );
    }
    finally
    {
      ThreadLocalBundleProvider.clear();
    }
  }

  @Override
  public String executeTemplate( final String strTemplate )
  {
    if( isDebugMode() )
    {
      return getDebugService().executeTemplate( strTemplate );
    }
    else
    {
      return getRemoteScriptHostService().executeTemplate( strTemplate );
    }
  }

  private boolean isDebugMode()
  {
    // True while the debugger has execution suspended, which is when the active debugger is asked
    // for its debug service.
    return ServiceFactory.instance().getDebuggerManager().isExecutionSuspended();
  }

  private RemoteScriptHostService getRemoteScriptHostService()
  {
    return PLDependencies.getServiceFactory().getService( RemoteScriptHostService.class );
  }

  private IDebugService getDebugService()
  {
    return ServiceFactory.instance().getDebuggerManager().getActiveDebugger().getDebugService();
  }

}
