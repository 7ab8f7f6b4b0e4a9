package com.elnovio.studio.util;

import com.elnovio.studio.api.shell.ILabeledComponent;
import com.elnovio.studio.splitpane.CollapsibleSplitPane;
import com.elnovio.studio.tabpane.ITab;
import com.elnovio.studio.tabpane.TabPane;

import java.awt.BorderLayout;
import java.awt.EventQueue;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang.ObjectUtils;

public class PanelWithWorkspace extends JPanel
{
  private CollapsibleSplitPane _splitPane;
  private TabPane _workspaceTabPane;

  public PanelWithWorkspace(JComponent topComponent)
  {
    this(topComponent, SwingConstants.BOTTOM);
  }

  /**
   * @param topComponent The main panel of the overall component that can be
   * collapsed to show the workspace pane(s).
   * @param iPosition Either 3 (bottom) or 4 (right) to indicate where the
   * workspace pane(s) should be positioned.
   */
  public PanelWithWorkspace(JComponent topComponent, int iPosition)
  {
    super(new BorderLayout());
    configUI(topComponent, iPosition);
  }

  /**
   * @param workspacePane The pane to install in the main workspace area.
   * @param focus True if this pane should be given focus.
   *
   * @return Always true.
   */
  public boolean addWorkspacePane( final ILabeledComponent workspacePane, boolean focus )
  {
    ITab tab = _workspaceTabPane.findTabWithContent( workspacePane.getComponent() );
    if( tab == null )
    {
      _workspaceTabPane.addTabWithoutSelecting( workspacePane, workspacePane.getComponent() );
    }
    if( focus )
    {
      EventQueue.invokeLater( new Runnable()
      {
        public void run()
        {
          _workspaceTabPane.selectTabWithContent( workspacePane.getComponent(), true );
        }
      } );
    }
    checkSplitPosition();
    return true;
  }

  public void removeWorkspacePane( final ILabeledComponent workspacePane )
  {
    _workspaceTabPane.removeTabWithContent( workspacePane.getComponent() );
  }

  /**
   * Locate or add the specified pane and make it visible in the workspace pane.
   *
   * @param workspacePane The pane to show in the workspace pane.
   * @param focus If true, make this workspace pane active.
   */
  public void showWorkspacePane( ILabeledComponent workspacePane, boolean focus )
  {
    ITab tab = _workspaceTabPane.findTabWithContent( workspacePane.getComponent() );
    if( tab == null )
    {
      addWorkspacePane( workspacePane, focus );
    }
    else
    {
      restoreBottom();
      _workspaceTabPane.selectTabWithContent( workspacePane.getComponent(), focus );
    }
  }

  public ITab[] getWorkspacePanes()
  {
    return _workspaceTabPane.getTabs();
  }

  public void restoreBottom()
  {
    _splitPane.restorePane();
  }

  private void toggleBottom()
  {
    _splitPane.toggleCollapse( _workspaceTabPane );
  }

  public void collapseBottom()
  {
    _splitPane.collapseBottom( _workspaceTabPane );
  }

  public JComponent getSelectedBottomPanel()
  {
    ITab selectedTab = _workspaceTabPane.getSelectedTab();
    return selectedTab == null ? null : selectedTab.getContentPane();
  }

  public void setSplitterLocation( int location )
  {
    _splitPane.setPosition( location );
  }

  private class TabSelectionListener implements ChangeListener
  {
    public void stateChanged( ChangeEvent e )
    {
      if( _workspaceTabPane.getTabCount() == 0 )
      {
        collapseBottom();
      }
      revalidate();
      repaint();
    }
  }

  private void configUI( JComponent topComponent, int iPosition )
  {
    // Create the workspace tab pane
    _workspaceTabPane = new TabPane( 13 );
    _workspaceTabPane.addSelectionListener( new TabSelectionListener() );

    JPanel mainPanel = new JPanel( new BorderLayout() );
    mainPanel.add( topComponent, BorderLayout.CENTER );

    if( iPosition == SwingConstants.BOTTOM )
    {
      _splitPane = new CollapsibleSplitPane( 1, mainPanel, _workspaceTabPane );
    }
    else if( iPosition == SwingConstants.RIGHT )
    {
      _splitPane = new CollapsibleSplitPane( 0, mainPanel, _workspaceTabPane );
    }
    else
    {
      throw new IllegalArgumentException( "Only BOTTOM and RIGHT workspace panes are supported." );
    }
    checkSplitPosition();
    add( _splitPane, BorderLayout.CENTER );

    toggleBottom();
  }

  private void checkSplitPosition()
  {
    if( _splitPane.getPosition() <= 0 || _splitPane.getPosition() >= 100 )
    {
      // The split position is out of range, so re-default the location.
      // Deferred so the components are laid out before repositioning.
      EventQueue.invokeLater( new Runnable()
      {
        public void run()
        {
          _splitPane.setPosition( 66 );
        }
      } );
    }
  }

  public String getSelectedTabTitle()
  {
    for( ITab tab : getWorkspacePanes() )
    {
      if( tab.isSelected() )
      {
        return tab.getLabel().getDisplayName();
      }
    }
    return null;
  }

  public void selectTabWithTitle( String selected, boolean focus )
  {
    for( ITab tab : getWorkspacePanes() )
    {
      if( ObjectUtils.equals( selected, tab.getLabel().getDisplayName() ) )
      {
        _workspaceTabPane.selectTab( tab, focus );
        return;
      }
    }
  }

  public void closeAllTabs()
  {
    _workspaceTabPane.removeAllTabs();
  }
}
