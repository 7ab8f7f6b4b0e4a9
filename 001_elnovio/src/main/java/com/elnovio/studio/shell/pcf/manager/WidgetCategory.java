/*
 * Defines the categories that widgets are grouped under, arranged as a two-level tree. Four
 * constants (TOOLBARS, LIST_VIEWS, DETAIL_VIEWS, MENUS) list others as their children, and each
 * child is given its parent while the enum's constants are built. The display text for a constant
 * is looked up from a localized key built from its name, with the product name passed as an
 * argument.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.util.StudioApplication;

public enum WidgetCategory
{
  TAB_BAR,
  INFO_BAR,
  PAGE_ELEMENTS,
  TOOLBAR_BUTTONS,
  TOOLBAR_INPUTS,
  /**
   * Children must be declared above the parent that lists them, because enum constants are built
   * in declaration order and the child has to exist before it is placed in this array.
   */
  TOOLBARS( new WidgetCategory[] { TOOLBAR_BUTTONS, TOOLBAR_INPUTS } ),
  ROW_AND_CELL_LAYOUT,
  BASIC_CELLS,
  LINK_CELLS,
  COMMON_APP_CELLS,
  LIST_VIEWS( new WidgetCategory[] { ROW_AND_CELL_LAYOUT, BASIC_CELLS, LINK_CELLS, COMMON_APP_CELLS } ),
  INPUT_LAYOUT,
  BASIC_INPUTS,
  RANGE_INPUTS,
  LINKS,
  FORMATTING_INPUTS,
  COMMON_APP_INPUTS,
  DETAIL_VIEWS( new WidgetCategory[] { INPUT_LAYOUT, BASIC_INPUTS, RANGE_INPUTS, LINKS, FORMATTING_INPUTS, COMMON_APP_INPUTS } ),
  CARD_VIEWS,

  PANEL_LAYOUT,
  SPECIAL_PANELS,

  MESSAGES,

  BASIC_MENU_ITEMS,
  SPECIAL_MENU_ITEMS,
  MENUS( new WidgetCategory[] { BASIC_MENU_ITEMS, SPECIAL_MENU_ITEMS } ),

  WIZARDS,
  LOCATION_GROUPS,
  SPECIAL_NAVIGATION,
  TREE_VIEWS,
  PRINTING,

  TEMPLATE_WIDGETS,

  __APP___WIDGETS,

  ;

  private WidgetCategory[] _children;
  private WidgetCategory _parent;

  /**
   * Each child's parent is set before the array is stored. A category listed under two parents
   * would keep only the last parent set.
   */
  WidgetCategory( WidgetCategory[] children )
  {
    for( WidgetCategory child : children )
    {
      child.setParent( this );  
    }
    _children = children;
  }

  /**
   * Leaf categories get an empty array rather than null, so getSubCategories never returns null.
   */
  WidgetCategory()
  {
    this( new WidgetCategory[ 0 ] );
  }

  private void setParent( WidgetCategory widgetCategory )
  {
    this._parent = widgetCategory;
  }

  @Override
  public String toString()
  {
    // For example, TOOLBARS resolves the key "WidgetCategory.TOOLBARS", and the product name is
    // passed as the single argument.
    String name = super.toString();
    name = StudioDisplayKeys.instance().resolve( "WidgetCategory." + name,
                                                 new String[] { StudioApplication.getProduct().getProductName() } );
    return name;
  }

  /**
   * Returns the internal array itself, so a caller that changes its entries changes the shared
   * tree.
   */
  public WidgetCategory[] getSubCategories()
  {
    return _children;
  }

  public WidgetCategory getParent()
  {
    return _parent;
  }

  /**
   * True only for the constants listed as children of TOOLBARS, LIST_VIEWS, DETAIL_VIEWS or MENUS.
   */
  public boolean hasParent()
  {
    return _parent != null;
  }
}
