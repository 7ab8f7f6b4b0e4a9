/*
 * Modal OK/Cancel dialog asking for the name of a new resource, with the caption and label built
 * from the given title. setOk accepts the name only when it is non-empty and WebServiceController
 * reports no existing web service with that name in the selection's module. Both getters return
 * the same text field contents.
 */
package com.elnovio.studio.shell.webservices;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.dialog.AbstractOkCancelDialog;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.automation.DialogAutomator;
import com.elnovio.studio.util.IdentifierTextField;
import com.elnovio.studio.util.MessageDisplay;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NewEndPointDialog extends AbstractOkCancelDialog
{
  private IdentifierTextField _className;
  private IResourceTree _selection;
  private JLabel _labelId;
  private String _title;

  public NewEndPointDialog( IResourceTree selection, Frame owner, String title ) throws HeadlessException
  {
    super( owner, StudioDisplayKeys.instance().resolve( "NewEndPointDialog.New_" ) + title, true );
    _selection = selection;
    _title = title;
    configUi();
    // _labelId is created in createCenterPanel, so its text is set only after configUi has run.
    _labelId.setText( StudioDisplayKeys.instance().resolve( "NewEndPointDialog._Name", title ) );
  }

  protected JComponent createCenterPanel()
  {
    JPanel panel = new JPanel( new GridBagLayout() );
    panel.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );

    GridBagConstraints c = new GridBagConstraints();

    _labelId = new JLabel();
    // Tagged "name" so DialogAutomator can find the field.
    _className = DialogAutomator.tag( "name", new IdentifierTextField() );

    int iY = 0;
    // iY puts the label in grid row 0 and the text field in row 1.
    panel.add( _labelId, WebServiceSwingUtil.newMessageLabelLayout( 0, iY++ ) );
    panel.add( _className, WebServiceSwingUtil.newMessageTextLayout( 0, iY++ ) );

    return panel;
  }

  protected void setInitialSize()
  {
    setSize( 300, 115 );
  }

  /**
   * Returning false without calling super leaves the dialog unconfirmed. An empty name is refused
   * silently, while an existing name also shows a warning built from the lowercased title.
   */
  public boolean setOk( boolean bOk )
  {
    String strClassName = _className.getText();
    if( strClassName == null || strClassName.length() == 0 )
    {
      return false;
    }

    if( !isUnique( strClassName ) )
    {
      MessageDisplay.displayWarning( StudioDisplayKeys.instance().resolve( "NewEndPointDialog.__already_exists__Please_enter_a", _title.toLowerCase(), strClassName ) );
      return false;
    }
    return super.setOk( bOk );
  }

  private boolean isUnique( String webServiceName )
  {
    // Uniqueness is checked only within the module of the selected resource tree.
    return !WebServiceController.instance().exists( _selection.getModule(), webServiceName );
  }

  public String getRelativeClassName()
  {
    return _className.getText();
  }

  public String getWebServiceName()
  {
    return _className.getText();
  }

}
