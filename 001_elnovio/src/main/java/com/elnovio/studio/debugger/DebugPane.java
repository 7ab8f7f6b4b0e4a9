/*
 * Shows one tab per debugger in a bottom tab pane and tracks which debugger is active. The
 * constructor creates the pane with a first debugger, debug adds or reuses a tab and selects it,
 * and removeDebugTab disposes a tab and reports whether the pane is now empty. A selection
 * listener and the private setActiveDebugTab keep _activeDebugTab in step with the selected tab:
 * they switch setActiveDebugger off on the old debugger and on for the new one, then ask the
 * debugger manager to show the execution point. Watch commands go to the currently selected tab.
 * _debuggers is kept in step with the tabs.
 */
package com.elnovio.studio.debugger;

import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.api.debugger.IDebugger;
import com.elnovio.studio.api.debugger.IWatchManager;
import com.elnovio.studio.api.shell.ServiceFactory;
import com.elnovio.studio.tabpane.ITab;
import com.elnovio.studio.tabpane.TabPane;
import com.elnovio.studio.tabpane.TabPosition;
import com.elnovio.studio.util.LabeledPanel;
import com.elnovio.studio.util.StudioUtilities;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Implementation of a debug pane that contains debugging/variable inspection UI, for the Studio.
 */
public abstract class DebugPane extends LabeledPanel
  implements IWatchManager, IAutomatable
{
	private TabPane _tabPane;
	/**
	 * Null before a tab is activated and after the active tab is removed.
	 */
	private DebugTab _activeDebugTab;
	/**
	 * Appended by initLayout and debug and trimmed by removeDebugTab, in step with the tabs.
	 */
	private List<IDebugger> _debuggers = new ArrayList<IDebugger>();

	/**
   * Constructs a new instance of <code>DebugPane</code>.
   */
	public DebugPane( String strName, IDebugger debugger )
  {
    super( strName, StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/debugger.gif" ) );
		initLayout( debugger );
	}

	public abstract void dispose();

	public DebugTab getActiveDebugTab()
  {
		return _activeDebugTab;
	}

	public DebugTab getDebugTab( IDebugger debugger )
  {
		// Linear scan that compares debuggers by identity and returns null when no tab holds the
		// debugger. Every tab's content is expected to be a DebugTab.
		for( int i = 0, iCount = _tabPane.getTabCount(); i < iCount; i++ )
    {
			DebugTab tab = (DebugTab)_tabPane.getTabAt( i ).getContentPane();
			if( tab.getDebugger() == debugger )
      {
				return tab;
			}
		}

		// No debug tab found for the specified debugger
		return null;
	}

	public void setActiveDebugTab( IDebugger debugger )
  {
    DebugTab tab = getDebugTab( debugger );
    if( tab == null )
    {
      // Unlike the private overload, this one rejects a debugger that has no tab.
      throw new IllegalStateException( debugger + " is not mapped to a debug tab" );
    }
		setActiveDebugTab( tab );
	}

  public void addWatch()
  {
    // Watch commands act on the selected tab, which the listener normally also makes the active
    // one.
    getSelectedDebugger().addWatch();
  }

  public void removeWatch()
  {
    getSelectedDebugger().removeWatch();
  }

  public void editWatch()
  {
    getSelectedDebugger().editWatch();
  }

  public void removeAllWatches()
  {
    getSelectedDebugger().removeAllWatches();
  }

  public boolean isWatchSelected()
  {
    return getSelectedDebugger().isWatchSelected();
  }

  /**
   * Returns the selected tab's DebugTab, not an IDebugger.
   */
  private DebugTab getSelectedDebugger() {
    return (DebugTab) _tabPane.getSelectedTab().getContentPane();
  }

  private void initLayout( IDebugger debugger )
  {
    JPanel panel = new JPanel( new BorderLayout() );
    panel.setBorder( BorderFactory.createEmptyBorder( 3, 0, 3, 0 ) );

    _tabPane = new TabPane( TabPosition.BOTTOM, 0 );
    _tabPane.setBorder( null );
    _tabPane.addTab( debugger.getDisplayKey(), null, new DebugTab( debugger ) );
    _debuggers.add( debugger );
    // When the user switches tabs, the active debugger follows; a null selection is ignored.
    _tabPane.addSelectionListener( new ChangeListener() {
      public void stateChanged( ChangeEvent e )
      {
        ITab selectedTab = _tabPane.getSelectedTab();
        if( selectedTab != null )
        {
          setActiveDebugTab( (DebugTab) selectedTab.getContentPane() );
        }
      }
    } );
    panel.add( _tabPane, BorderLayout.CENTER );
    add( panel, BorderLayout.CENTER );
  }

  private void setActiveDebugTab( DebugTab activeTab )
  {
		// debug selects the tab, which can fire the listener, and then calls this method itself.
		// This check turns the second call into a no-op, so showExecPoint runs once.
		if( _activeDebugTab == activeTab )
    {
			return;
		}

		// The old debugger is switched off before the new one is switched on, so only one is
		// marked active.
		if( _activeDebugTab != null )
    {
			// Set the previously active tab's debugger to be inactive
			_activeDebugTab.getDebugger().setActiveDebugger( false );
		}

		_activeDebugTab = activeTab;

		if( _activeDebugTab != null )
    {
			_activeDebugTab.getDebugger().setActiveDebugger( true );

			// Show the execution point for the newly active debugger
			ServiceFactory.instance().getDebuggerManager().showExecPoint();
		}
	}

	public void debug( IDebugger debugger )
  {
    DebugTab tab = getDebugTab( debugger );
    if( tab == null )
    {
			// The tab is created only on the first call for a debugger, and later calls reselect
			// it.
			_tabPane.addTab( debugger.getDisplayKey(), null, tab = new DebugTab( debugger ) );
			_debuggers.add( debugger );
		}
		_tabPane.selectTabWithContent( tab, true );
		setActiveDebugTab( tab );
	}

	public boolean removeDebugTab( IDebugger debugger )
  {
		DebugTab debugTab = getDebugTab( debugger );
    if( debugTab != null )
    {
			_tabPane.removeTabWithContent( debugTab );
			_debuggers.remove( debugger );
			// Clearing this keeps a later activation from switching off the removed debugger
			// again; it is switched off explicitly below.
			if( _activeDebugTab == debugTab )
			{
				_activeDebugTab = null;
			}
			debugTab.dispose();
			debugger.setActiveDebugger( false );
		}
		// True whenever the pane is empty, including when the debugger had no tab.
		return _tabPane.getTabCount() == 0;
	}

	protected List<IDebugger> getDebuggers()
  {
		// A copy, since removeDebugTab takes the debugger out of the list while a caller may iterate it.
		return new ArrayList<IDebugger>( _debuggers );
	}

  public IAutomator getAutomator()
  {
    // Null when no tab is active.
    return _activeDebugTab == null ? null : _activeDebugTab.getAutomator();
  }
}
