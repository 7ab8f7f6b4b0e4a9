/*
 * Provides the "Reflection" properties pane, which edits a node's reflect conditions through a
 * ReflectEditorPanel instead of the default children editor; a shared lazily created instance is
 * available.
 */
package com.elnovio.studio.shell.pcf.manager.property;

import com.elnovio.pl.web.schema.current.ReflectNode;
import com.elnovio.studio.property.PropertiesEditorPanel;
import com.elnovio.studio.shell.PropertiesPaneDisposalListener;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.XMLFieldDeclaration;

import java.util.Arrays;

import javax.swing.Icon;

public class ReflectPropertiesPane extends DefaultPCFChildrenPropertiesPane {
  
  private static volatile ReflectPropertiesPane _instance;
  
  /**
   * Double-checked lazy creation; the volatile field makes the fully built instance visible to
   * other threads. The shared instance has no disposal listener.
   */
  public static ReflectPropertiesPane getInstance() {
    if(_instance == null) {
      synchronized(ReflectPropertiesPane.class) {
        if(_instance == null) {
          _instance = new ReflectPropertiesPane(null);
        }
      }
    }
    
    return _instance;
  }
  
  public Icon getIcon(int iTypeFlags) {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/reflect.png");
  }
  
  public ReflectPropertiesPane(PropertiesPaneDisposalListener disposalListener) {
    // The display key titles the pane, and REFLECT_CONDITIONS is the only child type, which
    // ReflectEditorPanel's cast relies on.
    super("ReflectPropertiesPane.Reflection", Arrays.asList(new XMLFieldDeclaration[]{ReflectNode.REFLECT_CONDITIONS}), disposalListener);
  }

  @Override
  protected PropertiesEditorPanel createPropertiesEditorPanel(XMLNodePanel owner) {
    // Replaces the default editor so the reflect checkbox and reflect-node properties appear.
    return new ReflectEditorPanel(owner, _childTypes);
  }
}
