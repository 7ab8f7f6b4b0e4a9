package com.elnovio.studio.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FontMetrics;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

/**
 * Renders the values of a range as a code column and a name: the code column is as wide as the
 * widest code of the list's current model. Subclasses make the labels and fill them in.
 */
public abstract class AbstractRangeCellRenderer extends JPanel implements ListCellRenderer
{
  protected int _iMaxCodeWidth;
  private JList _list;
  private ListModel _measuredModel;

  protected AbstractRangeCellRenderer( JList list )
  {
    super( new BorderLayout() );
    _list = list;
  }

  /**
   * Subclasses call this once their own fields are set.
   */
  protected void init()
  {
    setBorder( BorderFactory.createEmptyBorder( 0, 2, 0, 2 ) );
    setUpLabels();
  }

  protected abstract int getCodeWidth( FontMetrics metrics, Object value );

  protected abstract void setUpLabels();

  protected abstract void setLabelsValues( JList list, Object value, boolean isSelected );

  public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
  {
    if( _list.getModel() != _measuredModel )
    {
      _measuredModel = _list.getModel();
      _iMaxCodeWidth = 0;
      FontMetrics metrics = _list.getFontMetrics( _list.getFont() );
      for( int i = 0; i < _measuredModel.getSize(); i++ )
      {
        if( _measuredModel.getElementAt( i ) != null )
        {
          _iMaxCodeWidth = Math.max( _iMaxCodeWidth, getCodeWidth( metrics, _measuredModel.getElementAt( i ) ) );
        }
      }
    }
    setOpaque( true );
    setBackground( isSelected ? list.getSelectionBackground() : list.getBackground() );
    setLabelsValues( list, value, isSelected );
    return this;
  }
}
