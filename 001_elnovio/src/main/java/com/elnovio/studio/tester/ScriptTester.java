/*
 * Provides a single tester window that hosts a GosuPanel backed by StudioScriptExecuter.
 * instance() creates the frame lazily. dispose saves the bounds and clears the singleton, so the
 * next instance() builds a fresh frame at the saved place. On activation or focus, the window
 * compares the type system refresh checksums with the last ones it saw and reparses the editor
 * buffer when either differs. Construction registers a symbol manager as a debugger state
 * listener, and dispose removes it.
 */
package com.elnovio.studio.tester;

import com.elnovio.studio.ScriptTesterSymbolManager;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.shell.ServiceFactory;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.reflect.TypeSystem;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class ScriptTester extends JFrame implements IAutomatable
{
  /**
   * Null before the first instance() call and again after every dispose.
   */
  private static ScriptTester g_instance;

  /**
   * Static so the bounds outlive the disposed frame and are applied to the next one; null until
   * the first dispose.
   */
  private static Rectangle g_rcBounds;
  private GosuPanel _scriptPanel;
  private ScriptTesterSymbolManager _scriptTesterSymbolManager;

  // Type system checksums seen at the last reparse; when they change,
  // the buffer is reparsed once the window gets focus again.
  private int _refreshChecksum = -1;
  private int _singleRefreshChecksum = -1;

  public static ScriptTester instance()
  {
    if( g_instance == null )
    {
      g_instance = new ScriptTester();
    }
    return g_instance;
  }

  /**
   * Never creates a window: returns null when none exists or after a dispose, so callers must
   * check the result.
   */
  public static ScriptTester instanceNoInit()
  {
    return g_instance;
  }

  private ScriptTester()
  {
    super( StudioDisplayKeys.instance().resolve( "ScriptTester.Gosu_Tester" ) );
    // The close button does nothing by itself; the windowClosing handler below calls close(),
    // which hides and disposes the frame.
    setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );
    setIconImage( StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/Elnovio_icon_16.gif" ).getImage() );
    addWindowListener( new WindowAdapter()
    {
      public void windowClosing( WindowEvent e )
      {
        close();
      }

      @Override
      public void windowActivated( WindowEvent e )
      {
        // Activation is routed to the same check as focus gain, so either event can trigger a
        // reparse.
        windowGainedFocus( e );
      }

      @Override
      public void windowGainedFocus( WindowEvent e )
      {
        int refreshChecksum = TypeSystem.getRefreshChecksum();
        int singleRefreshChecksum = TypeSystem.getSingleRefreshChecksum();
        // A change in either checksum is enough. Both are stored before the reparse, so a second
        // focus event with unchanged checksums skips it.
        if( refreshChecksum != _refreshChecksum ||
                singleRefreshChecksum != _singleRefreshChecksum )
        {
          _refreshChecksum = refreshChecksum;
          _singleRefreshChecksum = singleRefreshChecksum;
          _scriptPanel.getGosuEditor().parseAndWaitForParser();
        }
      }
    } );
    configUI();
  }

  private void close()
  {
    setVisible( false );
    dispose();
  }

  public void show()
  {
     // Size and position are set only when the window is not already showing, so show() on a
     // visible window leaves it where the user put it.
     if( !isShowing() )
    {
      if( g_rcBounds == null )
      {
        // First opening, with no saved bounds: 600 by 400, centred by the utility.
        setSize( 600, 400 );
        StudioUtilities.centerWindowInFrame( this, null );
      }
      else
      {
        setBounds( g_rcBounds );
      }
    }
    super.show();
  }

  public void dispose()
  {
    // The bounds are read before super.dispose() so the saved rectangle is the one the user last
    // saw.
    g_rcBounds = getBounds();
    super.dispose();
    // Unregisters the listener added in listenToDebugger so the debugger manager stops calling
    // into this disposed window.
    ServiceFactory.instance().getDebuggerManager().removeDebuggerStateListener( _scriptTesterSymbolManager );
    // Clearing the singleton makes the next instance() build a new frame with a new panel and
    // symbol manager instead of reusing this one.
    g_instance = null;
  }

  private void configUI()
  {
    getContentPane().setLayout( new BorderLayout() );
    // Each tester window gets its own executer, which routes evaluation to the debugger or to the
    // remote host.
    _scriptPanel = new GosuPanel( new StudioScriptExecuter() );
    getContentPane().add( _scriptPanel, BorderLayout.CENTER );

    listenToDebugger();
  }

  private void listenToDebugger()
  {
    // Uses the editor's symbol table, so this must run after _scriptPanel is created, as configUI
    // does.
    _scriptTesterSymbolManager = new ScriptTesterSymbolManager( _scriptPanel.getGosuEditor().getSymbolTable(), _scriptPanel.getGosuEditor() );
    ServiceFactory.instance().getDebuggerManager().addDebuggerStateListener( _scriptTesterSymbolManager );
  }

  public IScriptTesterAutomator getAutomator()
  {
    return SafeAutomatorProxy.get( IScriptTesterAutomator.class, new ScriptTesterAutomator() );
  }

  public GosuPanel getEditor()
  {
    return _scriptPanel;
  }

  public class ScriptTesterAutomator implements IScriptTesterAutomator
  {
    @Override
    public GosuPanel getEditor()
    {
      // Goes through instance() and not the enclosing object, so after a dispose the automator
      // acts on a newly created window.
      return ScriptTester.instance()._scriptPanel;
    }

    @Override
    public void show()
    {
      ScriptTester.instance().setVisible( true );
    }

    @Override
    public void close()
    {
      // Only hides the window; it does not dispose it, so the singleton and its saved state stay
      // in place.
      ScriptTester.instance().setVisible( false );
    }
  }
}
