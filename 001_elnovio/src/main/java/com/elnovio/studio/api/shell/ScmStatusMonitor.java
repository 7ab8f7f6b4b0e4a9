/*
 * Keeps the source-control state of each resource tree in memory and refreshes those states on a
 * task queue. getStatus with a compute callback marks the entry PENDING and posts a
 * ScmStatusUpdate, returning the state held in _cacheOld in the meantime. The update runs the
 * callback, stores its result, records the tree's module, and asks the frame to repaint.
 * clearCache moves the current states into _cacheOld, so old values stay visible until new ones
 * arrive.
 */
package com.elnovio.studio.api.shell;

import com.elnovio.pl.system.util.TaskQueue;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.util.ExceptionUtil;

import gw.api.scm.IScmAdapter;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;

/**
 * Cache for the SCM status of viewed items (in the resource tree and or in the status bar).
 * Statuses are computed in the background and the previous value is served while an update is pending.
 */
public class ScmStatusMonitor
{
  private static final ScmStatusMonitor INSTANCE = new ScmStatusMonitor();
  private final TaskQueue _pending = TaskQueue.getInstance( "_autoSaveHandlerQueue" );
  private final Map<IResourceTree, IScmAdapter.ScmState> _cache = new ConcurrentHashMap<IResourceTree, IScmAdapter.ScmState>();
  /**
   * Holds the states as of the last clearCache and is served whenever the current entry is missing
   * or PENDING.
   */
  private final Map<IResourceTree, IScmAdapter.ScmState> _cacheOld = new ConcurrentHashMap<IResourceTree, IScmAdapter.ScmState>();
  /**
   * Records the module each state was computed for; a mismatch with the tree's current module
   * triggers a recompute.
   */
  private final Map<IResourceTree, String> _cacheModule = new ConcurrentHashMap<IResourceTree, String>();
  private final Object _lock  = new Object();
  /**
   * Counts posted updates whose status message has not yet shown. It is raised in the update
   * constructor and lowered by the status-bar runnable.
   */
  private int _iSize;

  public static ScmStatusMonitor instance()
  {
    return INSTANCE;
  }

  private ScmStatusMonitor(){}

  public IScmAdapter.ScmState getStatus( final IResourceTree resourceTree, boolean forceUpdate, final Callable<IScmAdapter.ScmState> computeScmState )
  {
    IScmAdapter.ScmState cachedValue = _cache.get( resourceTree );
    // A recompute happens when nothing is cached, the caller forces it, or the module differs.
    // StringUtils.equals treats two nulls as equal, so a tree with no module and none recorded
    // does not recompute.
    if( cachedValue == null || forceUpdate || !StringUtils.equals( resourceTree.getModule(), _cacheModule.get( resourceTree ) )  )
    {
      // Because the entry is marked PENDING before the task is posted, repeated calls while the
      // task waits return the old value without posting more tasks, unless forceUpdate or a module
      // change applies.
      _cache.put( resourceTree, IScmAdapter.ScmState.PENDING );
      _pending.postTask( new ScmStatusUpdate( resourceTree, computeScmState ) );
      // _cacheOld is filled only by clearCache, so the first call for a tree returns null.
      return _cacheOld.get( resourceTree );
    }
    else
    {
      return cachedValue == IScmAdapter.ScmState.PENDING ? _cacheOld.get( resourceTree ) : cachedValue;
    }
  }

  /**
   * Never posts an update; a missing or PENDING entry falls back to the old state.
   */
  public IScmAdapter.ScmState getStatus( final IResourceTree resourceTree )
  {
    IScmAdapter.ScmState cachedValue = _cache.get( resourceTree );
    if( cachedValue == null )
    {
      return _cacheOld.get( resourceTree );
    }
    else
    {
      return cachedValue == IScmAdapter.ScmState.PENDING ? _cacheOld.get( resourceTree ) : cachedValue;
    }
  }

  public void clearCache()
  {
    // Queued updates are cancelled first. Any that still run find no PENDING entry in the emptied
    // cache and skip the computation.
    _pending.cancelTasks( ScmStatusUpdate.class );
    synchronized ( _lock )
    {
      _cacheOld.clear();
      _cacheOld.putAll( _cache );
      _cache.clear();

    }
    _cacheModule.clear();
    _iSize = 0;
  }

  /**
   * Drops the tree from all three maps and schedules a repaint on the Swing event thread.
   */
  public void removeFromCache( IResourceTree child )
  {
    _cache.remove( child );
    _cacheOld.remove( child );
    _cacheModule.remove( child );
    SwingUtilities.invokeLater( new Runnable()
    {
      @Override
      public void run()
      {
        StudioFrame.instance().repaint();
      }
    } );
  }

  private class ScmStatusUpdate implements Runnable
  {
    private final IResourceTree _resourceTree;
    private final Callable<IScmAdapter.ScmState> _computeScmState;

    public ScmStatusUpdate( IResourceTree resourceTree, Callable<IScmAdapter.ScmState> computeScmState )
    {
      _resourceTree = resourceTree;
      _computeScmState = computeScmState;
      // Each update that is constructed raises the pending count shown in the status bar.
      _iSize++;
    }

    @Override
    public void run()
    {
      IScmAdapter.ScmState innerCachedValue = _cache.get( _resourceTree );

      // The status message is queued before the PENDING check, so an update that then does nothing
      // still lowers the count.
      updateStatusBarFeedback();

      if( innerCachedValue == IScmAdapter.ScmState.PENDING )
      {
        try
        {
          IScmAdapter.ScmState scmState = _computeScmState.call();
          // A null state is stored as PENDING. getStatus then keeps returning the old state and,
          // since the module now matches, posts no new task until a forced update.
          _cache.put( _resourceTree, scmState == null ? IScmAdapter.ScmState.PENDING : scmState );

          String module = _resourceTree.getModule();
          // A null module is not recorded, so a later non-null module counts as a change and
          // triggers a recompute.
          if(module != null)
          {
            _cacheModule.put( _resourceTree, module );
          }
        }
        catch( Exception e )
        {
          // A failing callback leaves the entry PENDING and skips the repaint.
          throw ExceptionUtil.convertToRuntimeException( e );
        }
        SwingUtilities.invokeLater( new Runnable()
        {
          @Override
          public void run()
          {
            StudioFrame.instance().repaint();
          }
        } );
      }
    }

    private void updateStatusBarFeedback()
    {
      SwingUtilities.invokeLater( new Runnable()
      {
        @Override
        public void run()
        {
          IShell.GET.instance().setTemporaryStatusText(
            StudioDisplayKeys.instance().resolve( "ScmStatusMonitor.Updating_SCM_status__", Integer.toString( _iSize-- ) )
          );
          if( _iSize <= 0 )
          {
            IShell.GET.instance().setTemporaryStatusText( null );
          }
        }
      } );
    }
  }
}
