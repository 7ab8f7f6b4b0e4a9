/*
 * Builds a GridBagLayout form that places label and control pairs into a fixed number of logical
 * columns, with each pair using two grid cells. A running column counter decides when a row ends:
 * the control that brings the counter to a multiple of the column count gets REMAINDER width, so
 * the next component starts a new row. Labels are also recorded per row so that getLabel can find
 * them later. Spanned controls advance the counter but add no labels.
 */
package com.elnovio.studio.api.dialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DataEntryForm extends JPanel
{
  /**
   * A negative width gives a zero-column text field that fills its cell horizontally.
   */
  private static final int DEFAULT_TEXTFIELD_WIDTH = -1;

  private int _iColumnCount;
  private int _iCurrentColumn;
  /**
   * -1 matches no real row index, so the first labeled control always opens a new label row.
   */
  private int _iLabelGridRow = -1;

  private List<List<JLabel>> _labels = new ArrayList<>();

  public DataEntryForm( int iColumns )
  {
    super( new GridBagLayout() );
    _iColumnCount = iColumns;
  }

  public JTextField addLabeledTextField( String strLabel, int iColumns )
  {
    return addLabeledTextField( strLabel, "", iColumns );
  }

  public JTextField addLabeledTextField( String strLabel )
  {
    return addLabeledTextField( strLabel, DEFAULT_TEXTFIELD_WIDTH );
  }

  public JTextField addLabeledTextField( String strLabel, String strData, int iColumns )
  {
    JTextField field = new JTextField( strData, iColumns > 0 ? iColumns : 0 );
    addLabeledControl( strLabel, field, iColumns < 0 ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE, GridBagConstraints.WEST );
    // A fixed-width field gets its preferred size as its minimum, so GridBagLayout does not shrink
    // it below that when space is tight.
    if( iColumns > 0 )
    {
      field.setMinimumSize( field.getPreferredSize() );
    }
    return field;
  }

  public JTextField addLabeledTextField( String strLabel, String strData )
  {
    return addLabeledTextField( strLabel, strData, DEFAULT_TEXTFIELD_WIDTH );
  }

  public void addLabeledControl( String strLabel, JComponent control )
  {
    addLabeledControl( strLabel, control, GridBagConstraints.NONE, GridBagConstraints.WEST );
  }

  public void addLabeledControl( String strLabel, JComponent control, int iFill, int iAnchor )
  {
    List<JLabel> currentRow;
    // A new label row starts with the first labeled pair of each grid row. A column
    // count of zero throws ArithmeticException here.
    int iGridRow = _iCurrentColumn / _iColumnCount;
    if( iGridRow != _iLabelGridRow )
    {
      currentRow = new ArrayList<>();
      _labels.add( currentRow );
      _iLabelGridRow = iGridRow;
    }
    else
    {
      currentRow = _labels.get( _labels.size() - 1 );
    }

    ++_iCurrentColumn;
    // With 2 columns, the first pair takes the counter from 0 to 1 and ends no row. The second
    // takes it from 1 to 2, and 2 % 2 == 0, so its control gets REMAINDER width and no right
    // inset. The third has 2 / 2 = 1 and opens a new label row.
    boolean bRowEnd = (_iCurrentColumn % _iColumnCount) == 0;

    GridBagConstraints c = new GridBagConstraints();
    JLabel label = new JLabel( strLabel );
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.gridheight = 1;
    c.gridwidth = 1;
    c.gridx = GridBagConstraints.RELATIVE;
    c.gridy = GridBagConstraints.RELATIVE;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = new Insets( 0, 0, 6, 4 );
    add( label, c );
    currentRow.add( label );

    c.fill = iFill;
    c.anchor = iAnchor;
    c.gridheight = 1;
    c.gridwidth = bRowEnd ? GridBagConstraints.REMAINDER : 1;
    c.gridx = GridBagConstraints.RELATIVE;
    c.gridy = GridBagConstraints.RELATIVE;
    // Only filled controls take extra width, each getting 1/columns of it. Labels keep weight 0,
    // so they stay at their preferred width.
    c.weightx = iFill == GridBagConstraints.NONE ? 0.0 : 1.0 / _iColumnCount;
    c.weighty = 0.0;
    c.insets = new Insets( 0, 0, 6, bRowEnd ? 0 : 8 );
    add( control, c );
  }

  public JLabel getLabel( int rowNum, int columnNum )
  {
    // rowNum counts label rows and columnNum counts labels within that row, not grid cells. With 2
    // columns, a spanned control followed by one labeled pair gives a first label row holding only
    // that pair's label, at index 0. Out-of-range indexes throw IndexOutOfBoundsException.
    return _labels.get( rowNum ).get( columnNum );
  }

  public void addSpannedControl( JComponent control, int iSpanColumns, int iWeigthY, int iFill, int iAnchor )
  {
    _iCurrentColumn += iSpanColumns;
    boolean bRowEnd = (_iCurrentColumn % _iColumnCount) == 0;

    GridBagConstraints c = new GridBagConstraints();
    c.fill = iFill;
    c.anchor = iAnchor;
    c.gridheight = 1;
    // Each logical column is two cells, a label plus a control, so a span of 2 covers 4 cells
    // unless it finishes the row.
    c.gridwidth = bRowEnd ? GridBagConstraints.REMAINDER : iSpanColumns * 2;
    c.gridx = GridBagConstraints.RELATIVE;
    c.gridy = GridBagConstraints.RELATIVE;
    // With 3 columns, a filled span of 2 gets weightx 2/3.
    c.weightx = iFill == GridBagConstraints.NONE ? 0.0 : (double)iSpanColumns / (double)_iColumnCount;
    // A nonzero value lets this control receive extra vertical space, while labeled pairs always
    // use 0.
    c.weighty = iWeigthY;
    c.insets = new Insets( 0, 0, 4, bRowEnd ? 0 : 8 );
    add( control, c );
  }

  public void addSpannedControl( JComponent component )
  {
    addSpannedControl( component, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST );
  }
}
