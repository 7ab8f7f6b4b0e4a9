/*
 * Provides the "Filter Options" pane, which lists a toolbar filter's options and option groups
 * together in the default children editor; a shared lazily created instance is available.
 */
package com.elnovio.studio.shell.pcf.manager.property;

import com.elnovio.pl.web.schema.current.ToolbarFilterNode;
import com.elnovio.studio.shell.PropertiesPaneDisposalListener;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.XMLFieldDeclaration;

import java.util.Arrays;

import javax.swing.Icon;

public class ToolbarFilterOptionPropertiesPane extends DefaultPCFChildrenPropertiesPane {
  
  private static volatile ToolbarFilterOptionPropertiesPane _instance;
  
  /**
   * Double-checked lazy creation with a volatile field; the shared instance carries a null
   * disposal listener.
   */
  public static ToolbarFilterOptionPropertiesPane getInstance() {
    if(_instance == null) {
      synchronized(ToolbarFilterOptionPropertiesPane.class) {
        if(_instance == null) {
          _instance = new ToolbarFilterOptionPropertiesPane(null);
        }
      }
    }
    
    return _instance;
  }
  
  public Icon getIcon(int iTypeFlags) {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/filter.png");
  }
  
  public ToolbarFilterOptionPropertiesPane(PropertiesPaneDisposalListener disposalListener) {
    // Two child types are passed, so options and option groups share one list and both can be
    // added from this pane.
    super("ToolbarFilterOptionPropertiesPane.Filter_Options", Arrays.asList(new XMLFieldDeclaration[]{ToolbarFilterNode.TOOLBAR_FILTER_OPTIONS, ToolbarFilterNode.TOOLBAR_FILTER_OPTION_GROUPS}), disposalListener);
  }
}
