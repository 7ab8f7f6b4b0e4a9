/*
 * Renders a reference to a shared tile input set. A vertical container is built first. Then the
 * referenced definition and the mode are read from the tag and handed to addSharedSection, with
 * TileInputSetNode as the expected target type. The icon, name and DV_TILE category follow the
 * other tile input managers.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.InputSetRefNode;
import com.elnovio.pcf.schema.pl.elements.TileInputSetNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class TileInputSetRefConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder)
  {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // The attribute name comes from the schema's InputSetRefNode.DEF, so renaming it there changes
    // what is read here. The value may be null when the tag lacks the attribute.
    String def = PCFPsiUtil.getAttributeValue(configToRender, InputSetRefNode.DEF.getAttributeName());
    // The mode attribute is looked up by the literal name "mode" rather than through a schema
    // constant.
    panel.addSharedSection(def, PCFPsiUtil.getAttributeValue(configToRender, "mode"), TileInputSetNode.class);

    return panel;
  }

  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.TILE_INPUT_SET_REF;
  }

  @Override
  public String getWidgetName()
  {
    return PCFBundle.message("TileInputSetRefConfigManager.TileInputSetRef");
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.DV_TILE;
  }
}
