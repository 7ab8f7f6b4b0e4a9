/*
 * Mouse handler for the resource tree panel. A press selects and scrolls to the node under the
 * pointer. A popup gesture shows the panel's context menu for IResourceTree nodes. A plain
 * single-click release opens the selected tree unless that tree is already the active view's. The
 * _bPopupTrigger flag carries state from press to release, because platforms differ in which event
 * reports the popup trigger.
 */
package com.elnovio.studio;

import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

class ResourceTreeListener extends MouseAdapter
{
  public ResourceTreeListener(ResourceTreePanel resourceTreePanel)
  {
    _resourceTreePanel = resourceTreePanel;
  }
  
  public void mousePressed(MouseEvent e)
  {
    // Reset on each press so that a flag from an earlier gesture cannot suppress this release.
    _bPopupTrigger = false;
    
    int iXPos = e.getX();
    int iYPos = e.getY();

    TreePath path = _resourceTreePanel.getTree().getPathForLocation(iXPos, iYPos);

    if (path == null)
    {
      return;
    }

    Object selection = path.getLastPathComponent();

    if (selection == null)
    {
      return;
    }

    _resourceTreePanel.getTree().scrollPathToVisible(path);
    _resourceTreePanel.getTree().setSelectionPath(path);   
    
    if (e.isPopupTrigger()) 
    {
      // Handle the popup on press and flag it so the following release is ignored.
      mouseReleased( e );
      // Set only after the call, because mouseReleased returns early while the flag is true.
      _bPopupTrigger = true;
    }
  }

  public void mouseReleased(MouseEvent e)
  {
    int iXPos = e.getX();
    int iYPos = e.getY();

    TreePath path = _resourceTreePanel.getTree().getPathForLocation(iXPos, iYPos);

    if (path == null)
    {
      return;
    }

    if (e.getClickCount() > 1)
    {
      return;
    }

    if (e.isPopupTrigger() || _bPopupTrigger)
    {
      if( _bPopupTrigger ) 
      {                
        return;
      }
      
      _resourceTreePanel.getTree().setSelectionPath(path);

      Object selection = path.getLastPathComponent();

      if (selection instanceof IResourceTree)
      {
        _resourceTreePanel.getTree().requestFocus();
        _resourceTreePanel.displayContextMenu( (IResourceTree)selection, iXPos, iYPos);
      }

      return;
    }
    
    IView activeView = IShell.GET.instance().getActiveView();
    // Identity comparison, so clicking the tree already shown in the active view does not reopen
    // it.
    if (activeView != null && activeView.getResourceTree() == path.getLastPathComponent())
    {
      return;
    }

    _resourceTreePanel.openSelectedTree();
  }
  
  private ResourceTreePanel _resourceTreePanel;
  private boolean _bPopupTrigger;
}
