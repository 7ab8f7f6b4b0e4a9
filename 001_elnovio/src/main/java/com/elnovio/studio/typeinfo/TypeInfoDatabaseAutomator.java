/*
 * Gives automation code one access point to the type info database. It exposes the
 * persisted-record finder and switches errant-type diffing on or off. It can also block the caller
 * until work on two threads has caught up. To wait, it posts a marker task to the parser thread
 * and waits for it to run. It then posts a second marker to the database executor and waits again.
 */
package com.elnovio.studio.typeinfo;

import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.editor.GosuEditor;

import gw.lang.tidb.FeatureInfoRecordFinder;
import gw.lang.tidb.TypeInfoDatabaseInit;

public class TypeInfoDatabaseAutomator implements IAutomator
{

  private static final TypeInfoDatabaseAutomator INSTANCE = new TypeInfoDatabaseAutomator();

  public static TypeInfoDatabaseAutomator getInstance()
  {
    return INSTANCE;
  }

  private TypeInfoDatabaseAutomator()
  {
    // enforce singleton
  }

  public FeatureInfoRecordFinder getFeatureInfoRecordFinderForPersistedRecords()
  {
    return TypeInfoDatabaseInit.getFeatureInfoRecordFinder();
  }

  public void waitForTypeInfoDatabaseSourceDiffToSettle()
  {
    try
    {
      // A null executor means the database is not running, so there is nothing to wait for.
      if( TypeInfoDatabaseInit.getExecutor() == null )
      {
        // tidb disabled
        return;
      }

      // The one-element array lets the anonymous runnables set a flag that the waiting thread
      // reads. Both reads and writes happen under the lock, and the while loops guard against
      // spurious wakeups.
      final boolean[] settled = {false};
      final Object lock = new Object();
      GosuEditor.postTaskInParserThread( new Runnable() {
        public void run() {
          synchronized (lock) {
            settled[0] = true;
            lock.notifyAll();
          }
        }
      } );

      synchronized (lock)
      {
        while(!settled[0]) {
          lock.wait();
        }
        // Clearing the flag lets the same lock and array serve the second wait, on the executor.
        settled[0] = false;
      }

      TypeInfoDatabaseInit.getExecutor().execute(new Runnable() {
          public void run() {
            synchronized (lock) {
              settled[0] = true;
              lock.notifyAll();
            }
          }
        });

      synchronized (lock)
      {
        while(!settled[0]) {
          lock.wait();
        }
      }
    }
    catch( InterruptedException e )
    {
      // An interrupt ends the wait and is rethrown unchecked.
      throw new RuntimeException(e);
    }
  }

  public static void setDiffErrantTypesOnFinderUse( boolean diffErrantTypes )
  {
    TypeInfoDatabaseInit.setDiffErrantTypesOnFinderUse( diffErrantTypes );
  }
}
