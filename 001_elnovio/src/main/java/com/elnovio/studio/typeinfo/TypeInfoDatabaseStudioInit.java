/*
 * Connects the studio to the type info database. Startup initializes the database and registers a
 * type-loader listener. It then asks the intellisense parser queue to turn on post-compilation
 * analysis. The listener turns type creation, deletion and refresh events into tasks on the
 * database executor. Before doing any work, each task scans the executor's queue and skips itself
 * when two or more matching tasks are still waiting, so a burst of events for one type collapses
 * into fewer diffs. A failure during startup shows an error dialog and closes the studio.
 */
package com.elnovio.studio.typeinfo;

import com.elnovio.pl.system.util.TaskQueue;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.MainFrame;
import com.elnovio.studio.util.ExceptionDialog;
import com.elnovio.util.ArgCheck;

import gw.lang.parser.PostCompilationAnalysis;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeLoaderListener;
import gw.lang.reflect.TypeSystem;
import gw.lang.tidb.TypeInfoDatabaseInit;
import gw.util.IStagedProgressCallback;

import java.util.Arrays;

import org.apache.commons.collections.Predicate;

public class TypeInfoDatabaseStudioInit
{

  /**
   * Kept in a static field because the type system holds the listener only as a weak reference.
   * Without this strong reference the listener could be collected and stop receiving events.
   */
  private static final GenericTypeLoaderListener TYPE_LOADER_LISTENER = new GenericTypeLoaderListener();

  public static void initializeForProduction( String databaseDirLocation, IStagedProgressCallback progress )
  {
    ArgCheck.nonNull( progress, "progress" );
    try
    {
      TypeInfoDatabaseInit.initializeForProduction( databaseDirLocation, progress );
      registerTypeLoaderListeners();
      turnOnPostCompilationAnalysisForIntellisenseParsing();
    }
    catch( Exception e )
    {
      e.printStackTrace();
      ExceptionDialog.showExceptionDialog( null, Arrays.asList( new ExceptionDialog.ExceptionInfo[]{new ExceptionDialog.ExceptionInfo( e )} ),
              false, StudioDisplayKeys.instance().resolve( "TypeInfoDatabaseStudioInit.There_was_an_error_star" ) );
      // Any startup failure ends the session once the dialog has been shown.
      MainFrame.instance().closeStudio();
    }
  }

  private static void turnOnPostCompilationAnalysisForIntellisenseParsing()
  {
    // Posting to the named queue makes setAnalysisThread run on that queue's own thread rather
    // than on the caller's thread.
    TaskQueue tq = TaskQueue.getInstance( "_intellisenseParser" );
    tq.postTask( new Runnable(){
      public void run()
      {
        PostCompilationAnalysis.setAnalysisThread();
      }
    } );
  }

  public static void shutdown()
  {
    TypeInfoDatabaseInit.shutdown();
  }

  public static void registerTypeLoaderListeners()
  {
    TypeSystem.addTypeLoaderListenerAsWeakRef( TYPE_LOADER_LISTENER );
  }

  public static class GenericTypeLoaderListener implements ITypeLoaderListener
  {
    @Override
    public Runnable createdType( String fullyQualifiedTypeName )
    {
      // Creation queues both a diff for the name and a pass that marks errant types for
      // reprocessing. Deletion and refresh queue only the diff.
      doSourceDiff( fullyQualifiedTypeName );
      diffErrantTypes();
      // No follow-up runnable is returned to the type system.
      return null;
    }

    @Override
    public void deletedType( String fullyQualifiedTypeName )
    {
      doSourceDiff( fullyQualifiedTypeName );
    }

    @Override
    public void refreshedType( IType type, boolean bFullUpdate )
    {
      // A refresh already supplies the type, so the name lookup is skipped.
      doSourceDiff( type.getName(), type );
    }

    @Override
    public void refreshed()
    {
      // do nothing
    }

