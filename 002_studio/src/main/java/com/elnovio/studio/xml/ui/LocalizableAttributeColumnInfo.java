/*
 * Attribute column for entity-name Column rows that shows a separate display name as its header.
 * When an entity-names editor is supplied, it draws each cell with error feedback taken from that
 * editor's error map. The map is keyed by the cell's XmlAttribute, and a hit turns the text red,
 * sets the error as the tooltip and, for blank values, applies the error background. Without an
 * editor, rendering falls back to AttributeColumnInfo.
 */
package com.elnovio.studio.xml.ui;

import com.elnovio.studio.entitynames.dom.Column;
import com.elnovio.studio.entitynames.dom.Entity;
import com.elnovio.studio.entitynames.ui.EntityNamesEditor;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.ui.JBColor;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.JavaMethod;
import com.intellij.util.xml.reflect.DomAttributeChildDescription;
import com.intellij.util.xml.ui.BaseControl;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.Nullable;

public class LocalizableAttributeColumnInfo<V> extends AttributeColumnInfo<Column, V>
{

  /**
   * Null when no entity-names editor is given, which selects the inherited renderer.
   */
  private EntityNamesEditor parentEditor;
  private String displayName;

  public LocalizableAttributeColumnInfo( Project project, DomAttributeChildDescription<V> desc, Class<V> type,
                                         String displayName )
  {
    this( project, desc, type, displayName, null );
  }

  public LocalizableAttributeColumnInfo( Project project, DomAttributeChildDescription<V> desc, Class<V> type,
                                         String displayName, @Nullable EntityNamesEditor parent )
  {
    super( project, desc, type );
    this.displayName = displayName;
    this.parentEditor = parent;
  }

  public LocalizableAttributeColumnInfo( String name, JavaMethod getter, TableCellEditor editor,
                                         TableCellRenderer renderer, Class<V> type, String displayName, EntityNamesEditor parent )
  {
    super( name, getter, editor, renderer, type );
    this.displayName = displayName;
    this.parentEditor = parent;
  }

  /**
   * The header shows the display name instead of the attribute name passed to the superclass.
   */
  public String getName()
  {
    return displayName;
  }

  @Override
  public @Nullable
  TableCellRenderer getRenderer( final Column domColumn )
  {
    if( parentEditor == null )
    {
      return super.getRenderer( domColumn );
    }

    // A new renderer is built on each call, bound to the row's Column so it can find that row's
    // attribute.
    return new DefaultTableCellRenderer()
    {

      @Override
      public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
      {
        Component component = super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
        // For an invalid entity the plain rendering is returned and the DOM is not read.
        if( !((Entity) parentEditor.getDomElement()).isValid() )
          return component;

        GenericAttributeValue<V> domAttributeValue = getDomAttributeValue( domColumn );
        XmlAttribute attribute = domAttributeValue.getXmlAttribute();
        // A null XmlAttribute means the attribute is not written in the XML, so there is no key
        // for the error map.
        if( attribute == null )
          return component;

        HighlightInfo info = parentEditor.getErrors().get( attribute );
        if( info != null )
        {
          component.setForeground( JBColor.RED );
          // A blank value also gets the error background. For example, "   " with an error is red
          // on the error background, while "abc" with an error is only red.
          if( value == null || value.toString().trim().length() == 0 )
          {
            component.setBackground( BaseControl.ERROR_BACKGROUND );
          }
          if( component instanceof JComponent )
          {
            ((JComponent) component).setToolTipText( info.getToolTip() );
          }
        }
        else
        {
          // Without an error, the foreground returns to the table's selection or normal colour and
          // any tooltip from an earlier paint of this renderer is cleared.
          component.setForeground( isSelected ? table.getSelectionForeground() : table.getForeground() );
          if( component instanceof JComponent )
          {
            ((JComponent) component).setToolTipText( null );
          }
        }
        return component;
      }
    };
  }

}
