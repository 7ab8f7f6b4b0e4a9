package com.elnovio.studio.shell.pcf.manager.property;

import com.elnovio.pl.web.schema.current.PageNode;
import com.elnovio.studio.property.PropertiesEditorPanel;
import com.elnovio.studio.shell.PropertiesPaneDisposalListener;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.XMLFieldDeclaration;

import java.util.Arrays;

import javax.swing.Icon;

/**
 * A properties pane for container; use to add variable children to the page/panel.
 */
public class VariablesPropertiesPane extends DefaultPCFChildrenPropertiesPane {
  private static volatile VariablesPropertiesPane _instance = null;

  /**
   * Singleton pattern
   *
   * @return an instance of this pane
   */
  public static VariablesPropertiesPane getInstance() {
    // The lock is taken only while no instance exists. The shared pane has no disposal listener.
    if (_instance == null) {
      synchronized (VariablesPropertiesPane.class) {
        if (_instance == null) { //recheck to make sure another thread didn't instantiate.
          _instance = new VariablesPropertiesPane(null);
        }
      }
    }

    return _instance;
  }

  public Icon getIcon(int iTypeFlags) {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/variable.png");
  }  

  /**
   * Ctor
   *
   * @param disposalListener a disposal listener
   */
  public VariablesPropertiesPane(PropertiesPaneDisposalListener disposalListener) {
    // This pane edits only the children declared by the single field PageNode.VARIABLES.
    super("VariablesPropertiesPane.Variables", Arrays.asList(new XMLFieldDeclaration[]{PageNode.VARIABLES}), disposalListener);
  }

  /**
   * Overrides the super so that the child list editor ignores the current selection.
   *
   * @param owner the owner
   * @return a panel
   */
  @Override
  protected PropertiesEditorPanel createPropertiesEditorPanel(XMLNodePanel owner) {
    // The cast holds only while the superclass editor panel is a ChildListEditorPanel. Otherwise
    // this throws ClassCastException.
    ChildListEditorPanel propertiesEditorPanel = (ChildListEditorPanel) super.createPropertiesEditorPanel(owner);
    propertiesEditorPanel.setIgnoreSelected(true);
    return propertiesEditorPanel;
  }
}
