/*
 * Form for a typelist's description, table name and final flag. The two text fields share one
 * document filter that is gated by the edit predicate, and both use the undo manager. The final
 * flag is shown in a read-only field. Values are read from the node once, at construction.
 * saveModel writes back only the description and the table name.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.dialog.DataEntryForm;
import com.elnovio.studio.intellitext.ActionPredicatePromptPreFilter;
import com.elnovio.studio.intellitext.ChainedDocumentFilter;
import com.elnovio.studio.shell.fields.TextIntelliTextField;
import com.elnovio.studio.util.swing.ActionPredicate;

import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public class TypelistDetailPanel extends DataEntryForm
{
  private final TypelistNodeBase _typelist;
  private final TextIntelliTextField _description;
  private final TextIntelliTextField _tableName;
  private final JTextField _final;

  public TypelistDetailPanel(TypelistNode typelist, ActionPredicate editPredicate, AtomicUndoManager undoManager)
  {
    super(1);
    _typelist = typelist;
    
    // One filter chain serves both editable fields, so the edit predicate gates both in the same
    // way.
    ChainedDocumentFilter docFilter = new ChainedDocumentFilter();
    docFilter.addPreFilter( new ActionPredicatePromptPreFilter( editPredicate ) );
    _description = new TextIntelliTextField(docFilter, undoManager, true, typelist.getAttributeValue(TypelistNode.DESC));

    _tableName = new TextIntelliTextField(docFilter, undoManager, false, typelist.getAttributeValue( TypelistNode.TABLE_NAME ) );

    _final = new JTextField();
    // The final attribute is shown as its raw text and cannot be edited, and saveModel never
    // writes it back.
    _final.setText(typelist.getAttributeValue(TypelistNode.FINAL));
    _final.setEditable( false );

    // Padding is 8 on the top, left and bottom and 0 on the right.
    setBorder( BorderFactory.createEmptyBorder(8, 8, 8, 0) );

    configUi();
  }

  private void configUi()
  {
    // Rows appear in the order added: description, table name, then final.
    addLabeledControl(StudioDisplayKeys.instance().resolve("TypelistDetailPanel.Description_"), _description, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
    addLabeledControl(StudioDisplayKeys.instance().resolve( "TypelistDetailPanel.TableName_" ), _tableName, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
    addLabeledControl(StudioDisplayKeys.instance().resolve("TypelistDetailPanel.Final_"), _final, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
  }

  /**
   * Save model from UI components
   */
  public void saveModel()
  {
    // The description is written back as typed, even when it is empty.
    _typelist.setAttributeValue(TypelistNode.DESC, _description.getText());

    String tableName = _tableName.getText();
    // An empty table name is stored as null rather than an empty string. For example, clearing the
    // field sets TABLE_NAME to null.
    if( StringUtils.isEmpty( tableName ) )
    {
      tableName = null;
    }
    _typelist.setAttributeValue( TypelistNode.TABLE_NAME, tableName );
  }

  public TextIntelliTextField getDescription()
  {
    return _description;
  }

  public TextIntelliTextField getTableName()
  {
    return _tableName;
  }

  public JTextField getFinal()
  {
    return _final;
  }
}
