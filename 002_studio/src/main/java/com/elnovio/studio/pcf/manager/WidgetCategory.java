/*
 * Defines palette categories as a two-level tree: a constant built with other constants as
 * arguments becomes their parent, and each child records that parent while the parent is being
 * constructed. Because enum constants are created in declaration order, children must be declared
 * before their parent, or the reference would not compile. toString returns a localized name
 * rather than the constant name.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBundle;

public enum WidgetCategory
{
  TAB_BAR, INFO_BAR, PAGE_ELEMENTS,
  TOOLBAR_BUTTONS, TOOLBAR_INPUTS, TOOLBARS( TOOLBAR_BUTTONS, TOOLBAR_INPUTS ),
  ROW_AND_CELL_LAYOUT, BASIC_CELLS, LINK_CELLS, IMAGE_CELLS, COMMON_APP_CELLS, LIST_VIEWS( ROW_AND_CELL_LAYOUT, BASIC_CELLS, LINK_CELLS, IMAGE_CELLS, COMMON_APP_CELLS ),
  INPUT_LAYOUT, CHART_TILE, DV_TILE, LV_TILE, TEMPLATE_TILE, TILE, DASHBOARD( CHART_TILE, DV_TILE, LV_TILE, TEMPLATE_TILE, TILE ),
  BASIC_INPUTS, RANGE_INPUTS, LINKS, FORMATTING_INPUTS, COMMON_APP_INPUTS, DETAIL_VIEWS( INPUT_LAYOUT, BASIC_INPUTS, RANGE_INPUTS, LINKS, FORMATTING_INPUTS, COMMON_APP_INPUTS ), CARD_VIEWS, PANEL_LAYOUT,
  IMAGES, SPECIAL_PANELS,
  MESSAGES,
  BASIC_MENU_ITEMS, SPECIAL_MENU_ITEMS, MENUS( BASIC_MENU_ITEMS, SPECIAL_MENU_ITEMS ),
  WIZARDS, LOCATION_GROUPS, SPECIAL_NAVIGATION,
  TREE_VIEWS,
  PRINTING,
  TEMPLATE_WIDGETS,
  EMBEDDABLE_WIDGETS, EMBEDDED_WIDGETS( EMBEDDABLE_WIDGETS ),
  __APP___WIDGETS;

  /**
   * Marks this constant as the parent of each child and keeps the array; for example, after
   * TOOLBARS is built, TOOLBAR_BUTTONS and TOOLBAR_INPUTS both return TOOLBARS from getParent.
   */
  WidgetCategory( WidgetCategory... children )
  {
    for( WidgetCategory child : children )
    {
      child.setParent( this );
    }
    _children = children;
  }

  WidgetCategory()
  {
    // Leaf constants get an empty array, so getSubCategories never returns null.
    this( new WidgetCategory[0] );
  }

  private void setParent( WidgetCategory widgetCategory )
  {
    _parent = widgetCategory;
  }

  @Override
  public String toString()
  {
    // Enum.toString gives the constant name, so MESSAGES looks up the bundle key
    // WidgetCategory.MESSAGES.
    String name = super.toString();
    return PCFBundle.message( "WidgetCategory." + name );
  }

  public WidgetCategory[] getSubCategories()
  {
    // Returns the internal array itself, not a copy.
    return _children;
  }

  public WidgetCategory getParent()
  {
    return _parent;
  }

  public boolean hasParent()
  {
    // True only for constants listed as a child of another; for example, MESSAGES and TOOLBARS
    // return false.
    return _parent != null;
  }

  private WidgetCategory[] _children;
  private WidgetCategory _parent;
}
