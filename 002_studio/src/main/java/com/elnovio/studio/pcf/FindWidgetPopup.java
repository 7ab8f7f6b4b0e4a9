/*
 * Keeps a snapshot of the builder's widgets, sorted by id, and rebuilds the list model on each
 * edit by keeping the widgets whose id starts with the typed text. Choosing an entry fires a node
 * change whose source is the XmlTag, and the listener selects that tag in the builder.
 * initializeData is empty because all data comes from the snapshot. The renderer shows each
 * widget's id and the icon configured for its tag name.
 */
package com.elnovio.studio.pcf;

import com.elnovio.studio.editor.AbstractGotoPopup;
import com.elnovio.studio.pcf.manager.StudioPCFRenderingKit;
import com.intellij.psi.xml.XmlTag;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * {@link FindWidgetPopup} provides a single-selection, type-ahead popup for finding widgets in the PCF document. This
 * presents a popup over the PCF view and lets a user type the id of a widget to find it.
 */
public class FindWidgetPopup extends AbstractGotoPopup<XmlTag> {
  private static final int DEFAULT_WAIT_TIME = 0;
  private static final int ROW_COUNT = 15;

  private List<XmlTag> _widgets;

  /**
   * Displays the {@link FindWidgetPopup} on top of a {@link PCFBuilder}.
   *
   * @param builder The {@link PCFBuilder} whose {@link PCFView} to place the popup over.
   */
  public static void display(PCFBuilder builder) {
    FindWidgetPopup valuePopup = new FindWidgetPopup(builder);
    valuePopup.addNodeChangeListener(e -> {
      builder.setSelection((XmlTag) e.getSource());
    });
    Component host = builder.getPCFView().getComponent();
    // Places the popup at the top-left corner of the PCF view component.
    valuePopup.show(host, 0, 0);
  }

  private FindWidgetPopup(PCFBuilder builder) {
    super(DEFAULT_WAIT_TIME, ROW_COUNT, PCFBundle.message("FindWidgetPopup.PCF_Elements"), null, true, true);
    // Snapshot of the widgets; tags added afterwards are not listed. handleEdit runs only after
    // this assignment because filtering reads _widgets.
    _widgets = builder.getAllWidgetsSortedById();
    handleEdit();
  }

  @Override
  protected List<XmlTag> initializeData() {
    return Collections.emptyList();
  }

  @Override
  protected AbstractPopupListModel<XmlTag> reconstructModel(final String prefix) {
    final List<XmlTag> filteredWidgets = new ArrayList<>();
    for (XmlTag widget : _widgets) {
      String id = PCFPsiUtil.getAttributeValue(widget, "id");
      // Tags without an id are left out. The match is case-sensitive, so "btn" finds "btnSave" but
      // not "BtnSave", and an empty prefix lists every tag that has an id.
      if (id != null && id.startsWith(prefix)) {
        filteredWidgets.add(widget);
      }
    }
    return new AbstractPopupListModel<XmlTag>() {
      @Override
      public XmlTag getElementAt(int index) {
        return filteredWidgets.get(index);
      }

      @Override
      public int getSize() {
        return filteredWidgets.size();
      }
    };
  }

  @Override
  protected ListCellRenderer constructCellRenderer() {
    return new DefaultListCellRenderer() {
      private XmlTag _widget;

      @Override
      public String getText() {
        return _widget == null ? "" : PCFPsiUtil.getAttributeValue(_widget, "id");
      }

      @Override
      public Component getListCellRendererComponent(JList list, Object value, int modelIndex, boolean isSelected, boolean cellHasFocus) {
        // Stores the tag before delegating, because the overridden getText and getIcon read it
        // while the superclass configures the label.
        _widget = (XmlTag) value;
        return super.getListCellRendererComponent(list, value, modelIndex, isSelected, cellHasFocus);
      }

      @Override
      public Icon getIcon() {
        // Falls back to the default label icon when the rendering kit throws
        // IllegalArgumentException for the tag name.
        try {
          return _widget == null ? null : StudioPCFRenderingKit.getInstance(_widget.getProject()).getConfigManagerForNode(_widget.getName()).getIcon();
        } catch (IllegalArgumentException e) {
          return super.getIcon();
        }
      }
    };
  }

  @Override
  protected void handleEdit() {
    filterDisplay(_nameField.getText(), true);
  }
}
