/*
 * Property pane that lists a chart panel's data series children, both the plain and the dual-axis
 * kind. It reuses the superclass's list editor and replaces only the way each entry is labelled,
 * using the series label when there is one.
 */
package com.elnovio.studio.pcf.manager.property;

import com.elnovio.pcf.schema.pl.elements.ChartPanelNode;
import com.elnovio.pcf.schema.pl.elements.DataSeriesNode;
import com.elnovio.pcf.schema.pl.elements.DualAxisDataSeriesNode;
import com.elnovio.simplexmlschema.decl.XmlFieldDeclaration;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFNodeNameCache;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.StudioPCFConfigManager;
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

public class ChartDataSeriesPropertiesPane extends DefaultPCFChildrenPropertiesPane
  {
  @Override
  public Icon getIcon( int iTypeFlags )
    {
    return PCFIcons.CHART;
    }

  public ChartDataSeriesPropertiesPane( Project project )
    {
    super( PCFNodeNameCache.instance.classToElementName( ChartPanelNode.class ),
           PCFBundle.message( "ChartDataSeriesPropertiesPane.Data_Series" ),
           Arrays.asList( new XmlFieldDeclaration[]{ChartPanelNode.DATA_SERIESS,
                          ChartPanelNode.DUAL_AXIS_DATA_SERIES} ), project );
    }

  @Override
  protected PropertiesEditorPanel createPropertiesEditorPanel( XMLNodePanel nodePanel )
    {
    // The cast relies on the superclass factory returning a ChildListEditorPanel; reordering stays
    // as that factory leaves it.
    ChildListEditorPanel list = (ChildListEditorPanel)super.createPropertiesEditorPanel( nodePanel );
    list._childrenList.setCellRenderer( new DefaultListCellRenderer()
      {
      @Override
      public Component getListCellRendererComponent( JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus )
        {
        JLabel label = (JLabel)super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
        // Labels are chosen in this order: the LABEL attribute, then the dual-axis AXIS_LABEL
        // attribute, then the tag name. For example, a tag with no LABEL but with an AXIS_LABEL is
        // shown by its AXIS_LABEL.
        String strName = PCFPsiUtil.getAttributeValue( (XmlTag)value, DataSeriesNode.LABEL.getAttributeName() );
        strName = strName == null ? PCFPsiUtil.getAttributeValue( (XmlTag)value, DualAxisDataSeriesNode.AXIS_LABEL.getAttributeName() ) : strName;
        // An attribute value that is found is evaluated as an expression against a context built
        // from the same tag, so the list shows the evaluated text, not the raw attribute; only the
        // tag-name fallback is shown as it is.
        label.setText( strName == null ? ((XmlTag)value).getName() : StudioPCFConfigManager.evalExpr( strName, new StudioPCFConfigManager.EvaluationContext( (XmlTag)value ) ) );
        return label;
        }
      } );
    return list;
    }
  }
