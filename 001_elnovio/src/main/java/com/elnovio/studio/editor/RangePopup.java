package com.elnovio.studio.editor;

import com.elnovio.pl.domain.beanmodel.RangeModel;
import com.elnovio.studio.intellitext.ListPopup;

import javax.swing.text.JTextComponent;

/**
 * List popup of a range; a range that asks for it is refilled before the popup opens.
 */
public class RangePopup extends ListPopup
{
  public RangePopup( JTextComponent editor, RangeModel model )
  {
    super( editor, resetIfNeeded( model ) );
  }

  private static RangeModel resetIfNeeded( RangeModel model )
  {
    if( model.shouldResetModel() )
    {
      model.resetModel();
    }
    return model;
  }
}
