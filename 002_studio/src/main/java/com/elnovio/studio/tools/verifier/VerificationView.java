/*
 * Per-project tool-window tree titled "Verification Errors" that holds verification messages;
 * SERVICE.getInstance fetches the project's registered instance, and the tree UI is disposed
 * together with the project.
 */
package com.elnovio.studio.tools.verifier;

import com.elnovio.studio.codegen.view.CustomTreeView;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.ToolWindowManager;

public class VerificationView extends CustomTreeView
{
  public static class SERVICE
  {
    private SERVICE() {}

    public static VerificationView getInstance( Project project )
    {
      return ServiceManager.getService( project, VerificationView.class );
    }
  }

  public VerificationView( Project project, ToolWindowManager wm )
  {
    super( project, wm, "Verification Errors" );

    // Dispose of the tree UI when the project closes
    Disposer.register( project, () ->
    {
      // The cast requires the inherited ui object to be Disposable.
      Disposable tree = (Disposable)ui;
      Disposer.dispose( tree );
    } );

  }

}
