/*
 * Caches localized action, menu bar, toolbar and popup menu resources, keyed first by a context
 * object and then by bundle name. Each getter reads the map for the context on top of a stack. On
 * a miss it loads the bundle through ResourceBundle for the default locale, makes a fresh instance
 * of that bundle's class, calls load() on it and stores it. The two-argument getters push a given
 * context for one lookup and pop it afterwards, so the entry is cached under that context. Context
 * keys are held weakly, so a context's cached resources can be dropped once nothing else refers to
 * it.
 */
package com.elnovio.studio.util;

import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.util.actions.ActionResources;
import com.elnovio.studio.util.menus.MenuBarResources;
import com.elnovio.studio.util.menus.PopupMenuResources;
import com.elnovio.studio.util.menus.XMLMargin;
import com.elnovio.studio.util.menus.XMLMenu;
import com.elnovio.studio.util.menus.XMLMenuBar;
import com.elnovio.studio.util.menus.XMLMenuItem;
import com.elnovio.studio.util.menus.XMLPopupMenu;
import com.elnovio.studio.util.menus.XMLSeparator;
import com.elnovio.studio.util.menus.XMLToggleMenuItem;
import com.elnovio.studio.util.toolbars.ToolbarResources;
import com.elnovio.studio.util.toolbars.XMLCustomToolbarItem;
import com.elnovio.studio.util.toolbars.XMLToggleToolbarButton;
import com.elnovio.studio.util.toolbars.XMLToolbar;
import com.elnovio.studio.util.toolbars.XMLToolbarButton;
import com.elnovio.studio.util.toolbars.XMLToolbarComboBox;
import com.elnovio.studio.util.toolbars.XMLToolbarLabel;
import com.elnovio.studio.util.toolbars.XMLToolbarTextField;
import com.elnovio.util.xml.XMLObjectSerializerRegistry;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.WeakHashMap;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class ResourceBundleFactory
{
  /**
   * Runs once when the class is initialized, before instance() can return anything; each call
   * pairs an XML element class with a Swing or toolbar component class name, and the two
   * single-argument calls register a class with no name.
   */
  static
  {
    XMLObjectSerializerRegistry.register( XMLMenuBar.class, JMenuBar.class.getName() );
    XMLObjectSerializerRegistry.register( XMLMenu.class, JMenu.class.getName() );
    XMLObjectSerializerRegistry.register( XMLMenuItem.class, JMenuItem.class.getName() );
    XMLObjectSerializerRegistry.register( XMLToggleMenuItem.class, JCheckBoxMenuItem.class.getName() );
    XMLObjectSerializerRegistry.register( XMLPopupMenu.class, JPopupMenu.class.getName() );
    XMLObjectSerializerRegistry.register( XMLSeparator.class, JSeparator.class.getName() );
    XMLObjectSerializerRegistry.register( XMLMargin.class );

    XMLObjectSerializerRegistry.register( XMLToolbar.class, JToolBar.class.getName() );
    XMLObjectSerializerRegistry.register( XMLToolbarButton.class, ToolBarButton.class.getName() );
    XMLObjectSerializerRegistry.register( XMLToggleToolbarButton.class, ToggleToolBarButton.class.getName() );
    XMLObjectSerializerRegistry.register( XMLToolbarLabel.class, JLabel.class.getName() );
    XMLObjectSerializerRegistry.register( XMLToolbarComboBox.class, JComboBox.class.getName() );
    XMLObjectSerializerRegistry.register( XMLToolbarTextField.class, JTextField.class.getName() );
    XMLObjectSerializerRegistry.register( XMLCustomToolbarItem.class );
  }

  /**
   * Created lazily by instance(); a single instance per loaded class.
   */
  private static ResourceBundleFactory _singleton;

  /**
   * Pushes a private default context so the stack always has a bottom element; without it
   * getContext() would throw EmptyStackException from peek().
   */
  private ResourceBundleFactory()
  {
    Object defaultContext = new Object();
    _contextStack.push( defaultContext );
  }

  /**
   * Synchronized on the class so two threads cannot both see null and create two instances.
   */
  public static synchronized ResourceBundleFactory instance()
  {
    if( _singleton == null )
    {
      _singleton = new ResourceBundleFactory();
    }
    return _singleton;
  }

  /**
   * Returns the default context unless called from inside one of the two-argument getters, which
   * push their own.
   */
  public synchronized Object getContext()
  {
    return _contextStack.peek();
  }

  /**
   * Stores a null map instead of removing the key; every getter treats a null map as a miss, so
   * all four resource kinds are rebuilt for this context on their next request.
   */
  public synchronized void clearResource( Object context )
  {
    _mapBundles.put( context, null );
  }
  
  /**
   * Returns null instead of throwing if the bundle can't be found, cast, instantiated or loaded;
   * the exception goes to StudioFrame.handleUncaughtException.
   */
  public synchronized ActionResources getActionResources( String strActionsBundle )
  {
    try
    {
      HashMap map = (HashMap)_mapBundles.get( getContext() );
      ActionResources actions = map == null ? null : (ActionResources)map.get( strActionsBundle );
      if( actions == null )
      {
        if( map == null )
        {
          _mapBundles.put( getContext(), map = new HashMap() );
        }
        // The bundle found must be an ActionResources subclass, or the cast throws and the method
        // returns null.
        actions = (ActionResources)ResourceBundle.getBundle( strActionsBundle, Locale.getDefault() );
        // Makes a new instance through the class's no-argument constructor, so each context gets
        // its own object rather than the one ResourceBundle holds in its own cache.
        actions = (ActionResources)actions.getClass().newInstance();
        // load() runs before the entry is stored, so if it throws nothing is cached and the next
        // call tries again.
        actions.load();
        map.put( strActionsBundle, actions );
      }
      return actions;
    }
    catch( Exception e )
    {
      StudioFrame.handleUncaughtException( e );
      return null;
    }
  }

  /**
   * The method is synchronized and the nested call takes the same reentrant lock, so no other
   * thread can observe the pushed context; finally keeps pushes and pops balanced.
   */
  public synchronized ActionResources getActionResources( String strActionsBundle, Object context )
  {
    _contextStack.push( context );
    try
    {
      return getActionResources( strActionsBundle );
    }
    finally
    {
      _contextStack.pop();
    }
  }

  /**
   * Same lookup, load and cache steps as getActionResources, for MenuBarResources bundles.
   */
  public synchronized MenuBarResources getMenuBarResources( String strMenuBarsBundle )
  {
    try
    {
      HashMap map = (HashMap)_mapBundles.get( getContext() );
      MenuBarResources menuBars = map == null ? null : (MenuBarResources)map.get( strMenuBarsBundle );
      if( menuBars == null )
      {
        if( map == null )
        {
          _mapBundles.put( getContext(), map = new HashMap() );
        }
        menuBars = (MenuBarResources)ResourceBundle.getBundle( strMenuBarsBundle, Locale.getDefault() );
        menuBars = (MenuBarResources)menuBars.getClass().newInstance();
        menuBars.load();
        map.put( strMenuBarsBundle, menuBars );
      }
      return menuBars;
    }
    catch( Exception e )
    {
      StudioFrame.handleUncaughtException( e );
      return null;
    }
  }

  /**
   * Same push, lookup and pop wrapper as the action variant.
   */
  public synchronized MenuBarResources getMenuBarResources( String strMenuBarsBundle, Object context )
  {
    _contextStack.push( context );
    try
    {
      return getMenuBarResources( strMenuBarsBundle );
    }
    finally
    {
      _contextStack.pop();
    }
  }

  /**
   * Same lookup, load and cache steps, for ToolbarResources bundles.
   */
  public synchronized ToolbarResources getToolbarResources( String strToolbarsBundle )
  {
    try
    {
      HashMap map = (HashMap)_mapBundles.get( getContext() );
      ToolbarResources toolbars = map == null ? null : (ToolbarResources)map.get( strToolbarsBundle );
      if( toolbars == null )
      {
        if( map == null )
        {
          _mapBundles.put( getContext(), map = new HashMap() );
        }
        toolbars = (ToolbarResources)ResourceBundle.getBundle( strToolbarsBundle, Locale.getDefault() );
        toolbars = (ToolbarResources)toolbars.getClass().newInstance();
        toolbars.load();
        map.put( strToolbarsBundle, toolbars );
      }
      return toolbars;
    }
    catch( Exception e )
    {
      StudioFrame.handleUncaughtException( e );
      return null;
    }
  }

  public synchronized ToolbarResources getToolbarResources( String strToolbarsBundle, Object context )
  {
    _contextStack.push( context );
    try
    {
      return getToolbarResources( strToolbarsBundle );
    }
    finally
    {
      _contextStack.pop();
    }
  }

  /**
   * Same lookup, load and cache steps, for PopupMenuResources bundles.
   */
  public synchronized PopupMenuResources getPopupMenuResources( String strPopupMenusBundle )
  {
    try
    {
      HashMap map = (HashMap)_mapBundles.get( getContext() );
      PopupMenuResources popups = map == null ? null : (PopupMenuResources)map.get( strPopupMenusBundle );
      if( popups == null )
      {
        if( map == null )
        {
          _mapBundles.put( getContext(), map = new HashMap() );
        }
        popups = (PopupMenuResources)ResourceBundle.getBundle( strPopupMenusBundle, Locale.getDefault() );
        popups = (PopupMenuResources)popups.getClass().newInstance();
        popups.load();
        map.put( strPopupMenusBundle, popups );
      }
      return popups;
    }
    catch( Exception e )
    {
      StudioFrame.handleUncaughtException( e );
      return null;
    }
  }

  public synchronized PopupMenuResources getPopupMenuResources( String strPopupMenusBundle, Object context )
  {
    _contextStack.push( context );
    try
    {
      return getPopupMenuResources( strPopupMenusBundle );
    }
    finally
    {
      _contextStack.pop();
    }
  }

  /**
   * Maps each context to a HashMap from bundle name to its loaded resources object.
   */
  WeakHashMap _mapBundles = new WeakHashMap();
  /**
   * Bottom element is the default context from the constructor; only the synchronized wrappers
   * push above it.
   */
  Stack _contextStack = new Stack();

}
