/*
 * Builds the editing panel for one web-service endpoint. It lays out a grid top panel with the
 * WSDL location and name fields and, for a root endpoint, Refresh and Edit buttons; below it go
 * the settings tabs and a viewer that subclasses supply. Button actions pass through
 * WebServiceController.shouldEdit before anything changes. Once allowed, the view is put into
 * edit, the endpoint is saved, its WSDL graph may be fetched, the controller commits, and the
 * subclass is told through endPointWSDLLocationChanged. Text changes in the location field flow
 * straight into the endpoint and mark the view dirty.
 */
package com.elnovio.studio.shell.webservices;

import com.elnovio.pl.system.webservices.typeloader.EndPoint;
import com.elnovio.pl.system.webservices.typeloader.IEndPoint;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.ProgressFeedback;
import com.elnovio.studio.util.RegexPatternFormatter;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.XPToolBarButton;
import com.elnovio.util.ArgCheck;
import com.elnovio.studio.util.ExceptionUtil;

import gw.util.fingerprint.FP64;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;

public abstract class EndPointPanelBase extends JPanel
{
  /**
   * Endpoint shown by this panel; when it has no parent it counts as the root, and only then are
   * the Refresh and Edit buttons built.
   */
  protected IEndPoint _endPoint;
  protected JPanel _topPanel;
  protected WebServiceEndPointTree _treeNode;
  private JFormattedTextField _nameField;
  private JTextField _wsdlLoc;
  private EndPointView _view;
  private EndPointSettingsTabPanel _settingsTabBasePanel;

