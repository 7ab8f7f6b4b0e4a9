/*
 * Builds a Swing panel with a single text field for the file-filter expression and a hint label,
 * bound to FileFilterAdapterProperties. The constructor fills the field from the model, and
 * populateModel writes it back. getAutomator exposes an automator that sets the field text
 * directly, so automated changes reach the model the same way typed ones do, through
 * populateModel.
 */
package com.elnovio.studio.scm;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.api.dialog.DataEntryForm;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.project.PropertyPanel;
import com.elnovio.studio.util.LabelPanel;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class FileFilterAdapterPropertyPanel extends PropertyPanel {

  private JTextField _filterField;
  private FileFilterAdapterProperties _properties;

  public FileFilterAdapterPropertyPanel( FileFilterAdapterProperties properties ) {
    _properties = properties;
    setLayout( new BorderLayout() );
    LabelPanel labelPanel = new LabelPanel( StudioDisplayKeys.instance().resolve( "FileFilterAdapterPropertyPanel.Title" ), new BorderLayout() );
    add( labelPanel, BorderLayout.NORTH );

    // The form is built with 1 as its argument; the field and hint below are added to it as rows.
    DataEntryForm container = new DataEntryForm( 1 );
    labelPanel.add( container, BorderLayout.NORTH );

    _filterField = container.addLabeledTextField( StudioDisplayKeys.instance().resolve( "FileFilterAdapterPropertyPanel.Regex" ) );
    // An empty label places the hint text in the control column, directly under the expression
    // field.
    container.addLabeledControl( "", new JLabel( StudioDisplayKeys.instance().resolve( "FileFilterAdapterPropertyPanel.Label" ) ) );

    populateFromModel();
  }

  private void populateFromModel() {
    _filterField.setText( _properties.getFilter() );
  }

  /**
   * The text is stored as typed; no check is made here, even though the method declares
   * IllegalArgumentException.
   */
  public void populateModel() throws IllegalArgumentException {
    _properties.setFilter( _filterField.getText() );
  }

  @Override
  public IAutomator getAutomator() {
    // The automator is wrapped by SafeAutomatorProxy against the IFileFilterAdapterAutomator
    // interface.
    return SafeAutomatorProxy.get( IFileFilterAdapterAutomator.class, new FileFilterAdapterAutomator() );
  }

  /**
   * An inner class, so it writes straight to this panel's _filterField.
   */
  public class FileFilterAdapterAutomator implements IFileFilterAdapterAutomator {
    public void setExpression( String expression ) {
      _filterField.setText( expression );
    }
  }
}
