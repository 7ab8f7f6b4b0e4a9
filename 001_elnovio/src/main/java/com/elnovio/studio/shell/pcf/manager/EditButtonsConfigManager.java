/*
 * Renders an edit-buttons config as a plain node panel with a black inner border and up to three
 * label widgets styled as buttons: edit, update and cancel. Each one is shown unless its visible
 * attribute equals "false" in any case, so a missing attribute shows the button. The text comes
 * from the matching label attribute through evalExpr, with the localized default name as the
 * second argument. The other methods supply the palette icon, the name, a new empty node and the
 * toolbar-buttons category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.EditButtonsNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicBorders;

public class EditButtonsConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {

    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // Without a view, the bare panel is returned with no labels.
    if (panel.getView() != null) {

      panel.getView().setInnerBorder(new LineBorder(Color.BLACK));
      panel.getView().setOpaque(false);

      // For example, "FALSE" hides the edit label, while "true" or no attribute shows it.
      if (!"false".equalsIgnoreCase(configToRender.getAttributeValue(EditButtonsNode.EDIT_VISIBLE))) {

        JLabel edit = new JLabel(evalExpr(configToRender.getAttributeValue(EditButtonsNode.EDIT_LABEL), StudioDisplayKeys.instance().resolve("EditButtonsConfigManager.Edit")));
        panel.getView().add(edit);
        edit.setBorder(BasicBorders.getButtonBorder());
        // All three labels share this light green background, and setOpaque is needed for it to be
        // painted.
        edit.setBackground(new Color(0.8f, 0.9f, 0.8f));
        edit.setOpaque(true);
      }
      if (!"false".equalsIgnoreCase(configToRender.getAttributeValue(EditButtonsNode.UPDATE_VISIBLE))) {
        JLabel update = new JLabel(evalExpr(configToRender.getAttributeValue(EditButtonsNode.UPDATE_LABEL), StudioDisplayKeys.instance().resolve("EditButtonsConfigManager.Update")));
        panel.getView().add(update);
        update.setBorder(BasicBorders.getButtonBorder());
        update.setBackground(new Color(0.8f, 0.9f, 0.8f));
        update.setOpaque(true);
      }
      if (!"false".equalsIgnoreCase(configToRender.getAttributeValue(EditButtonsNode.CANCEL_VISIBLE))) {
        JLabel cancel = new JLabel(evalExpr(configToRender.getAttributeValue(EditButtonsNode.CANCEL_LABEL), StudioDisplayKeys.instance().resolve("EditButtonsConfigManager.Cancel")));
        panel.getView().add(cancel);
        cancel.setBorder(BasicBorders.getButtonBorder());
        cancel.setBackground(new Color(0.8f, 0.9f, 0.8f));
        cancel.setOpaque(true);
      }
    }
    return panel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/toolbar_button_edit.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("EditButtonsConfigManager.Edit_Buttons");
  }

  /**
   * Supplies a new, empty node when the widget is placed.
   */
  public PLXMLNode createNewConfig() {
    return new EditButtonsNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_BUTTONS;
  }
}
