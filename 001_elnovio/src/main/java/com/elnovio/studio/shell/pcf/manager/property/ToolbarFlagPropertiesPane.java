/*
 * Provides the "Toolbar Flags" pane, which edits a row iterator node's TOOLBAR_FLAGS children with
 * the default children editor; a shared lazily created instance is available.
 */
package com.elnovio.studio.shell.pcf.manager.property;

import com.elnovio.pl.web.schema.current.RowIteratorNode;
import com.elnovio.studio.shell.PropertiesPaneDisposalListener;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.XMLFieldDeclaration;

import java.util.Arrays;

import javax.swing.Icon;

public class ToolbarFlagPropertiesPane extends DefaultPCFChildrenPropertiesPane {
  
  private static volatile ToolbarFlagPropertiesPane _instance;
  
  /**
   * Double-checked lazy creation guarded by the class lock; volatile makes the finished instance
   * visible to all threads.
   */
  public static ToolbarFlagPropertiesPane getInstance() {
    if(_instance == null) {
      synchronized(ToolbarFlagPropertiesPane.class) {
        if(_instance == null) {
          _instance = new ToolbarFlagPropertiesPane(null);
        }
      }
    }
    
    return _instance;
  }
  
  public Icon getIcon(int iTypeFlags) {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/flag.png");
  }
  
  public ToolbarFlagPropertiesPane(PropertiesPaneDisposalListener disposalListener) {
    // TOOLBAR_FLAGS is the single child type shown and added.
    super("ToolbarFlagPropertiesPane.Toolbar_Flags", Arrays.asList(new XMLFieldDeclaration[]{RowIteratorNode.TOOLBAR_FLAGS}),  disposalListener);
  }
}
