/*
 * Offers a popup list for jumping to a PCF widget by typing the start of its id. display builds
 * the popup and registers a listener that hands the chosen node to builder.setSelection. It then
 * shows the popup over the shell container. The constructor takes one id-sorted snapshot of the
 * builder's widgets. Each edit re-filters that snapshot through reconstructModel. The renderer
 * shows each node's id and the icon of its config manager. initializeData contributes nothing, so
 * the list always comes from the snapshot.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.editor.AbstractGotoPopup;
import com.elnovio.studio.shell.pcf.manager.StudioPCFRenderingKit;

import gw.xml.parser2.PLXMLNode;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Provides a popup for finding PCF widgets by id.
 */
public class FindWidgetPopup extends AbstractGotoPopup<PLXMLNode>
{
  private static final int DEFAULT_WAIT_TIME = 0;
  private static final int ROW_COUNT = 15;

  private List<PLXMLNode> _widgets;

  public static void display(final PCFBuilder builder)
  {
    FindWidgetPopup valuePopup = new FindWidgetPopup(builder);
    valuePopup.addNodeChangeListener(new ChangeListener()
    {
      public void stateChanged(final ChangeEvent e)
      {
        // The event source is the chosen node, so it is cast back to PLXMLNode.
        builder.setSelection((PLXMLNode)e.getSource());
      }
    });
    Component host = IShell.GET.instance().getContainer();
    valuePopup.show(host, 0, 0);
  }

  private FindWidgetPopup(PCFBuilder builder)
  {
    super(DEFAULT_WAIT_TIME, ROW_COUNT, StudioDisplayKeys.instance().resolve("FindWidgetPopup.PCF_Elements"), null, true, true);
    // Widgets added to the builder after this call never appear in the popup. Because the filter
    // keeps this order, results stay sorted by id.
    _widgets = builder.getAllWidgetsSortedById();
    // Running the filter with the field's initial text fills the list as soon as the popup opens.
    handleEdit();
  }

  @Override
  protected List<PLXMLNode> initializeData()
  {
    return Collections.emptyList();
  }

  @Override
  protected AbstractPopupListModel<PLXMLNode> reconstructModel(String prefix)
  {
    // Keep only the widgets whose id starts with the typed prefix.
    final List<PLXMLNode> filteredWidgets = new ArrayList<PLXMLNode>();
    for (PLXMLNode widget : _widgets)
    {
      String id = widget.getAttributeValue("id");
      // Nodes with no id are skipped. The match is case-sensitive, so the prefix "Btn" keeps
      // "BtnOk" but drops "btnOk". An empty prefix keeps every node that has an id.
      if(id != null && id.startsWith(prefix))
        filteredWidgets.add(widget);
    }
   
    return new AbstractPopupListModel<PLXMLNode>()
    {
      public PLXMLNode getElementAt(int index)
      {
        return filteredWidgets.get(index);
      }

      public int getSize()
      {
        return filteredWidgets.size();
      }
    };
  }

  @Override
  protected ListCellRenderer constructCellRenderer()
  {
    return new DefaultListCellRenderer()
    {
      private PLXMLNode _widget;

      @Override
      public String getText()
      {
        return _widget == null ? "" : _widget.getAttributeValue("id");
      }

      @Override
      public Component getListCellRendererComponent(JList list, Object value, int modelIndex, boolean isSelected, boolean cellHasFocus)
      {
        // The node is stored before the super call, so the overridden getText and getIcon report
        // this cell's node.
        _widget = (PLXMLNode)value;
        return super.getListCellRendererComponent(list, value, modelIndex, isSelected, cellHasFocus);
      }

      @Override
      public Icon getIcon()
      {
        // The icon comes from the config manager registered for the node's runtime class.
        return _widget == null ? null : StudioPCFRenderingKit.instance().getConfigManagerForClass(_widget.getClass()).getIcon();
      }
    };
  }

  @Override
  protected void handleEdit()
  {
    filterDisplay(_nameField.getText(), true);
  }
}
