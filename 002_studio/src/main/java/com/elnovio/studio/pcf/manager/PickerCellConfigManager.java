/*
 * Renders a picker cell as a plain node panel. When the panel has a view, it fills that view with
 * a text field and a drop-button image, framed by a black line. The field's getValue override
 * takes the text from the node's VALUE attribute. The field is also registered with the view's
 * refreshables, so the instance shown inside the wrapper is the same one the view tracks. Icon,
 * localized name and basic-cells category identify the widget in the palette.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.util.ImagePanel;
import com.elnovio.pcf.schema.pl.elements.ValueCellTypeNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class PickerCellConfigManager extends CellTypeConfigManager {

  public XMLNodePanel renderCellConfig(PCFBuilder builder, XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
    XMLNodePanel widgetPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);

    // Without a view there is nothing to draw into, so the bare panel is returned unchanged.
    if (widgetPanel.getView() != null) {
      widgetPanel.getView().setInnerBorder(new LineBorder(Color.BLACK));

      final RefreshableTextField textField = new RefreshableTextField(configToRender) {
        // This overrides the text field's default value lookup and reads the VALUE attribute named
        // by the schema node instead.
        public String getValue(XmlTag node) {
          return PCFPsiUtil.getAttributeValue(node, ValueCellTypeNode.VALUE.getAttributeName());
        }
      };
      // Caps the field's width at 200 pixels while leaving its height unbounded.
      textField.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
      ImagePanel dropBtn = new ImagePanel(PCFIcons.DROP_BUTTON);
      dropBtn.setOpaque(true);

      JPanel container = new JPanel(new FlowLayout());
      container.add(textField);
      container.add(dropBtn);
      // The container is transparent so the view's background shows behind the field and button,
      // unlike the picker input, which paints its container white.
      container.setOpaque(false);

      JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);

      widgetPanel.getView().add(doppleganger);
      // The field is added through the wrapper and also registered on the same view, so the
      // refreshable instance is the one actually displayed.
      widgetPanel.getView().addRefreshable(textField);
    }

    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return PCFIcons.CELL_PICKER;
  }

  public String getWidgetName() {
    return PCFBundle.message("PickerCellConfigManager.Picker_Cell");
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_CELLS;
  }
}
