/*
 * Wraps a numeric field so that, while a linked combo box selects the negated state, the editor
 * holds the text with its sign flipped. registerNegationCombo links the combo, sets it from the
 * sign of the current text, and rewrites the document with its filter detached. getText and
 * setText convert between the caller's text and the stored text through negateIfApplicable. The
 * _isUpdating flag lets the combo listener write the stored text back without resyncing the combo
 * or flipping the sign again.
 */
package com.elnovio.studio.shell.fields;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.intellitext.ChainedDocumentFilter;

import gw.entity.IEntityPropertyInfo;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.java.IJavaType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.math.BigInteger;

import javax.swing.JComboBox;
import javax.swing.text.AbstractDocument;
import javax.swing.text.DocumentFilter;

public class NegatableNumericIntelliTextField extends NumericIntelliTextField
{
  private JComboBox _negationCombo;
  private boolean _isNegated;
  private boolean _isUpdating;

  public NegatableNumericIntelliTextField( ChainedDocumentFilter docFilter, AtomicUndoManager undoMgr, IEntityPropertyInfo field, boolean bRequired )
  {
    super( docFilter, undoMgr, field, bRequired );
  }  

  public void registerNegationCombo( JComboBox negationCombo )
  {
    _negationCombo = negationCombo;
    String strText = getText();
    // Index 1 means negative and index 0 non-negative. For example, with text "-5" the combo goes
    // to 1, _isNegated becomes true, and the document stores "5", so getText then returns "-5"
    // again.
    _negationCombo.setSelectedIndex( isNegative( strText ) ? 1 : 0 );
    // This must be set before negateIfApplicable below, because that call reads it to decide
    // whether to flip the text.
    _isNegated = isNegative( strText );
    AbstractDocument document = (AbstractDocument) getEditor().getDocument();
    DocumentFilter filter = document.getDocumentFilter();
    // The filter is removed only for this write and then put back, so the rewritten text does not
    // pass through it.
    document.setDocumentFilter( null );
    super.setText( negateIfApplicable( strText ) );
    document.setDocumentFilter( filter );
    _negationCombo.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent e )
        {
          // Any index above 0 counts as negated.
          _isNegated = _negationCombo.getSelectedIndex() > 0;
          _isUpdating = true;
          // Writes the raw stored text back unchanged. Because _isUpdating is set, setText skips
          // both the combo resync and the sign flip, so only the new _isNegated value changes what
          // getText reports.
          setText( NegatableNumericIntelliTextField.super.getText() );
          _isUpdating = false;
        }
      } );
  }

  private boolean isNegated()
  {
    return _isNegated;
  }

  /**
   * Flips the superclass value through the Object overload of negate.
   */
  private void negateValue()
  {
    super.setValue( negate( super.getValue() ) );    
  }

  /**
   * Outside the combo listener, the combo follows the sign of the incoming text, and the stored
   * text is flipped whenever _isNegated is set. Inside the listener, the text is stored as given.
   */
  public void setText( String strText )
  {
    if( !_isUpdating )
    {
      if( _negationCombo != null )
      {
        _negationCombo.setSelectedIndex( isNegative( strText ) ? 1 : 0 );
      }
      super.setText( negateIfApplicable( strText ) );
    }
    else
    {
      super.setText( strText );
    }
  }

  public String getText()
  {
    return negateIfApplicable( super.getText() );
  }

  private String negateIfApplicable( String strText )
  {
    if( isNegated() )
    {
      return negate( strText );
    }
    return strText;
  }

  /**
   * The sign is judged only by a leading "-".
   */
  private boolean isNegative( String strText )
  {
    return strText.startsWith( "-" );
  }

  /**
   * "-7" becomes "7" and "7" becomes "-7"; only one leading minus is removed or added.
   */
  private String negate( String strText )
  {
    if( isNegative( strText ) )
    {
      strText = strText.substring( 1 );
    }
    else
    {
      strText = "-" + strText;
    }
    return strText;
  }

  /**
   * Null is returned as is. Integer, Float, Double, BigDecimal and BigInteger are recognised by
   * type checks through the Gosu type system and negated; any other type is returned unchanged.
   * Note that 0 - Integer.MIN_VALUE wraps back to Integer.MIN_VALUE.
   */
  private Object negate( Object value )
  {
    if( value == null )
    {
      return value;
    }

    if( TypeSystem.get( value.getClass() ).isAssignableFrom( IJavaType.INTEGER ) )
    {
      return new Integer( 0 - ( ( Integer )value ).intValue() );
    }
    if( TypeSystem.get( value.getClass() ).isAssignableFrom( IJavaType.FLOAT ) )
    {
      return new Float( 0 - ( ( Float )value ).floatValue() );
    }
    if( TypeSystem.get( value.getClass() ).isAssignableFrom( IJavaType.DOUBLE ) )
    {
      return new Double( 0 - ( ( Double )value ).doubleValue() );
    }
    if( TypeSystem.get( value.getClass() ).isAssignableFrom( IJavaType.BIGDECIMAL ) )
    {
      BigDecimal x = (BigDecimal)value;
      return x.negate();
    }
    if( TypeSystem.get( value.getClass() ).isAssignableFrom( IJavaType.BIGINTEGER ) )
    {
      BigInteger x = (BigInteger)value;
      return x.negate();
    }
    return value;

  }

}
