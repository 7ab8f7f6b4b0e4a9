/*
 * Renders an address-book-contact cell through renderCellConfig, the cell hook of
 * CellTypeConfigManager. It builds an XMLNodePanel and, when the panel has a view, gives the view
 * a black line inner border. It then adds a transparent FlowLayout row holding a text field for
 * the VALUE attribute and a drop-button image. The row is wrapped in a JComponentDoppleganger and
 * added directly to the view instead of being set as a content panel, and only the text field
 * refreshes.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.util.ImagePanel;
import com.elnovio.pcf.schema.pl.elements.AddressBookContactCellNode;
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

public class AddressBookContactCellConfigManager extends CellTypeConfigManager {

  @Override
  public XMLNodePanel renderCellConfig(PCFBuilder builder, XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
    XMLNodePanel widgetPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // When the view is null nothing is added, and the bare panel is still returned.
    if (widgetPanel.getView() != null) {
      widgetPanel.getView().setInnerBorder(new LineBorder(Color.BLACK));

      RefreshableTextField textField = new RefreshableTextField(configToRender) {
        @Override
        public String getValue(XmlTag node) {
          // The attribute name comes from AddressBookContactCellNode.VALUE and is read from the
          // node argument on each call.
          return PCFPsiUtil.getAttributeValue(node, AddressBookContactCellNode.VALUE.getAttributeName());
        }
      };
      // Caps the maximum width at 200 and leaves the height unbounded.
      textField.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));

      ImagePanel dropBtn = new ImagePanel(PCFIcons.DROP_BUTTON);
      dropBtn.setOpaque(true);

      JPanel container = new JPanel(new FlowLayout());
      container.add(textField);
      container.add(dropBtn);
      // Not opaque, so the row paints no background of its own and the cell view shows through,
      // unlike the white rows of the input managers.
      container.setOpaque(false);

      JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);
      // Added with default constraints, so its placement follows the view's layout.
      widgetPanel.getView().add(doppleganger);
      widgetPanel.getView().addRefreshable(textField);
    }
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.CELL_TEXT;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("AddressBookContactCellConfigManager.Address_Book_C");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_CELLS;
  }
}
