/*
 * Modal dialog for choosing a type and a variable name, whose result getSpec returns as a
 * TransformVarSpec. Selecting exactly one type fills the name field with the prefix plus that
 * type's relative name, and any other selection resets it to the bare prefix. Every selection
 * change and every edit of the name reruns checkOk, which enables OK only when a type is chosen,
 * the name starts with the prefix and the name is not already in the set of existing names. The
 * prefix and the existing names are assigned before configUi and checkOk run, because checkOk
 * reads both.
 */
package com.elnovio.studio.shell.transform;

import com.elnovio.studio.api.dialog.AbstractOkCancelDialog;
import com.elnovio.studio.automation.DialogAutomator;
import com.elnovio.studio.shell.gosuclass.TypeSelectionPane;
import com.elnovio.studio.util.IdentifierTextField;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.reflect.IType;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TransformTypeSelectionDialog extends AbstractOkCancelDialog
{
  private IdentifierTextField _varName;
  private String _prefix;
  private Set<String> _existingNames;
  private JLabel _error = new JLabel();
  private final TypeSelectionPane _typeSelectionPane = new TypeSelectionPane();

  public TransformTypeSelectionDialog( Frame owner, String prefix, Set<String> existingNames )
  {
    super( owner, "Select Type", true );

    _prefix = prefix;
    _existingNames = existingNames;
    configUi();
    checkOk();
    // Blanks the error label after the initial check; the OK button keeps the state checkOk gave
    // it.
    _error.setText( "" );
  }

  protected JComponent createCenterPanel()
  {
    JPanel bottomPanel = new JPanel( new BorderLayout() );
    JPanel typeErrorPanel = new JPanel( new BorderLayout() );
    JPanel typesPanel = new JPanel( new BorderLayout() );

    _typeSelectionPane.getList().getSelectionModel().addListSelectionListener( new ListSelectionListener()
    {
      public void valueChanged( ListSelectionEvent e )
      {
        int[] indices = _typeSelectionPane.getList().getSelectedIndices();
        // Only a single selection proposes a name; selecting none or several leaves just the
        // prefix.
        if( indices.length == 1 )
        {
          _varName.setText( _prefix + TypeSelectionPane.getRelativeTypeName( String.valueOf( _typeSelectionPane.getList().getSelectedValue() ) ) );
        }
        else
        {
          _varName.setText( _prefix );
        }
        checkOk();
      }
    } );

    _varName = DialogAutomator.tag( "varName", new IdentifierTextField() );
    _varName.setText( _prefix );

    bottomPanel.add( new JLabel( "Variable Name" ), BorderLayout.NORTH );
    bottomPanel.add( _varName, BorderLayout.CENTER );

    typeErrorPanel.add( new JLabel( "Type" ), BorderLayout.WEST );
    typeErrorPanel.add( _error, BorderLayout.EAST );

    typesPanel.add( typeErrorPanel, BorderLayout.NORTH );
    typesPanel.add( _typeSelectionPane, BorderLayout.CENTER );
    typesPanel.add( bottomPanel, BorderLayout.SOUTH );

    _varName.getDocument().addDocumentListener( new DocumentListener()
    {
      public void insertUpdate( DocumentEvent e )
      {
        handleChange();
      }

      public void removeUpdate( DocumentEvent e )
      {
        handleChange();
      }

      public void changedUpdate( DocumentEvent e )
      {
        handleChange();
      }

      private void handleChange()
      {
        checkOk();
      }
    } );

    return typesPanel;
  }

  /**
   * When no type is chosen, OK is disabled without a message. A wrong prefix or a duplicate name
   * shows a red message, so with prefix "in" and "inOrder" already taken, typing inOrder reports
   * it in use.
   */
  private void checkOk()
  {
    boolean ok = true;
    String error = null;

    TransformVarSpec spec = getSpec();
    if( spec == null )
    {
      ok = false;
    }
    else
    if( !spec.getName().startsWith( _prefix ) )
    {
      error = "Variable name must begin with '" + _prefix + "'";
    }
    else
    if( _existingNames.contains( spec.getName() ) )
    {
      error = "Variable name already in use";
    }

    if( error == null )
    {
      _error.setText( "" );
    }
    else
    {
      _error.setText( "<html><font color=\"red\"><b>" + StudioUtilities.htmlEncode( error ) + "</b></font></html>" );
    }
    enableOkButton( error == null && ok );
  }

  /**
   * Returns null until a type is chosen; the name is trimmed before use, so checks ignore
   * surrounding spaces.
   */
  public TransformVarSpec getSpec()
  {
    IType type = _typeSelectionPane.getType();
    return type == null
      ? null
      : new TransformVarSpec( _varName.getText().trim(), type );
  }
}
