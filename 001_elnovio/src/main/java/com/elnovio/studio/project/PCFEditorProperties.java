/*
 * Stores the PCF editor's settings as an XML node named pcf-editor. The node holds a required
 * integer scroll position, a show-shared flag declared with a default of true, and a child list of
 * per-category visibility entries. The category methods walk that list, match entries by their
 * category and pass over any entry whose category lookup throws IllegalArgumentException. It has
 * no configuration panel or icon, and its name comes from a display key.
 */
package com.elnovio.studio.project;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.manager.WidgetCategory;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class PCFEditorProperties extends BasePropertyNode {

  public static final XMLAttributeDeclaration SCROLL_POS = XMLNodeMetadataBuilder.attribute( "scroll-pos", Integer.class ).required().build();
  public static final XMLAttributeDeclaration SHOW_SHARED = XMLNodeMetadataBuilder.attribute( "show-shared", Boolean.class ).withDefault( "true" ).build();

  public static final XMLChildListDeclaration<WidgetCategoryProperties> CATEGORIES = XMLNodeMetadataBuilder.childList( "categories", WidgetCategoryProperties.class ).build();

  @Override
  public PropertyPanel getConfigPanel() {
    return null;
  }

  public String getDefaultElementName() {
    return "pcf-editor";
  }

  @Override
  public Icon getIcon() {
    return null;
  }

  @Override
  public String getName() {
    return StudioDisplayKeys.instance().resolve( "PCFEditorProperties.PCF_Editor" );
  }

  @Override
  public boolean hasConfigPanel() {
    return false;
  }

  public void setPCFEditorWidgetCategoryVisibility( WidgetCategory category, boolean visibility) {
    List<WidgetCategoryProperties> categories = getChildList(PCFEditorProperties.CATEGORIES);
    if (categories == null) {
        // When the node has no list, an empty one stands in, so the loop does nothing and a new
        // entry is added below.
        categories = new ArrayList<WidgetCategoryProperties>();
    }
    boolean bset = false;
    for (WidgetCategoryProperties cat : categories) {
        try {
          // Only the first entry with an equal category is updated; the loop stops there, so any
          // later duplicate keeps its old value.
          if (cat.getCategory().equals(category)) {
              cat.setVisible(visibility);
              bset = true;
              break;
          }
      } catch (IllegalArgumentException ex) {
          // skip entries whose category can't be resolved
      }
    }
    // Without a match, including the empty case, a new entry is added to this node through
    // addChild rather than to the local list.
    if (!bset) {
        WidgetCategoryProperties entry = new WidgetCategoryProperties();
        entry.setCategory(category);
        entry.setVisible(visibility);
        addChild(entry);
    }
  }

  public boolean getPCFEditorWidgetCategoryVisibility( WidgetCategory category ) {
    List<WidgetCategoryProperties> categories = getChildList(PCFEditorProperties.CATEGORIES);
    if (categories == null) {
        categories = new ArrayList<WidgetCategoryProperties>();
    }
    for (WidgetCategoryProperties cat : categories) {
      try {
          if (cat.getCategory().equals(category)) {
              return cat.isVisible();
          }
      } catch (IllegalArgumentException ex) {
          // skip entries whose category can't be resolved
      }
    }
    // A category with no entry, or with only entries that fail to resolve, reads as not visible.
    return false;
  }
  
  public int getPCFEditorToolboxScrollPosition() {
    String sPos = getAttributeValue(PCFEditorProperties.SCROLL_POS);
    // A missing attribute gives 0; otherwise the stored text is parsed, so non-numeric text throws
    // NumberFormatException.
    return sPos == null ? 0 : Integer.valueOf(sPos).intValue();
  }

  public void setPCFEditorToolboxScrollPosition(int scrollPos) {
    setAttributeValue(PCFEditorProperties.SCROLL_POS, String.valueOf(scrollPos));
  }

  public boolean isShowShared() {
    // The comparison is case-sensitive, so TRUE or any other text reads as false.
    return "true".equals( getAttributeValue( SHOW_SHARED ) );
  }

  public void setShowShared( boolean showShared ) {
    setAttributeValue( SHOW_SHARED, Boolean.toString(showShared) );
  }
}