  /**
   * The four build methods fill _topPanel before it is added to the wrapper, and the settings tabs
   * go in wrapper row 1 under it. buildHTMLViewer is an abstract method called from this
   * constructor, so a subclass override runs before that subclass's own field initializers.
   */
  public EndPointPanelBase( EndPointView view, WebServiceEndPointTree treeNode, IEndPoint endPoint )
  {
    _view = view;
    _endPoint = endPoint;
    _treeNode = treeNode;

    setLayout( new BorderLayout() );

    // Create panel for holding WSDL fields and buttons
    final JPanel wrapperPanel = new JPanel();
    wrapperPanel.setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) );
    wrapperPanel.setLayout( new GridBagLayout() );

    _topPanel = new JPanel();
    _topPanel.setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) );
    _topPanel.setLayout( new GridBagLayout() );

    // Grid of _topPanel: location in row 0 and name in row 1, each with its label in column 0 and
    // field in column 1; Refresh takes column 2 and Edit column 3.
    buildWSDLLocationWidget();
    buildNameWidget();
    buildRefreshWidget();
    buildEditWidget();

    wrapperPanel.add( _topPanel, WebServiceSwingUtil.newStretchyLayout( 0, 0, GridBagConstraints.WEST ) );

    // Create settings panel
    _settingsTabBasePanel = new EndPointSettingsTabPanel( _view, _treeNode, _endPoint );
    wrapperPanel.add( _settingsTabBasePanel, WebServiceSwingUtil.newStretchyLayout( 0, 1, GridBagConstraints.WEST ) );

    add( wrapperPanel, BorderLayout.NORTH );

    buildHTMLViewer();

    setBorder(
      BorderFactory.createMatteBorder( 0, 1, 1, 1, UIManager.getColor( "controlShadow" ) ) );
  }

  protected abstract void buildHTMLViewer();

  /**
   * Refresh property
   */
  protected void buildRefreshWidget() {
    // Only a root endpoint, one with no parent, gets this button.
    if (_endPoint.getParent() == null) {
      final XPToolBarButton button = new XPToolBarButton();
      final AbstractAction action = new AbstractAction(
        StudioDisplayKeys.instance().resolve("EndPointPanelBase.Refresh"),
        StudioUtilities.loadIcon("com/elnovio/studio/resources/images/GoLtrHS.png")) {
        public void actionPerformed(ActionEvent e) {
          refresh();
        }
      };

      button.setAction(action);
      button.setText(StudioDisplayKeys.instance().resolve("EndPointPanelBase.Refresh"));

      GridBagConstraints constraints = WebServiceSwingUtil.newBoxLayout(2, 0, GridBagConstraints.NORTH);
      // Spanning three rows keeps the button beside the label and field rows instead of inside one
      // of them.
      constraints.gridheight = 3;
      _topPanel.add(button, constraints);
    }
  }

  /**
   * Edit property
   */
  protected void buildEditWidget() {
    if (_endPoint.getParent() == null) {
      final XPToolBarButton button = new XPToolBarButton();
      final AbstractAction action = new AbstractAction(
        StudioDisplayKeys.instance().resolve("EndPointPanelBase.Edit"),
        StudioUtilities.loadIcon("com/elnovio/studio/resources/images/GoLtrHS.png")) {
        public void actionPerformed(ActionEvent e) {
          editWSDLUrl();
        }
      };

      button.setAction(action);
      button.setText(StudioDisplayKeys.instance().resolve("EndPointPanelBase.Edit"));

      GridBagConstraints constraints = WebServiceSwingUtil.newBoxLayout(3, 0, GridBagConstraints.NORTH);
      constraints.gridheight = 3;
      _topPanel.add(button, constraints);
    }
  }

  /**
   * Name property
   */
  protected void buildNameWidget() {
    // Name label
    final JLabel nameLabel = new JLabel( StudioDisplayKeys.instance().resolve("EndPointPanelBase.Name_"));
    _topPanel.add(nameLabel, WebServiceSwingUtil.newBoxLayout(0, 1, GridBagConstraints.WEST));

    // The formatter pattern is a letter followed by word characters, e.g. "Svc_1" matches and
    // "1Svc" does not; the field is left read-only.
    final JFormattedTextField nameField = new JFormattedTextField(new RegexPatternFormatter(Pattern.compile("[a-zA-Z]\\w*")));
    _nameField = nameField;
    _nameField.setEditable(false);
    _nameField.setValue(_endPoint.getDisplayName());

    nameField.setColumns(25);
    _topPanel.add(nameField, WebServiceSwingUtil.newBoxLayout(1, 1, GridBagConstraints.WEST));
  }

  /**
   * WSDL Location property
   */
  protected void buildWSDLLocationWidget() {
    // Web service URL label
    final JLabel urlLabel = new JLabel( StudioDisplayKeys.instance().resolve("EndPointPanelBase.URL_" ));
    _topPanel.add( urlLabel, WebServiceSwingUtil.newBoxLayout( 0, 0, GridBagConstraints.WEST ) );

    // Web service URL text field
    _wsdlLoc = new JTextField( _endPoint.getWsdlLocation() == null ? "" : _endPoint.getWsdlLocation() );
    // The field above shows an empty string when the endpoint has no location.
    _wsdlLoc.setEditable(false);
    _topPanel.add( _wsdlLoc, WebServiceSwingUtil.newStretchyLayout( 1, 0, GridBagConstraints.WEST ) );

    ( (AbstractDocument) _wsdlLoc.getDocument() ).setDocumentFilter(
      new EndPointDocumentFilter( WebServiceController.instance(), _treeNode, _endPoint ) );

    // The document filter is installed before this listener, so later text changes, including
    // setText in editWSDLUrl, reach the filter first. Each insert or removal copies the whole text
    // into the endpoint and marks the view dirty; replacing "a" with "b" first stores "" and then
    // "b".
    _wsdlLoc.getDocument().addDocumentListener( new DocumentListener()
    {
      public void insertUpdate( DocumentEvent e )
      {
        _endPoint.setWsdlLocation( _wsdlLoc.getText() );
        _view.setDirty(true);
      }

      public void removeUpdate( DocumentEvent e )
      {
        _endPoint.setWsdlLocation( _wsdlLoc.getText() );
        _view.setDirty(true);
      }

      // Attribute-only changes leave the text as it is, so nothing is copied.
      public void changedUpdate( DocumentEvent e ) {}
    } );

    // Only the root endpoint can have its WSDL Location changed
    if (!isTopLevelEndPoint()) {
      _wsdlLoc.setEditable(false);
    }
  }

  private boolean isTopLevelEndPoint() {
    return _endPoint.getParent() == null;
  }

  /**
   * Reloads from the current location once shouldEdit approves. It saves the endpoint, fetches and
   * saves its WSDL graph, and commits before subclasses are notified. If shouldEdit declines,
   * nothing happens.
   */
  protected void refresh() {
    if (WebServiceController.instance().shouldEdit(_treeNode, _endPoint)) {
      _view.edit();
      _endPoint.save(_treeNode.getModule(), WebServiceController.getScmAdapter());
      _endPoint.fetchAndSaveWSDLGraph(_treeNode.getModule(), WebServiceController.getScmAdapter());
      WebServiceController.instance().commit();
      endPointWSDLLocationChanged();
    }
  }

  public void editWSDLUrl() {
    if (WebServiceController.instance().shouldEdit(_treeNode, _endPoint)) {
      // The result is read right after setVisible, so this relies on the dialog blocking until it
      // closes; cancelling leaves everything untouched.
      UpdateEndPointWSDLLocationDialog dialog = new UpdateEndPointWSDLLocationDialog(this, _wsdlLoc.getText());
      dialog.setVisible(true);
      if (!dialog.isOk()) {
        return;
      }
      String webServiceUrl = dialog.getWSDLLocation();
      ArgCheck.nonNull(webServiceUrl, StudioDisplayKeys.instance().resolve("EndPointPanelBase.WSDL_location"));
      final String wsdlUrl = webServiceUrl;
      FP64 newFingerprint = null;
      boolean updateAnyways = false;
      try {
        // A RuntimeException while the fingerprint for the new URL is computed switches to asking
        // the user whether to change the URL anyway.
        newFingerprint = (FP64) ProgressFeedback.runWithPossibleDialog(new Callable() {
          public Object call() throws Exception {
            return EndPoint.calculateFingerprintForWSDLLocation(wsdlUrl);
          }
        }, StudioDisplayKeys.instance().resolve("EndPointPanelBase.Retrieving_WSDL_from_", wsdlUrl));
      } catch (RuntimeException e) {
        // The message joins the localized heading for the URL, the message of the root cause found
        // by ExceptionUtil, and the localized confirmation question.
        String confirmMessage = StudioDisplayKeys.instance().resolve("EndPointPanelBase.The_WSDL_at_", wsdlUrl) + "\n" +
          ExceptionUtil.findExceptionCause(e).getMessage() + "\n\n\n" +
          StudioDisplayKeys.instance().resolve( "EndPointPanelBase.Change_URL_Confirmation" );
        int ret = MessageDisplay.displayConfirmation(confirmMessage, JOptionPane.YES_NO_OPTION);
        updateAnyways = ret == JOptionPane.YES_OPTION;
      }

      // With a fingerprint, the new location is saved and its WSDL graph fetched. If the user
      // chose Yes after a failure, the location is saved and committed without fetching the graph.
      // If the user chose No, or the fingerprint came back null without an exception, nothing
      // changes.
      if (newFingerprint != null) {
        _view.edit();
        // setText also reaches the document listener, which stores the text into the endpoint and
        // marks the view dirty before the explicit setWsdlLocation below.
        _wsdlLoc.setText(wsdlUrl);
        _endPoint.setWsdlLocation(wsdlUrl);
        _endPoint.save(_treeNode.getModule(), WebServiceController.getScmAdapter());
        _endPoint.fetchAndSaveWSDLGraph(_treeNode.getModule(), WebServiceController.getScmAdapter());
        WebServiceController.instance().commit();
        endPointWSDLLocationChanged();
      } else if (updateAnyways) {
        _view.edit();
        _wsdlLoc.setText(wsdlUrl);
        _endPoint.setWsdlLocation(wsdlUrl);
        _endPoint.save(_treeNode.getModule(), WebServiceController.getScmAdapter());
        WebServiceController.instance().commit();
        endPointWSDLLocationChanged();
      }
    }
  }

  /**
   * Called last in both refresh and editWSDLUrl, after the controller has committed.
   */
  protected abstract void endPointWSDLLocationChanged();

  /**
   * The asserts hold once the constructor has run, since it builds both fields whatever the
   * endpoint.
   */
  public JFormattedTextField getNameField()
  {
    assert _nameField != null;
    return _nameField;
  }

  public JTextField getWsdlLocationField()
  {
    assert _wsdlLoc != null;
    return _wsdlLoc;
  }

  public WebServiceController getController()
  {
    return WebServiceController.instance();
  }

  public EndPointView getView()
  {
    return _view;
  }

  public EndPointSettingsPanel getSelectedEndPointSettingsTab()
  {
    return _settingsTabBasePanel.getSelectedEndPointSettingsTab();
  }

}
