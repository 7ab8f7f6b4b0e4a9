/*
 * Labels one property row with a wrapped HTML tooltip and a bold font when the property is
 * required; releasing the mouse on it moves focus to its cell editor. All labels of a panel share
 * one width held by the parent: each new label raises that width to fit its own text plus ten
 * pixels, and both size queries report it.
 */
package com.elnovio.studio.pcf.property;

import com.elnovio.studio.util.StudioUtilities;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.ui.UIUtil;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class PropertyLabel extends JBLabel
{
  /**
   * Passed as the line length when breaking the tooltip text into lines.
   */
  int MAX_TOOLTIP_LINE_LENGTH = 50;
  private DefaultPropertiesEditorPanel _parent;
  private PropertyCellEditor           _cellEditor;

  public PropertyLabel( PropertyCellEditor cellEditor, String strLabel, String toolTip, boolean isRequired, DefaultPropertiesEditorPanel parent )
  {
    super( strLabel );
    if( toolTip != null )
    {
      setToolTipText( "<html>" + StudioUtilities.insertLineBreaks( toolTip, MAX_TOOLTIP_LINE_LENGTH ) + "</html>" );
    }
    _parent = parent;
    _cellEditor = cellEditor;
    configUi( isRequired );
  }

  private void configUi( boolean isRequired )
  {
    setLabelFor( _cellEditor );
    setBackground( UIUtil.getLabelBackground() );
    addMouseListener( new MouseHandler() );
    // Uses super.getPreferredSize to measure the real text, because the override returns the
    // shared width. The shared width only grows, and earlier labels pick up the larger value
    // through their size overrides.
    _parent.setPreferredLabelWidth( Math.max( super.getPreferredSize().width + 10, _parent.getPreferredLabelWidth() ) );
    // If the property is required then the label is bolded
    if( isRequired )
    {
      // Bold the text
      setFont( getFont().deriveFont( Font.BOLD ) );
    }

  }

  @Override
  public Dimension getMinimumSize()
  {
    Dimension dim = super.getMinimumSize();
    dim.width = _parent.getPreferredLabelWidth();
    return dim;
  }

  @Override
  public Dimension getPreferredSize()
  {
    Dimension dim = super.getPreferredSize();
    dim.width = _parent.getPreferredLabelWidth();
    return dim;
  }

  private class MouseHandler extends MouseAdapter
  {
    public void mouseReleased( MouseEvent e )
    {
      // Targets the component set by setLabelFor, which is the cell editor.
      getLabelFor().requestFocus();
    }
  }
}
