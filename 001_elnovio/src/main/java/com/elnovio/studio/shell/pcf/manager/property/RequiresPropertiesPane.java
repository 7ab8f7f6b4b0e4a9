/*
 * Provides the "Required Variables" pane, which lists a screen node's REQUIRES children. It is
 * marked top-level only, and its editor is told to ignore the selection; a shared lazily created
 * instance is available.
 */
package com.elnovio.studio.shell.pcf.manager.property;

import com.elnovio.pl.web.schema.current.ScreenNode;
import com.elnovio.studio.property.PropertiesEditorPanel;
import com.elnovio.studio.shell.PropertiesPaneDisposalListener;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.XMLFieldDeclaration;

import java.util.Arrays;

import javax.swing.Icon;

public class RequiresPropertiesPane extends DefaultPCFChildrenPropertiesPane {
  
  private static volatile RequiresPropertiesPane _instance;
  
  /**
   * Double-checked lazy creation with a volatile field; the shared instance is built with a null
   * disposal listener.
   */
  public static RequiresPropertiesPane getInstance() {
    if(_instance == null) {
      synchronized(RequiresPropertiesPane.class) {
        if(_instance == null) {
          _instance = new RequiresPropertiesPane(null);
        }
      }
    }
    
    return _instance;
  }
  
  public Icon getIcon(int iTypeFlags) {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/variable.png");
  }
  
  public RequiresPropertiesPane(PropertiesPaneDisposalListener disposalListener) {
    // REQUIRES is the single child type shown.
    super("RequiresPropertiesPane.Required_Variables", Arrays.asList(new XMLFieldDeclaration[]{ScreenNode.REQUIRES}), disposalListener);
  }
  
  @Override
  public boolean isTopLevelOnly() {
    return true;
  }
  
  @Override
  protected PropertiesEditorPanel createPropertiesEditorPanel(XMLNodePanel owner) {
    // The cast requires the superclass to produce a ChildListEditorPanel; any other panel type
    // would throw ClassCastException here.
    ChildListEditorPanel propertiesEditorPanel = (ChildListEditorPanel)super.createPropertiesEditorPanel(owner);
    propertiesEditorPanel.setIgnoreSelected(true);
    return propertiesEditorPanel;
  }
}
