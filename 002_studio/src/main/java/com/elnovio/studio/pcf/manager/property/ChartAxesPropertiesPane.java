/*
 * Property pane that lists a chart panel's axis children, limited to the domain and range axis
 * declarations. Reordering is turned off, and each list entry is labelled with its XML tag name.
 */
package com.elnovio.studio.pcf.manager.property;

import com.elnovio.pcf.schema.pl.elements.ChartPanelNode;
import com.elnovio.simplexmlschema.decl.XmlFieldDeclaration;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFNodeNameCache;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.property.PropertiesEditorPanel;
import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlTag;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

public class ChartAxesPropertiesPane extends DefaultPCFChildrenPropertiesPane
  {
  @Override
  public Icon getIcon( int iTypeFlags )
    {
    return PCFIcons.CHART;
    }

  public ChartAxesPropertiesPane( Project project )
    {
    // The element name comes from ChartPanelNode through the name cache, and the two axis
    // declarations are passed on as the child types the list works with.
    super( PCFNodeNameCache.instance.classToElementName( ChartPanelNode.class ),
           PCFBundle.message( "ChartAxesPropertiesPane.Axes" ),
           Arrays.asList( new XmlFieldDeclaration[]{ChartPanelNode.DOMAIN_AXIS,
                          ChartPanelNode.RANGE_AXIS} ),
           project );
    }

  @Override
  protected PropertiesEditorPanel createPropertiesEditorPanel( XMLNodePanel nodePanel )
    {
    // Built directly here instead of through the superclass factory, so the reordering switch and
    // the custom renderer are applied to a new list over _childTypes.
    ChildListEditorPanel list = new ChildListEditorPanel( nodePanel, _childTypes );
    list.setAllowReordering( false );
    list._childrenList.setCellRenderer( new DefaultListCellRenderer()
    {
      @Override
      public Component getListCellRendererComponent( JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus )
      {
      JLabel label = (JLabel)super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
      // The cast assumes every list value is an XmlTag; only the text of the default renderer's
      // label is replaced, so its selection and focus styling is kept.
      label.setText( ((XmlTag)value).getName() );
      return label;
      }
    } );
    return list;
    }
  }
