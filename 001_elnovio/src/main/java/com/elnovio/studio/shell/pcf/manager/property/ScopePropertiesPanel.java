/*
 * Provides the "Scope" pane, which edits a worksheet node's SCOPES children with the default
 * children editor; a shared lazily created instance is available.
 */
package com.elnovio.studio.shell.pcf.manager.property;

import com.elnovio.pl.web.schema.current.WorksheetNode;
import com.elnovio.studio.shell.PropertiesPaneDisposalListener;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.XMLFieldDeclaration;

import java.util.Arrays;

import javax.swing.Icon;

public class ScopePropertiesPanel extends DefaultPCFChildrenPropertiesPane {
  
  private static volatile ScopePropertiesPanel _instance;
  
  /**
   * Double-checked lazy creation with a volatile field, so threads see only a fully built
   * instance; it has no disposal listener.
   */
  public static ScopePropertiesPanel getInstance() {
    if(_instance == null) {
      synchronized(ScopePropertiesPanel.class) {
        if(_instance == null) {
          _instance = new ScopePropertiesPanel(null);
        }
      }
    }
    
    return _instance;
  }
  
  public Icon getIcon(int iTypeFlags) {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/scope.gif");
  }
  
  public ScopePropertiesPanel(PropertiesPaneDisposalListener disposalListener) {
    // SCOPES is the single child type the default editor lists.
    super("ScopePropertiesPanel.Scope", Arrays.asList(new XMLFieldDeclaration[]{WorksheetNode.SCOPES}), disposalListener);
  }
}