    private static void doSourceDiff( String fullyQualifiedTypeName )
    {
      IType type;
      try {
        type = TypeSystem.getByFullName( fullyQualifiedTypeName );
      } catch (RuntimeException e) {
        // A failed lookup, such as for a deleted type, is treated as no type, so the diff falls
        // back to the name-only handler.
        type = null;
      }
      doSourceDiff(fullyQualifiedTypeName, type);
    }

    private static void doSourceDiff(String fullyQualifiedTypeName, IType type) {
      // Tasks are queued only while the executor is running, and only for unresolved names or
      // top-level types. For example, refreshing an inner class queues nothing.
      if( !TypeInfoDatabaseInit.getExecutor().isShutdown() ) {
          if( type == null || type.getEnclosingType() == null ) {
              TypeInfoDatabaseInit.getExecutor().execute(new SourceDiffTask(fullyQualifiedTypeName, type));
          }
      }
    }

    /**
     * Just lets the task executor know that we need to update the diff for errant types
     */
    private void diffErrantTypes()
    {
      if( !TypeInfoDatabaseInit.getExecutor().isShutdown() ) {
          TypeInfoDatabaseInit.getExecutor().execute(new DiffErrantTypesTask());
      }
    }

    private static class SourceDiffTask implements Runnable
    {
      private final String _fullyQualifiedTypeName;
      private final IType _type;

      public SourceDiffTask( String fullyQualifiedTypeName, IType type )
      {
        _fullyQualifiedTypeName = fullyQualifiedTypeName;
        _type = type;
      }

      @Override
      public void run()
      {
        // The running task has already left the queue, so it compares itself only against tasks
        // still waiting.
        if( !areMoreThanOneSourceDiffTasksPending( _fullyQualifiedTypeName ) )
        {
          // no need to do more than one source diff if there are more pending
          if( _type == null) {
              // Without a resolved type, the handler gets only the name; otherwise it gets the
              // type's type info.
              TypeInfoDatabaseInit.getSourceDiffHandler().handleSourceDiff(_fullyQualifiedTypeName);
          } else {
              TypeInfoDatabaseInit.getSourceDiffHandler().handleSourceDiff(_type.getTypeInfo());
          }
        }
      }
    }

    private static class DiffErrantTypesTask implements Runnable
    {
      public DiffErrantTypesTask()
      {
        // do nothing
      }


      @Override
      public void run()
      {
        if( !areMoreThanOneDiffErrantTypeTasksPending() )
        {
          // no need to diff errant types more than once if there are more pending
          TypeInfoDatabaseInit.getSourceDiffHandler().markErrantTypesAsNeedsProcessing();
        }
      }

      private static boolean areMoreThanOneDiffErrantTypeTasksPending()
      {
        return areMoreThanOneTaskPending( new Predicate()
        {
          @Override
          public boolean evaluate( Object object )
          {
            return object instanceof DiffErrantTypesTask;
          }
        } );
      }
    }
  }

  /**
   * Names are compared case-insensitively, so "a.B" and "a.b" count as the same type.
   */
  public static boolean areMoreThanOneSourceDiffTasksPending( final String fullyQualifiedTypeName )
  {
    return areMoreThanOneTaskPending( new Predicate() {
      @Override
      public boolean evaluate(Object object) {
        return (object instanceof GenericTypeLoaderListener.SourceDiffTask)
            && ( (GenericTypeLoaderListener.SourceDiffTask) object )._fullyQualifiedTypeName.equalsIgnoreCase(fullyQualifiedTypeName);
      }
    } );
  }

  /**
   * Walks the executor queue in order and returns true at the second match. For example, with the
   * queue [diff X, errant, diff X] and a predicate for X, it returns true at the third element.
   */
  private static boolean areMoreThanOneTaskPending( Predicate predicate )
  {
    boolean foundOne = false;
    for( Runnable task : TypeInfoDatabaseInit.getExecutor().getQueue() )
    {
      if( predicate.evaluate( task ) )
      {
        if( foundOne )
        {
          return true;
        }
        else
        {
          foundOne = true;
        }
      }
    }
    return false;
  }

}
