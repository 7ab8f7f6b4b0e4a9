/*
 * Builds and owns the single top-level studio window, whose root pane comes from StudioFrame, so
 * this class only adds window-level behaviour. init must run before instance returns anything but
 * null, and display then sizes and shows the frame from saved screen properties, or at a fixed
 * size in testing mode. Window listeners handle closing, auto-save, the copy buffer and
 * re-activation, and a global key dispatcher refreshes action enabled states before shortcuts
 * reach the menus. Closing hides the frame under SHUTDOWN_LOCK, hands shutdown to StudioFrame,
 * then disposes the frame.
 */
package com.elnovio.studio.shell;

import com.elnovio.commons.product.GWProduct;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.server.Version;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.project.ProjectController;
import com.elnovio.studio.project.ProjectProperties;
import com.elnovio.studio.util.CopyBuffer;
import com.elnovio.studio.util.StudioApplication;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.actions.UpdateNotifier;

import gw.lang.reflect.gs.GosuClassTypeLoader;

import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MainFrame extends JFrame
{
  /**
   * Set once by init; null until then.
   */
  private static MainFrame INSTANCE;
  /**
   * Shared monitor held while the frame is hidden during shutdown; it is public so other code can
   * synchronize against the same step.
   */
  public static final Object SHUTDOWN_LOCK = new Object();

  public static void init()
  {
    INSTANCE = new MainFrame();
  }

  public static MainFrame instance()
  {
    return INSTANCE;
  }

  private MainFrame()
  {
    setTitle( StudioDisplayKeys.instance().resolve( "MainFrame.Elnovio_Studio" ) );
    // The close box does nothing by itself; the windowClosing listener below routes it through
    // closeStudio, so shutdown runs in one place.
    setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );

    setIconImage( StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/Elnovio_icon_16.gif" ).getImage() );
    setGlassPane( StudioGlassPane.getInstance() );
    addWindowListener( new WindowAdapter()
    {
      @Override
      public void windowClosing( WindowEvent e )
      {
        closeStudio();
      }
    } );
    // Menu items of closed menus are refreshed only while they show, so an accelerator would meet
    // a stale disabled item: the enabled states are brought up to date before a shortcut is handled.
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher( new KeyEventDispatcher()
    {
      public boolean dispatchKeyEvent( KeyEvent e )
      {
        // Only key presses that can be shortcuts count: a press with any modifier, an action key
        // such as F5, or Delete, and only when the source component sits inside this frame, so
        // plain typing in an editor is ignored.
        if( e.getID() == KeyEvent.KEY_PRESSED && (e.getModifiersEx() != 0 || e.isActionKey() || e.getKeyCode() == KeyEvent.VK_DELETE) &&
            e.getComponent() != null && SwingUtilities.getWindowAncestor( e.getComponent() ) == MainFrame.this )
        {
          UpdateNotifier.instance().notifyActionComponentsNow();
        }
        // Returning false leaves the event to normal dispatch; this dispatcher only refreshes
        // state and never consumes the key.
        return false;
      }
    } );
    addWindowListener( AutoSaveHandler.instance() );
    addWindowListener( CopyBuffer.instance().getWindowAdapter() );
    addWindowListener( new WindowAdapter()
    {
      @Override
      public void windowActivated( WindowEvent e )
      {
        // getOppositeWindow is null when focus arrives from another application rather than from
        // another window of this one, so the reset runs only on returning from outside, and never
        // while the studio is still starting.
        if( e.getOppositeWindow() == null && !StudioFrame.instance().isStarting() ) {
          // Changing back to studio force the file index resetting
          GosuEditor.postTaskInParserThread( new Runnable()
          {
            @Override
            public void run()
            {
              // Runs on the parser thread rather than on the event thread that delivered the
              // activation.
              GosuClassTypeLoader.getDefaultClassLoader().getEnhancementIndex().resetIndexes();
            }
          } );
        }
      }
    } );
  }

  @Override
  protected JRootPane createRootPane()
  {
    // Called from the JFrame constructor, so StudioFrame must already be usable when init runs;
    // the frame adopts that shared root pane instead of creating its own.
    return StudioFrame.instance();
  }

  public void closeStudio()
  {
    // Both public close paths funnel into the private closeStudio; this one lets StudioFrame end
    // the process.
    closeStudio(true);
  }

  public void closeStudioWithoutSystemExit()
  {
    closeStudio(false);
  }

  public void display()
  {
    if( !StudioConfiguration.getInstance().isInTestingMode() )
    {
      loadWindowState();
    }
    else
    {
      // Testing mode ignores saved state: a fixed 750 by 600 window, centered with no owner frame.
      setSize( 750, 600 );
      StudioUtilities.centerWindowInFrame( this, null );
    }
    setVisible( true );
  }

  private void closeStudio(boolean systemExit)
  {
    // Hide the frame while holding SHUTDOWN_LOCK
    synchronized( SHUTDOWN_LOCK ) {
      setVisible( false );
    }

    // StudioFrame performs the actual shutdown, told whether the process should exit; dispose is
    // reached only once that call returns.
    StudioFrame.instance().closeStudio(systemExit);

    dispose();
  }

  private void loadWindowState()
  {
    boolean bMaximized = ProjectProperties.getInstance().getScreenPropertiesOptions().isMaximized();
    Rectangle rcBounds = ProjectProperties.getInstance().getScreenPropertiesOptions().getBounds();
    // Without saved bounds the frame keeps its default size and position.
    if( rcBounds != null )
    {
      setBounds( rcBounds );
    }
    if( bMaximized )
    {
      setExtendedState( Frame.MAXIMIZED_BOTH );
    }

    setTitle();

    // Every later change to project properties rebuilds the title and refreshes StudioFrame; a new
    // listener is added on each call and none is removed.
    ProjectProperties.getInstance().addChangeListener( new ChangeListener() {
      public void stateChanged( ChangeEvent e )
      {
        setTitle();
        StudioFrame.instance().refreshed();
      }
    } );
  }

  void setTitle()
  {
    // The product name comes from the locale property Global.AppName when the locales define it,
    // else from the product itself, and from a placeholder display key when no product is known.
    GWProduct product = StudioApplication.getProduct();
    String strProduct;
    if( product == null )
    {
      strProduct = StudioDisplayKeys.instance().resolve( "MainFrame._unknown_product_" );
    }
    else
    {
      if( PLDependencies.getLocales() != null &&
          PLDependencies.getLocales().hasProperty( "Global.AppName" ) )
      {
        strProduct = PLDependencies.getLocales().getProperty( "Global.AppName" );
      }
      else
      {
        strProduct = product.getProductName();
      }
    }
    String strPath = "";
    // Internal mode appends the studio directory, for example " - [/work/studio]"; otherwise
    // strPath stays empty.
    if( StudioConfiguration.getInstance().isInInternalMode() )
    {
      strPath = " - [" + ProjectController.instance().getStudioDir().getAbsolutePath() + "]";
    }
    // The display key is given the product name, the path suffix and the application version as
    // its arguments.
    setTitle( StudioDisplayKeys.instance().resolve( "MainFrame.___Elnovio_Studio_",
                                                    strProduct, strPath, Version.getAppVersion() ) );
  }

}
