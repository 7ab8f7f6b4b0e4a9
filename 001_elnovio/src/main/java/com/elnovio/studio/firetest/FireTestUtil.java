/*
 * Static helpers for fire tests. They post AWT events to the system queue with optional debug
 * logging, manage one shared temporary folder that module folders are copied into, and return the
 * studio to a neutral state between tests. The temp folder is created lazily and kept in a static
 * field, so once it exists the temp directory methods all share it. resetStudio runs its cleanup
 * on the event dispatch thread and blocks until it finishes.
 */
package com.elnovio.studio.firetest;

import com.elnovio.logging.LoggerCategory;
import com.elnovio.pl.system.resource.FileSystemAdapter;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.automation.Automator;
import com.elnovio.studio.project.FileSystemSCMAdapterProperties;
import com.elnovio.studio.project.ProjectProperties;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.util.FileUtil;

import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.Enumeration;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class FireTestUtil
{

  public static final int UNKNOWN_POSITION = -1;

  public static final String STUDIO_TEST_DIR = "studio-test";
  private static final boolean DEBUG = false;
  private static File studioTestDir;

  public static void dispatchEvent( AWTEvent event, boolean pumpCreatedEvents )
  {
    logEvent( "Shell", event );
    // postEvent queues the event and returns at once; the event is handled later on the event
    // dispatch thread, not within this call.
    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent( event );
  }

  private static void logEvent( String indentLvl, AWTEvent event )
  {
    // DEBUG is a constant false, so nothing here runs and the reflective name lookup costs
    // nothing.
    if( DEBUG )
    {
      if( !eventFiltered( event ) )
      {
        String eventName = getConstantFieldForEvent( event );
        LoggerCategory.TEST.debug( indentLvl + event.toString() + " [" + eventName + "]" );
        LoggerCategory.TEST.debug( " " + indentLvl + getCustomInfo( event ) );
      }
    }
  }

  private static String getCustomInfo( AWTEvent event )
  {
    if( event instanceof KeyEvent )
    {
      KeyEvent keyEvent = (KeyEvent)event;
      int code = keyEvent.getKeyCode();
      // Typed events carry a character rather than a key code, so the character is shown; pressed
      // and released events show the key's text instead.
      if( event.getID() == KeyEvent.KEY_TYPED )
      {
        return "key : " + ((KeyEvent)event).getKeyChar();
      }
      return "key : " + KeyEvent.getKeyText( code );
    }
    return "";
  }

  private static String getConstantFieldForEvent( AWTEvent event )
  {
    // this is expensive so should only run in debug mode
    for( Field declaredField : event.getClass().getDeclaredFields() )
    {
      // getDeclaredFields covers the event's own class only, so ids declared in a superclass come
      // back as unknown.
      if( Modifier.isStatic( declaredField.getModifiers() ) )
      {
        try
        {
          declaredField.setAccessible( true );
          Object o = declaredField.get( event );
          if( o instanceof Integer )
          {
            int acceptableId = (Integer)o;
            // Range markers are skipped because they share a value with a real id:
            // KeyEvent.KEY_FIRST and KEY_TYPED are both 400, so without this check a typed event
            // could be reported as KEY_FIRST.
            if( acceptableId == event.getID() &&
                    !declaredField.getName().contains( "_FIRST" ) &&
                    !declaredField.getName().contains( "_LAST" ) )
            {
              return declaredField.getName();
            }
          }
        }
        catch( IllegalAccessException e )
        {
          // swallow
        }
      }
    }
    return "unknown";
  }

  private static boolean eventFiltered( AWTEvent event )
  {
    return false;
  }

  public static void resetTempDir()
  {
    try
    {
      LoggerCategory.TEST.info( "Resetting temporary resources directory" );
      // Reuses the folder if one was already made, otherwise creates it, then deletes it
      // recursively. An IOException from creating it is ignored, and the field is left as it was.
      File tempDir = studioTestDir == null ? FileUtil.createTempDir( STUDIO_TEST_DIR ) : studioTestDir;
      FileUtil.deleteDirectoryRecursively( tempDir );
      studioTestDir = tempDir;
      LoggerCategory.TEST.info( "Done resetting resources directory" );
    }
    catch( IOException e )
    {
      // ignore
    }
  }

  public static File getTempDirRoot()
  {
    if( studioTestDir == null )
    {
      try
      {
        studioTestDir = FileUtil.createTempDir( STUDIO_TEST_DIR );
      }
      catch( IOException e )
      {
        throw new RuntimeException( e );
      }
    }
    return studioTestDir;
  }

  public static void deleteTempDir()
  {
    if( studioTestDir != null )
    {
      FileUtil.deleteDirectoryRecursively( studioTestDir );
    }
  }

  public static File copyModuleToTempDir( File moduleRoot )
  {
    // Example: a module folder named app becomes app under the temp root, holding copies of only
    // its config, gsrc, gtest and plugins subfolders.
    File newModuleRoot = new File( getTempDirRoot(), moduleRoot.getName() );
    newModuleRoot.mkdir();
    copyModulePart( moduleRoot, newModuleRoot, "config" );
    copyModulePart( moduleRoot, newModuleRoot, "gsrc" );
    copyModulePart( moduleRoot, newModuleRoot, "gtest" );
    copyModulePart( moduleRoot, newModuleRoot, "plugins" );
    return newModuleRoot;
  }

  private static void copyModulePart(File oldRoot, File newRoot, String subdir)
  {
    File subDirRoot = new File( oldRoot, subdir );
    // A missing subfolder is skipped. When it is present it is copied, makeFilesInPathReadOnly is
    // applied to the whole new module root rather than just this subfolder, and the copy is
    // registered with the FileSystemAdapter.
    if( subDirRoot.exists() )
    {
      File target = new File( newRoot, subdir );
      FileUtil.copyDirectory( subDirRoot, target );
      FileUtil.makeFilesInPathReadOnly(newRoot);
      FileSystemAdapter.getInstance().addDirectoryToRepository(target);
    }
  }

  public static void resetStudio() throws InvocationTargetException, InterruptedException
  {
    // invokeAndWait blocks the caller until the reset finishes on the event dispatch thread;
    // calling it from that thread itself throws an Error.
    SwingUtilities.invokeAndWait( createStudioResetTask() );
  }

  private static Runnable createStudioResetTask()
  {
    return new Runnable()
          {
            public void run()
            {
              // Clears any automation error left by the previous test, so the checks in the next
              // test start from none.
              Automator.resetAutomationException();
              StudioFrame mainFrame = StudioFrame.instance();

              // close all views
              IView[] views = mainFrame.getStudio().getShell().getOpenViews();
              for( int i = 0; i < views.length; i++ )
              {
                mainFrame.getStudio().getShell().closeView( views[i] );
              }

              // close all editors
              mainFrame.getStudio().getMainPanelWithWorkspace().closeAllTabs();

              //collapse root tree
              JTree resourceTree = getResourceTree();
              TreePath rootPath = new TreePath( resourceTree.getModel().getRoot() );
              // Descendants are collected before any collapse. getExpandedDescendants returns null
              // when the root is not expanded, hence the null check. The root is expanded again
              // afterwards so its first level stays visible.
              Enumeration<TreePath> paths = resourceTree.getExpandedDescendants( rootPath );
              while( paths != null && paths.hasMoreElements() )
              {
                TreePath treePath = paths.nextElement();
                resourceTree.collapsePath( treePath );
              }
              resourceTree.expandPath( rootPath );

              // close all dialogs, if any
              Frame[] frames = JFrame.getFrames();

              // Hides and disposes every owned window of every frame, which closes any open
              // dialogs.
              for( int i = 0; i < frames.length; i++ )
              {
                Frame frame = frames[i];
                Window[] ownedWindows = frame.getOwnedWindows();
                for( int j = 0; j < ownedWindows.length; j++ )
                {
                  Window ownedWindow = ownedWindows[j];
                  ownedWindow.setVisible( false );
                  ownedWindow.dispose();
                }
              }

              resourceTree.requestFocus();
              IShell.GET.instance().getFrame().toFront();

              // Reset the SCM adapter to its default (FileSystemSCMAdapter) for future tests
              ProjectProperties.getInstance().getSCMAdapter().setSCMSpecificProperties( new FileSystemSCMAdapterProperties() );
            }

            private JTree getResourceTree()
            {
              return StudioFrame.instance().getStudio().getResourceTreePanel().getTree();
            }

          };
  }

}
