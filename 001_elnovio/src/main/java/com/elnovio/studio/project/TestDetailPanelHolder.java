package com.elnovio.studio.project;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Shows the editor for the selected tree node and caches one TestDetailPanelBase per node in a
 * HashMap. Each panel is therefore built and filled once, then reused, so unsaved edits survive
 * while the selection moves. populateModel writes every cached panel back, not only the visible
 * one. fireTreeNodeChanged notifies the tree of the list panel set through setListPanel.
 */
class TestDetailPanelHolder extends JPanel
{
  private Map<TreeNode, TestDetailPanelBase> _editingPanels = new HashMap<TreeNode, TestDetailPanelBase>();
  private TestDetailPanelBase _currentPanel;
  private TestListPanel _listPanel;

  public TestDetailPanelHolder()
  {
    super( new BorderLayout() );
  }

  public void setListPanel( TestListPanel listPanel )
  {
    _listPanel = listPanel;
  }

  /**
   * A null node clears the view but leaves _currentPanel pointing at the previous panel. Test
   * instance nodes get a TestDetailPanel bound to this holder, and every other node gets a
   * TestDefaultPanel.
   */
  public void setProperties( TreeNode properties )
  {
    removeAll();

    if( properties != null )
    {
      TestDetailPanelBase panel = _editingPanels.get( properties );
      if( panel == null )
      {
        if( properties instanceof TestInstanceTreeNode )
        {
          panel = new TestDetailPanel( this );
        }
        else
        {
          panel = new TestDefaultPanel();
        }
        panel.setDetail( properties );
        _editingPanels.put( properties, panel );
      }
      _currentPanel = panel;
      add( panel, BorderLayout.CENTER );
    }

    revalidate();
    repaint();
  }

  public TestDetailPanelBase getCurrentPanel()
  {
    return _currentPanel;
  }

  public void populateModel()
  {
    for( TestDetailPanelBase panel : _editingPanels.values() )
    {
      panel.populateModel();
    }
  }

  public void fireTreeNodeChanged( TestInstanceTreeNode treeNode )
  {
    // Does nothing until setListPanel has been called.
    if( _listPanel != null )
    {
      ( (DefaultTreeModel)_listPanel.getTree().getModel() ).nodeChanged( treeNode );
    }
  }

  public TestDetailPanelBase getEditedPanel( TreeNode properties )
  {
    return _editingPanels.get( properties );
  }
}
