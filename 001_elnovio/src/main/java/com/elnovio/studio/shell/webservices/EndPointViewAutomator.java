/*
 * Automation facade over an EndPointView: it reads and writes the name and WSDL fields, exposes
 * the selected settings tab, returns the end point's fingerprint and commits. Every panel call
 * goes through getEndPointPanel, so the view's main panel must already be generated.
 */
package com.elnovio.studio.shell.webservices;

import com.elnovio.studio.automation.DialogAutomator;
import com.elnovio.studio.automation.SafeAutomatorProxy;

import gw.util.fingerprint.FP64;

import java.io.IOException;

class EndPointViewAutomator implements IEndPointViewAutomator
{
  private EndPointView _endPointView;

  public EndPointViewAutomator( EndPointView endPointView )
  {
    _endPointView = endPointView;
  }

  public String getName()
  {
    return _endPointView.getEndPointPanel().getNameField().getText();
  }

  public void setName( String name )
  {
    _endPointView.getEndPointPanel().getNameField().setValue( name );
  }

  public String getWsdlLocation()
  {
    return _endPointView.getEndPointPanel().getWsdlLocationField().getText();
  }

  public void setWsdlLocation( String value )
  {
    _endPointView.getEndPointPanel().getWsdlLocationField().setText( value );
  }

  public IEndPointSettingsPanelAutomator getActiveSettingsPanel()
  {
    EndPointSettingsPanel selectedPanel = _endPointView.getEndPointPanel().getSelectedEndPointSettingsTab();
    // selectedPanel is null when no settings tab is selected, and it is passed to the panel
    // automator as it is.
    return SafeAutomatorProxy.get( IEndPointSettingsPanelAutomator.class, new EndPointSettingsPanelAutomator( selectedPanel ) );
  }

  public IEndPointSettingsPanelAutomator selectSettingsPanel( String env, String server )
  {
    return null;
  }

  public FP64 getFingerPrint()
  {
    return _endPointView.getEndPoint().getFingerprint();
  }

  public void clickGoBtn( boolean expectError )
  {
    // When an error dialog is expected, OK is clicked on it first, then the panel is refreshed.
    if( expectError )
    {
      DialogAutomator.instance().clickOk();
    }
    _endPointView.getEndPointPanel().refresh();
  }

  public void editWSDLUrl()
  {
    _endPointView.getEndPointPanel().editWSDLUrl();
  }

  public EndPointPanelBase getPanel()
  {
    return _endPointView.getEndPointPanel();
  }

  public void commit()
  {
    try
    {
      _endPointView.commitChanges();
    }
    catch( IOException e )
    {
      // commit on the interface declares no checked exception, so an IOException from
      // commitChanges is rethrown wrapped in a RuntimeException.
      throw new RuntimeException( e );
    }
  }
}
