/*
 * Renders a PickerCell node in the PCF editor as a text field beside a drop-button image, the same
 * look PickerInputConfigManager builds for inputs. Here the pair goes straight into the
 * XMLNodePanel's view, under a black line border. As a CellTypeConfigManager it supplies
 * renderCellConfig instead of renderConfigForThisManager, and it also gives the palette icon, a
 * localized name, a blank PickerCellNode and the BASIC_CELLS category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.PickerCellNode;
import com.elnovio.pl.web.schema.current.ValueCellTypeNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.ImagePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

/**
 * IPCFConfigManager for PickerCell configuration trees.
 */
public class PickerCellConfigManager extends CellTypeConfigManager {

  /** {@inheritDoc} */
  public XMLNodePanel renderCellConfig(PCFBuilder builder,
                                       PLXMLNode configToRender,
                                       PCFWidgetContainerPanel parentPanel,
                                       Container viewParent,
                                       Object viewConstraints) {
    XMLNodePanel widgetPanel =
      new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);

    // When the panel has no view, the preview is skipped and the bare XMLNodePanel is returned;
    // every step below depends on this check.
    if(widgetPanel.getView() != null) {
      widgetPanel.getView().setInnerBorder(new LineBorder(Color.BLACK));

      // The text is read through the ValueCellTypeNode.VALUE key and passed to evalExpr in both
      // argument positions.
      String value = configToRender.getAttributeValue(ValueCellTypeNode.VALUE);
      JTextField textField = new JTextField(evalExpr(value, value));
      textField.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));

      ImagePanel dropBtn = new ImagePanel("com/elnovio/studio/resources/images/drop_button.gif");
      dropBtn.setOpaque(true);

      JPanel container = new JPanel(new FlowLayout());
      container.add(textField);
      container.add(dropBtn);
      // The container is left transparent so the bordered cell view shows behind the field and
      // button; PickerInputConfigManager paints its container white instead.
      container.setOpaque(false);

      JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);

     widgetPanel.getView().add(doppleganger);
    }
    return widgetPanel;
  }

  /** {@inheritDoc} */
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/cell_picker.gif");
  }

  /** {@inheritDoc} */
  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("PickerCellConfigManager.Picker_Cell");
  }

  /** {@inheritDoc} */
  public PLXMLNode createNewConfig() {
    return new PickerCellNode();
  }

  /** {@inheritDoc} */
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_CELLS;
  }
}
