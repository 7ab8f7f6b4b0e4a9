/*
 * Keeps a snapshot of the last-modified time of every file under the file sources of all resource
 * controllers. On request it compares the disk against that snapshot and tells the controllers
 * which files were added, changed or deleted. A build walks the directory trees into
 * _timeStampByFilename. findChanges walks them again and removes each path it meets, so whatever
 * remains was deleted, and then it empties the map. When the SCM adapter refreshes on focus,
 * leaving the application takes the snapshot and returning to it reports the changes. Both
 * building and reporting are posted to the same named task queue and then run on the Swing event
 * thread.
 */
package com.elnovio.studio.shell.monitor;

import com.elnovio.modules.file.MultiDirectory;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.logging.PLLoggerCategory;
import com.elnovio.pl.system.resource.FileChangeType;
import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.pl.system.util.TaskQueue;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.project.ProjectProperties;
import com.elnovio.studio.util.ProgressFeedback;
import com.elnovio.studio.util.FileUtil;

import gw.lang.reflect.TypeSystem;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class ResourceFileMonitor
{
  /**
   * Lazily created by instance() on first use; creating it also registers the window listener and
   * may start the first snapshot.
   */
  private static ResourceFileMonitor INSTANCE;

  /**
   * Maps each absolute path to its last-modified time from the latest snapshot. It is null until
   * the first build has run and is emptied by each findChanges, so changes are reported only once
   * per snapshot.
   */
  private Map<String, Long> _timeStampByFilename;
  /**
   * Set as soon as a build is requested and cleared when the queued build finishes, so another
   * deactivation does not queue a second build meanwhile.
   */
  private boolean _building;

  public static ResourceFileMonitor instance()
  {
    return INSTANCE == null ? INSTANCE = new ResourceFileMonitor() : INSTANCE;
  }

  private ResourceFileMonitor()
  {
    listenForFrameWindowActivation();
    // Without refresh on focus, the first File > Refresh compares against the files as they were
    // when monitoring started. With it, the first snapshot is the one taken when the focus leaves.
    if( !ProjectProperties.getInstance().getSCMAdapter().isRefreshOnFocus() )
    {
      buildResourceFileMap();
    }
  }

  /**
   * Records one file, or recurses into a directory. processedFiles holds absolute paths already
   * visited, so overlapping source roots are walked once; SCM files are left out.
   */
  private void addToFileMap( File file, Set<String> processedFiles )
  {
    String strFile = file.getAbsolutePath();
    if( processedFiles.contains( strFile ) )
    {
      // Already processed
      return;
    }
    else if( PLDependencies.getScmConfig().getSCMAdapterNoProxy().isScmFile( file ) )
    {
      // Source control files are skipped
      return;
    }
    if( file.isDirectory() )
    {
      // A directory gets its own entry only when nothing beneath it was added, because it is empty
      // or everything in it was skipped or already processed. For example, a size of 40 both
      // before and after the children means the directory itself is stored.
      int count = _timeStampByFilename.size();
      // listFiles returns null when the directory cannot be read, which is treated as having no
      // children.
      File[] children = file.listFiles();
      for( File f : children == null ? new File[0] : children )
      {
        addToFileMap( f, processedFiles );
      }
      processedFiles.add( strFile );

      if( count == _timeStampByFilename.size() )
      {
        _timeStampByFilename.put( strFile, file.lastModified() );
      }
    }
    else if( FileUtil.isFile( file ) )
    {
      processedFiles.add( strFile );
      _timeStampByFilename.put( strFile, file.lastModified() );
    }
  }

  private void listenForFrameWindowActivation()
  {
    IShell.GET.instance().getFrame().addWindowListener( new WindowAdapter()
    {
      public void windowDeactivated( WindowEvent e )
      {
        // A null opposite window means focus moved to a window outside this application; the
        // snapshot is then taken unless a build is already pending.
        if( e.getOppositeWindow() == null && !_building && ProjectProperties.getInstance().getSCMAdapter().isRefreshOnFocus() )
        {
          buildResourceFileMap();
        }
      }

      public void windowActivated( WindowEvent e )
      {
        // Coming back from another application reports what changed since the snapshot and drops
        // cached SCM status so it is read again.
        if( e.getOppositeWindow() == null && ProjectProperties.getInstance().getSCMAdapter().isRefreshOnFocus() )
        {
          fireChanges();
          ScmStatusMonitor.instance().clearCache();
        }
      }
    } );
  }

  public void buildResourceFileMap()
  {
    // Set before posting, so isBuilding is true for the whole time the build waits in the queue.
    _building = true;
    TaskQueue queue = TaskQueue.getInstance( "_autoSaveHandlerQueue" );
    queue.postTask( new Runnable()
    {
      public void run()
      {
        try
        {
          // invokeAndWait keeps the queue's thread blocked until the walk finishes on the event
          // thread. Its checked exceptions, from interruption or a failure inside the walk, are
          // rethrown unchecked.
          EventQueue.invokeAndWait( new Runnable()
          {
            public void run()
            {
              try
              {
                _buildResourceFileMap();
              }
              finally
              {
                _building = false;
              }
            }
          } );
        }
        catch( Exception e )
        {
          throw new RuntimeException( e );
        }
      }
    } );
  }

  private void _buildResourceFileMap()
  {
    long start = PLLoggerCategory.STUDIO.isDebugEnabled() ? System.nanoTime() : 0;
    Set<String> processedFiles = new HashSet<String>();
    // A new map replaces the old snapshot rather than merging into it, so paths gone since the
    // last build are not kept.
    _timeStampByFilename = new HashMap<String, Long>( 512 );
    for( ResourceController rc: ResourceController.getAllResourceControllers() )
    {
      MultiDirectory fileSource = rc.getFileSource();
      if( fileSource != null )
      {
        for( File f : fileSource.resolve() )
        {
          addToFileMap( f, processedFiles );
        }
      }
    }
    if( PLLoggerCategory.STUDIO.isDebugEnabled() )
    {
      long end = System.nanoTime();
      // Adding half a million nanoseconds rounds to the nearest millisecond: 2,600,000 ns gives 3
      // ms, and 2,400,000 ns gives 2 ms.
      long delta = (end - start + 500000) / 1000000; // nanos to millis
      PLLoggerCategory.STUDIO.debug( "Deactivate Task: " + delta + "ms" );
    }
  }

  public void fireChanges()
  {
    TaskQueue queue = TaskQueue.getInstance( "_autoSaveHandlerQueue" );
    queue.postTask( new Runnable()
    {
      public void run()
      {
        try
        {
          EventQueue.invokeAndWait( new Runnable()
          {
            public void run()
            {
              // Nothing is reported when no snapshot was ever built, or when it was already
              // consumed by an earlier findChanges, which empties the map.
              if( _timeStampByFilename != null && !_timeStampByFilename.isEmpty() )
              {
                ProgressFeedback.runWithPossibleDialog( new Callable()
                    {
                      public Object call() throws Exception
                      {
                        // The type system stays locked for both the disk walk and the
                        // notifications; unlock is in finally, so a failing controller does not
                        // leave it locked.
                        TypeSystem.lock();
                        try
                        {
                          fireChanges( findChanges() );
                        }
                        finally
                        {
                          TypeSystem.unlock();
                        }
                        return null;
                      }
                    }, StudioDisplayKeys.instance().resolve( "ResourceFileMonitor.Processing" ) );
              }
            }
          } );
        }
        catch( Exception e )
        {
          throw new RuntimeException( e );
        }
      }
    } );
  }

  /**
   * Every controller receives the same map of change type to absolute paths, so each one must pick
   * out the paths it owns.
   */
  private void fireChanges( Map<FileChangeType, Set<String>> changes )
  {
    for( ResourceController rc: ResourceController.getAllResourceControllers() )
    {
      rc.notifyOfExternallyChangedFiles( changes, null );
    }
  }

  /**
   * Example: the snapshot is {A=100, B=200, D=300}, and the disk now has A at 100, B at 250 and a
   * new C. The walk removes A and B and gives CHANGED {B} and ADDED {C}; the leftover D becomes
   * DELETED.
   */
  private Map<FileChangeType, Set<String>> findChanges()
  {
    long start = PLLoggerCategory.STUDIO.isDebugEnabled() ? System.nanoTime() : 0;
    Set<String> processedFiles = new HashSet<String>();
    Map<FileChangeType, Set<String>> changesByType = new HashMap<FileChangeType, Set<String>>();

    for( ResourceController rc: ResourceController.getAllResourceControllers() )
    {
      MultiDirectory fileSource = rc.getFileSource();
      if( fileSource != null )
      {
        for( File f : fileSource.resolve() )
        {
          findChanges( f, changesByType, processedFiles );
        }
      }
    }
    for( String strFile : _timeStampByFilename.keySet() )
    {
      addToChanges( changesByType, FileChangeType.DELETED, strFile );
    }
    // Clearing leaves an empty map, which makes a later fireChanges do nothing until a new build
    // runs.
    _timeStampByFilename.clear();

    if( PLLoggerCategory.STUDIO.isDebugEnabled() )
    {
      long end = System.nanoTime();
      long delta = (end - start + 500000) / 1000000; // nanos to millis
      PLLoggerCategory.STUDIO.debug( "Activation Task: " + delta + "ms" );
    }
    return changesByType;
  }

  private void findChanges( File file, Map<FileChangeType, Set<String>> changesByType, Set<String> processedFiles )
  {
    String strFile = file.getAbsolutePath();
    if( processedFiles.contains( strFile ) )
    {
      // Already processed
      return;
    }
    else if( PLDependencies.getScmConfig().getSCMAdapterNoProxy().isScmFile( file ) )
    {
      // Source control files are skipped
      return;
    }

    if( file.isDirectory() )
    {
      File[] children = file.listFiles();
      for( File f : children == null ? new File[0] : children )
      {
        findChanges( f, changesByType, processedFiles );
      }
      processedFiles.add( strFile );
      // Directory entries are only removed, never reported as added or changed; one still in the
      // map after the walk is reported as deleted.
      _timeStampByFilename.remove( strFile );
    }
    else if( FileUtil.isFile( file ) )
    {
      processedFiles.add( strFile );
      Long oldTime = _timeStampByFilename.remove( strFile );
      if( oldTime == null )
      {
        addToChanges( changesByType, FileChangeType.ADDED, strFile );
      }
      else if( oldTime != file.lastModified() )
      {
        addToChanges( changesByType, FileChangeType.CHANGED, strFile );
      }
    }
  }

  /**
   * Creates the set for a change type on first use, so the returned map only has keys for types
   * with at least one path.
   */
  private void addToChanges( Map<FileChangeType, Set<String>> changesByType, FileChangeType changeType, String strFile )
  {
    Set<String> changes = changesByType.get( changeType );
    if( changes == null )
    {
      changesByType.put( changeType, changes = new HashSet<String>() );
    }
    changes.add( strFile );
  }

  /**
   * True from a buildResourceFileMap call until its queued build has finished.
   */
  public boolean isBuilding()
  {
    return _building;
  }
}
