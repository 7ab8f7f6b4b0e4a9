/*
 * Builds a Swing panel with two labelled text fields, one for the CVS path and one for the client
 * root, both bound to a CVSSCMAdapterProperties object. The constructor copies the model into the
 * fields once, and populateModel copies the field text back. Between those two calls the fields
 * and the model can differ, so changes reach the model only when populateModel runs.
 */
package com.elnovio.studio.scm;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.api.dialog.DataEntryForm;
import com.elnovio.studio.project.PropertyPanel;
import com.elnovio.studio.util.LabelPanel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

public class CvsPropertyPanel extends PropertyPanel {

  private CVSSCMAdapterProperties _cvsProperties;
  private JTextField _cvsPathField;
  private JTextField _clientRoot;

  public CvsPropertyPanel( CVSSCMAdapterProperties cvsscmAdapterProperties ) {
    _cvsProperties = cvsscmAdapterProperties;
    // The title panel goes NORTH of this BorderLayout and the form goes NORTH inside it, so both
    // keep their preferred height and stay at the top.
    setLayout( new BorderLayout() );

    LabelPanel labelPanel = new LabelPanel( StudioDisplayKeys.instance().resolve( "CvsPropertyPanel.Title" ), new BorderLayout() );
    add( labelPanel, BorderLayout.NORTH );
    // The form is built with 1 as its argument, and each addLabeledTextField call below adds one
    // labelled row to it.
    DataEntryForm container = new DataEntryForm( 1 );
    labelPanel.add( container, BorderLayout.NORTH );
    // Empty border: 16 pixels on the left only, which indents the fields beneath the title.
    container.setBorder( BorderFactory.createEmptyBorder( 0, 16, 0, 0 ) );

    _cvsPathField = container.addLabeledTextField( StudioDisplayKeys.instance().resolve( "CvsPropertyPanel.Path" ) );
    _clientRoot = container.addLabeledTextField( StudioDisplayKeys.instance().resolve( "CvsPropertyPanel.Root" ) );

    // This runs last because both fields must exist before populateFromModel can set their text.
    populateFromModel();
  }

  /**
   * Text is copied as typed, with no trimming or checks, so an empty field stores an empty path or
   * client root.
   */
  public void populateModel() {
    // Update the model to match the UI state
    _cvsProperties.setPath( getCVSPathField().getText() );
    _cvsProperties.setClientRoot( getClientRootField().getText() );
  }

  public IAutomator getAutomator() {
    throw new UnsupportedOperationException();
  }

  public JTextField getCVSPathField() {
    return _cvsPathField;
  }

  public JTextField getClientRootField() {
    return _clientRoot;
  }

  private void populateFromModel() {
    getCVSPathField().setText( _cvsProperties.getPath() );
    getClientRootField().setText( _cvsProperties.getClientRoot() );
  }


}
