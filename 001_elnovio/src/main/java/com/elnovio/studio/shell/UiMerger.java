/*
 * Inserts extension-supplied components into the main menu bar, the toolbar and popup menus,
 * placing each extension's items next to a separator that already exists in the target. The bar
 * entry points fetch transient or permanent extension lists from the shell's decorator and pass
 * them to a shared merge routine. That routine records the target's separators before inserting
 * anything, so separator ordinals always refer to the original layout. Each extension's items then
 * go in as one contiguous run starting at a computed index. Popup items are temporary: a listener
 * strips them again when the popup closes.
 */
package com.elnovio.studio.shell;

import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.menu.StandardMenuId;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.toolbar.ToolbarExtension;
import com.elnovio.studio.util.ToolBar;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Merges new actions into the main UI.
 */
public class UiMerger
{

  /**
   * Single shared instance; the constructor is private, so callers go through instance().
   */
  private static final UiMerger INSTANCE = new UiMerger();

  public static UiMerger instance()
  {
    return INSTANCE;
  }

  private UiMerger()
  {
  }

  /**
   * Every bar merge casts the decorator to StudioDecorator, so a shell with any other decorator
   * type makes these calls fail with ClassCastException.
   */
  JMenu mergeTransientMenuItems( JMenuBar menuBar, StandardMenuId menuId )
  {
    StudioDecorator decorator = (StudioDecorator) getShell().getDecorator();
    List extensions = decorator.getTransientMenuItems( menuId );
    return mergeMenuItems( menuBar, menuId, extensions );
  }

  JMenu mergePermanentMenuItems( JMenuBar menuBar, StandardMenuId menuId )
  {
    StudioDecorator decorator = (StudioDecorator) getShell().getDecorator();
    List extensions = decorator.getPermanentMenuItems( menuId );
    return mergeMenuItems( menuBar, menuId, extensions );
  }

  ToolBar mergeTransientToolbarItems( ToolBar toolbar )
  {
    StudioDecorator decorator = (StudioDecorator) getShell().getDecorator();
    List extensions = decorator.getTransientToolbarItems();
    return mergeToolbarItems( toolbar, extensions );
  }

  ToolBar mergePermanentToolbarItems( ToolBar toolbar )
  {
    StudioDecorator decorator = (StudioDecorator) getShell().getDecorator();
    List extensions = decorator.getPermanentToolbarItems();
    return mergeToolbarItems( toolbar, extensions );
  }

  /**
   * Looks up the top-level menu by the id's index, then inserts each extension's components in
   * order from the computed position, raising the index after each one so the run keeps the
   * extension's order. A JSeparator item is inserted through insertSeparator, which creates a new
   * separator at that index. Other components that are not menu items go through add(Component,
   * int).
   */
  private JMenu mergeMenuItems( JMenuBar menuBar, StandardMenuId menuId, List extensions )
  {
    JMenu menu = menuBar.getMenu( menuId.getIndex() );

    // Taken once, before any insertion, so separators that earlier extensions insert are not
    // counted in the ordinals later extensions use.
    JSeparator[] separators = getSeparators( menu );

    for( int i = 0; i < extensions.size(); i++ )
    {
      MenuExtension menuExt = (MenuExtension) extensions.get( i );
      JComponent[] items = menuExt.getMenuItems();
      // For example, with separators at component positions 3 and 7, separator position 1 gives 7
      // when isBefore is true and 8 when it is false.
      int iMenuIndex = getRelativePosition( menu, separators,
                                            menuExt.getSeparatorPosition(),
                                            menuExt.isBefore() );
      for( int j = 0; j < items.length; j++ )
      {
        if( items[j] instanceof JMenuItem )
        {
          menu.insert( (JMenuItem) items[j], iMenuIndex );
        }
        else if( items[j] instanceof JSeparator )
        {
          menu.insertSeparator( iMenuIndex );
        }
        else
        {
          menu.add( items[j], iMenuIndex );
        }
        iMenuIndex++;
      }
    }

    return menu;
  }

  /**
   * Maps a separator ordinal to an insertion index. A negative ordinal means the top (0), and an
   * ordinal past the recorded separators means the end. Otherwise it returns the separator's
   * current component index, or one past it when inserting after it. Because the index is looked
   * up live, items added by earlier extensions are accounted for. If the separator is no longer
   * present, it falls back to the end.
   */
  private int getRelativePosition( JPopupMenu popupMenu, JSeparator[] separators, int iSeparatorIndex, boolean bBefore )
  {
    if( iSeparatorIndex < 0 )
    {
      return 0;
    }
    if( iSeparatorIndex >= separators.length )
    {
      return popupMenu.getComponentCount();
    }

    int iCount = popupMenu.getComponentCount();
    for( int i = 0; i < iCount; i++ )
    {
      Component comp = popupMenu.getComponent( i );
      if( comp == separators[iSeparatorIndex] )
      {
        return bBefore ? i : i + 1;
      }
    }

    return popupMenu.getComponentCount();
  }

