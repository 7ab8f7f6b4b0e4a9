/*
 * Renders a PickerInput node in the PCF editor as a SimpleInputWidgetPanel. Its content is a text
 * field next to a drop-button image, placed in a white FlowLayout panel and wrapped in a
 * JComponentDoppleganger. The other methods give the palette icon, a localized name, a blank
 * PickerInputNode and the BASIC_INPUTS category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.PickerInputNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.SimpleInputWidgetPanel;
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

/**
 * IPCFConfigManager for PickerInput configuration trees.
 */
public class PickerInputConfigManager extends StudioPCFConfigManager {

  /** {@inheritDoc} */
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    // The cast throws ClassCastException for any node that is not a PickerInputNode; the typed
    // node supplies getValue below.
    PickerInputNode inputNode = (PickerInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel =
      new SimpleInputWidgetPanel(builder,
                                 this,
                                 inputNode,
                                 parentPanel,
                                 viewParent,
                                 viewConstraints);

    // getValue is called twice, once for each evalExpr argument. Compare
    // PickerToolbarButtonConfigManager, which passes a resolved display string as the second
    // argument.
    JTextField textField = new JTextField(evalExpr(inputNode.getValue(), inputNode.getValue()));
    // The width is capped at 200 pixels for layouts that honor a maximum size, and
    // Integer.MAX_VALUE leaves the height unbounded.
    textField.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));

    ImagePanel dropBtn = new ImagePanel("com/elnovio/studio/resources/images/drop_button.gif");
    dropBtn.setOpaque(true);

    JPanel container = new JPanel(new FlowLayout());
    container.add(textField);
    container.add(dropBtn);
    // Unlike the cell version, this container keeps its default opacity and paints white behind
    // the field and button.
    container.setBackground(Color.WHITE);

    JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);

    widgetPanel.setContentPanel(doppleganger);

    return widgetPanel;
  }

  /** {@inheritDoc} */
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/picker.gif");
  }

  /** {@inheritDoc} */
  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("PickerInputConfigManager.Picker_Input");
  }

  /** {@inheritDoc} */
  public PLXMLNode createNewConfig() {
    return new PickerInputNode();
  }

  /** {@inheritDoc} */
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_INPUTS;
  }
}
