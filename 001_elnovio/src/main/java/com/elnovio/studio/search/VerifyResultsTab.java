/*
 * A results tab for verification runs whose re-verify action reruns the stored VerifyTask and then
 * replaces the tab's tree with the task's new results.
 */
package com.elnovio.studio.search;

import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.VerifyDialog;

import java.awt.event.ActionEvent;

public class VerifyResultsTab extends SearchResultsTab
{
  public VerifyResultsTab( SourceInfoTree results, VerifyDialog.VerifyTask task )
  {
    super( "VerifyResultsTab.Results", results, "_verify", "_actionReVerify", new ReVerifyHandler( task ) );
  }

  /**
   * Re-runs the verify task and shows its new results in the tab.
   */
  private static class ReVerifyHandler extends SearchActionHandler
  {
    private final VerifyDialog.VerifyTask _task;

    public ReVerifyHandler( VerifyDialog.VerifyTask task )
    {
      _task = task;
    }

    public boolean isEnabled()
    {
      // Always enabled, whatever the tab currently shows.
      return true;
    }

    public void actionPerformed( ActionEvent e )
    {
      _task.run( new Runnable()
      {
        public void run()
        {
          // The callback needs getResultsTab, so setResultsTab must have been called on this
          // handler before the action fires.
          getResultsTab().setSourceInfoTree( _task.getSourceInfoTree() );
        }
      } );
    }
  }
}
