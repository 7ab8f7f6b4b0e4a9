/*
 * This XML node records whether one WidgetCategory is visible. It stores the enum constant name in
 * "category" and the flag as text in "visible".
 */
package com.elnovio.studio.project;

import com.elnovio.studio.shell.pcf.manager.WidgetCategory;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class WidgetCategoryProperties extends PLXMLNode
{
  public static final XMLAttributeDeclaration CATEGORY =
    XMLNodeMetadataBuilder.attribute( "category", String.class ).required().build();
  public static final XMLAttributeDeclaration VISIBLE =
    XMLNodeMetadataBuilder.attribute( "visible", Boolean.class).required().build();

  public String getDefaultElementName()
  {
    return "widget-category";
  }

  public WidgetCategory getCategory()
  {
    String category = getAttributeValue( CATEGORY );
    // WidgetCategory.valueOf throws IllegalArgumentException for an unknown name and
    // NullPointerException for a missing one.
    return WidgetCategory.valueOf( category );
  }

  public void setCategory( WidgetCategory category )
  {
    setAttributeValue( CATEGORY, category.name() );
  }

  public boolean isVisible()
  {
    // Boolean.valueOf yields false for a missing value or any text other than "true" in any case.
    return Boolean.valueOf( getAttributeValue( VISIBLE) );
  }

  public void setVisible( boolean visible )
  {
    setAttributeValue( VISIBLE, String.valueOf( visible ) );
  }
}
