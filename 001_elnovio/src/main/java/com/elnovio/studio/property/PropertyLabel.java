/*
 * Name label for one property row. It wraps any tooltip as HTML, bolds required properties and
 * focuses its cell editor on click. Its width comes from the parent's shared label width, which
 * each new label widens to fit itself.
 */
package com.elnovio.studio.property;

import com.elnovio.studio.util.DesktopColor;
import com.elnovio.studio.util.StudioUtilities;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

public class PropertyLabel extends JLabel
{
  int MAX_TOOLTIP_LINE_LENGTH = 50;
  private DefaultPropertiesEditorPanel _parent;
  private PropertyCellEditor _cellEditor;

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
    setBackground( DesktopColor.window() );
    addMouseListener( new MouseHandler() );
    // The label's own text width comes from super.getPreferredSize, plus 10 pixels of padding, and
    // the shared width only grows. Labels 60 and 90 wide leave it at 100.
    _parent.setPreferredLabelWidth(
      Math.max( super.getPreferredSize().width + 10,
                _parent.getPreferredLabelWidth() ) );
    if( isRequired )
    {
      setFont( getFont().deriveFont( Font.BOLD ) );
    }
  }

  @Override
  public Dimension getMinimumSize()
  {
    Dimension dim = super.getMinimumSize();
    // Every label reports the shared width, so labels built earlier also widen when a later label
    // grows it.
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
    @Override
    public void mouseReleased( MouseEvent e )
    {
      // The label-for target is the cell editor, whose requestFocus passes focus on to the next
      // component.
      getLabelFor().requestFocus();
    }
  }
}
