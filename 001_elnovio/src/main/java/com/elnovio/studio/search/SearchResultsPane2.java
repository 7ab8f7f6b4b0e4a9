/*
 * A labeled panel that keeps search results as tabs in a bottom-positioned TabPane, with a
 * SearchResultsTab as each tab's content. Adding a tab also selects it, and the selected tab's
 * content is what getSelectedTab returns and what supplies the automator. dispose walks the whole
 * component tree depth-first and disposes every IDisposable it meets.
 */
package com.elnovio.studio.search;

import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.api.shell.IDisposable;
import com.elnovio.studio.tabpane.ITab;
import com.elnovio.studio.tabpane.TabPane;
import com.elnovio.studio.tabpane.TabPosition;
import com.elnovio.studio.util.LabeledPanel;
import com.elnovio.studio.util.StudioUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * A generic tabbed pane for maintaining multiple search results (specifically, source info trees).
 */
public abstract class SearchResultsPane2 extends LabeledPanel implements IAutomatable
{
  private TabPane _tabPane;

  public SearchResultsPane2( String strDisplayName )
  {
    super( strDisplayName, StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/FindResults.png") );
    configUi();
  }

  public void dispose()
  {
    dispose( this.getComponents() );
  }

  private void dispose( final Component[] children )
  {
    if( children != null )
    {
      // Each container's children are disposed before the container itself, so nested disposables
      // are released bottom-up; a null array is simply skipped.
      for( Component c : children )
      {
        if( c instanceof Container )
        {
          dispose( ((Container) c).getComponents() );
        }
        if( c instanceof IDisposable )
        {
          ((IDisposable) c).dispose();
        }
      }
    }
  }

  public void addSearchResultsTab( SearchResultsTab searchResultsTab )
  {
    // The four-argument addTab is used only when the tab supplies a display key argument;
    // otherwise the tab is added with its display name alone.
    if( searchResultsTab.getDisplayKeyArg() != null )
    {
      _tabPane.addTab( searchResultsTab.getDisplayName(), searchResultsTab.getDisplayKeyArg(), null, searchResultsTab );
    }
    else
    {
      _tabPane.addTab( searchResultsTab.getDisplayName(), null, searchResultsTab );
    }
    // Selecting the new tab makes the most recently added results the visible ones.
    _tabPane.selectTabWithContent( searchResultsTab, true );
  }


  public void removeSearchResultsTab( SearchResultsTab searchResultsTab )
  {
    _tabPane.removeTabWithContent( searchResultsTab );
  }

  public SearchResultsTab getSelectedTab()
  {
    ITab selected = _tabPane.getSelectedTab();
    // The content is cast to SearchResultsTab, which holds because _tabPane is private and this
    // class adds content only through addSearchResultsTab.
    return selected == null ? null : (SearchResultsTab) selected.getContentPane();
  }


  public void addTabSelectionListener( ChangeListener l )
  {
    _tabPane.addSelectionListener( l );
  }

  public void removeTabSelectionListener( ChangeListener l )
  {
    _tabPane.removeSelectionListener( l );
  }


  ///////////////////////////////////////////////////////////////////////////
  // IAutomatable


  public IAutomator getAutomator()
  {
    // With no tab selected, getSelectedTab returns null and this call throws NullPointerException.
    return getSelectedTab().getAutomator();
  }


  private void configUi()
  {
    JPanel panel = new JPanel( new BorderLayout() );
    panel.setBorder( BorderFactory.createEmptyBorder( 3, 0, 0, 3 ) );

    _tabPane = new TabPane( TabPosition.BOTTOM, 8 );
    _tabPane.setBorder( null );
    _tabPane.setFocusable( false );
    panel.add( _tabPane, BorderLayout.CENTER );
    add( panel, BorderLayout.CENTER );
  }
}
