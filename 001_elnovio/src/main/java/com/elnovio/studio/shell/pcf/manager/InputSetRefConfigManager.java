/*
 * Renders a reference to a shared input set: a vertical container panel is built, then the named
 * definition is attached to it as a shared section. It also supplies the palette name, icon, new
 * InputSetRefNode factory and input-layout category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.InputSetNode;
import com.elnovio.pl.web.schema.current.InputSetRefNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class InputSetRefConfigManager extends StudioPCFConfigManager {
  public InputSetRefConfigManager() {}

  public XMLNodePanel renderConfigForThisManager(PLXMLNode nodeToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel result = createBasicContainerPanel(builder, nodeToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL,
                                              parentPanel, viewParent, viewConstraints);

    // The DEF attribute is read as a plain string, not passed through evalExpr, and used as the
    // definition name.
    String defName = nodeToRender.getAttributeValue(InputSetRefNode.DEF);

    // The "mode" attribute is read by its literal name rather than a constant. InputSetNode.class
    // tells addSharedSection which node type the referenced definition has.
    result.addSharedSection(defName, nodeToRender.getAttributeValue("mode"), InputSetNode.class);

    return(result);
  }

  public String getWidgetName() {
    return(StudioDisplayKeys.instance().resolve("InputSetRefConfigManager.Input_Set_Ref"));
  }

  public PLXMLNode createNewConfig() {
    return(new InputSetRefNode());
  }

  public ImageIcon getIcon() {
    return(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/input_set_ref.gif"));
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.INPUT_LAYOUT;
  }
}