  /**
   * Same mapping as the popup variant, but it counts and scans through getMenuComponentCount and
   * getMenuComponent, which cover the entries in the menu's popup.
   */
  private int getRelativePosition( JMenu menu, JSeparator[] separators, int iSeparatorIndex, boolean bBefore )
  {
    if( iSeparatorIndex < 0 )
    {
      return 0;
    }
    if( iSeparatorIndex >= separators.length )
    {
      return menu.getMenuComponentCount();
    }

    int iCount = menu.getMenuComponentCount();
    for( int i = 0; i < iCount; i++ )
    {
      Component comp = menu.getMenuComponent( i );
      if( comp == separators[iSeparatorIndex] )
      {
        return bBefore ? i : i + 1;
      }
    }

    return menu.getMenuComponentCount();
  }

  /**
   * Collects separators in display order; an array position here is the ordinal that an
   * extension's getSeparatorPosition refers to.
   */
  private JSeparator[] getSeparators( JMenu menu )
  {
    int iCount = menu.getMenuComponentCount();
    List listSep = new ArrayList();
    for( int i = 0; i < iCount; i++ )
    {
      Component comp = menu.getMenuComponent( i );
      if( comp instanceof JSeparator )
      {
        listSep.add( comp );
      }
    }
    return (JSeparator[]) listSep.toArray( new JSeparator[listSep.size()] );
  }

  private JSeparator[] getSeparators( JPopupMenu popupMenu )
  {
    int iCount = popupMenu.getComponentCount();
    List listSep = new ArrayList();
    for( int i = 0; i < iCount; i++ )
    {
      Component comp = popupMenu.getComponent( i );
      if( comp instanceof JSeparator )
      {
        listSep.add( comp );
      }
    }
    return (JSeparator[]) listSep.toArray( new JSeparator[listSep.size()] );
  }

  private JSeparator[] getSeparators( ToolBar toolbar )
  {
    int iCount = toolbar.getComponentCount();
    List listSep = new ArrayList();
    for( int i = 0; i < iCount; i++ )
    {
      Component comp = toolbar.getComponent( i );
      if( comp instanceof JSeparator )
      {
        listSep.add( comp );
      }
    }
    return (JSeparator[]) listSep.toArray( new JSeparator[listSep.size()] );
  }

  private int getRelativePosition( ToolBar toolbar, JSeparator[] separators, int iSeparatorIndex, boolean bBefore )
  {
    if( iSeparatorIndex < 0 )
    {
      return 0;
    }
    if( iSeparatorIndex >= separators.length )
    {
      return toolbar.getComponentCount();
    }

    int iCount = toolbar.getComponentCount();
    for( int i = 0; i < iCount; i++ )
    {
      Component comp = toolbar.getComponent( i );
      if( comp == separators[iSeparatorIndex] )
      {
        return bBefore ? i : i + 1;
      }
    }

    return toolbar.getComponentCount();
  }

  /**
   * Same flow as mergeMenuItems, except that every item, separators included, goes in through
   * add(Component, int) at successive indexes.
   */
  private ToolBar mergeToolbarItems( ToolBar toolbar, List extensions )
  {
    JSeparator[] separators = getSeparators( toolbar );

    for( int i = 0; i < extensions.size(); i++ )
    {
      ToolbarExtension extension = (ToolbarExtension) extensions.get( i );
      JComponent[] items = extension.getToolbarItems();
      int iItemIndex = getRelativePosition( toolbar, separators,
                                            extension.getSeparatorPosition(),
                                            extension.isBefore() );
      for( int j = 0; j < items.length; j++ )
      {
        toolbar.add( items[j], iItemIndex++ );
      }
    }

    return toolbar;
  }

  /**
   * Here the caller supplies the extensions, and each extension registers its own listener. That
   * listener removes itself and exactly that extension's items the first time the popup becomes
   * invisible, so the merged items last for a single showing.
   */
  public JPopupMenu mergeTransientPopupMenuItems( final JPopupMenu popupMenu, final MenuExtension[] extensions )
  {
    JSeparator[] separators = getSeparators( popupMenu );

    for( int i = 0; i < extensions.length; i++ )
    {
      final MenuExtension menuExt = extensions[i];
      final JComponent[] items = menuExt.getMenuItems();
      int iMenuIndex = getRelativePosition( popupMenu, separators,
                                            menuExt.getSeparatorPosition(),
                                            menuExt.isBefore() );
      for( int j = 0; j < items.length; j++ )
      {
        // JPopupMenu.insert(Component, int) accepts any component, so no type dispatch is needed
        // here.
        popupMenu.insert( items[j], iMenuIndex++ );
      }

      popupMenu.addPopupMenuListener( new PopupMenuListener()
        {
          public void popupMenuWillBecomeVisible( PopupMenuEvent e )
          {
          }

        public void popupMenuWillBecomeInvisible( PopupMenuEvent e )
        {
          // Removing the listener first keeps it from running again on later showings, when its
          // items are already gone.
          popupMenu.removePopupMenuListener( this );
          for( int i = 0; i < items.length; i++ )
          {
            JComponent item = items[i];
            popupMenu.remove( item );
          }
        }

        public void popupMenuCanceled( PopupMenuEvent e )
          {
          }

        }
      );
    }
    return popupMenu;
  }

  /**
   * Resolved on every call from the global shell accessor rather than cached.
   */
  private IShell getShell()
  {
    return IShell.GET.instance();
  }

}
