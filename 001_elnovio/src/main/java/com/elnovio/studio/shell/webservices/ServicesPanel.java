/*
 * Builds the service definitions section of an endpoint view inside the given wrapper panel. It
 * has a title row with a Lookup Services button and a GridBag grid with one row per
 * EndPointService: a name label, a read-only actual URL, an override URL field and an enable
 * checkbox. Lookup rebuilds the services from the WSDL, then redraws the rows, marks the view
 * dirty and refreshes the tree node. A listener in each row writes override edits back to the
 * service with that name, and every write is allowed only when WebServiceController.shouldEdit
 * agrees.
 */
package com.elnovio.studio.shell.webservices;

import com.elnovio.pl.system.webservices.typeloader.EndPointService;
import com.elnovio.pl.system.webservices.typeloader.EndPointSettings;
import com.elnovio.pl.system.webservices.typeloader.IEndPoint;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.XPToolBarButton;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;

public class ServicesPanel {

  /**
   * Grid row of the last service row added; row 0 holds the headers.
   */
  private int _rowIndex;
  private JPanel _wrapperPanel;
  /**
   * Column indexes in _listPanel's grid; the four header labels fill columns 0 through 3.
   */
  private static final int NAME_COLUMN = 0;
  private static final int ACTUAL_URL_COLUMN = 1;
  private static final int OVERRIDE_URL_COLUMN = 2;
  private static final int ENABLE_OVERRIDE_COLUMN = 3;
  private static final int LOOKUP_BUTTON_COLUMN = 4;
  private JPanel _listPanel;
  private JPanel _servicesPanel;

  private WebServiceEndPointTree _treeNode;
  private IEndPoint _endPoint;
  private EndPointView _view;
  private EndPointSettings _endPointSettings;

  public ServicesPanel(final JPanel wrapperPanel, EndPointView view, WebServiceEndPointTree treeNode, IEndPoint endPoint,
                       EndPointSettings endPointSettings) {
    _treeNode = treeNode;
    _view = view;
    _endPoint = endPoint;
    _endPointSettings = endPointSettings;
    _wrapperPanel = wrapperPanel;
    _servicesPanel = new JPanel();
    _servicesPanel.setBorder( BorderFactory.createEmptyBorder());
    _servicesPanel.setLayout( new BoxLayout(_servicesPanel, BoxLayout.Y_AXIS));
    // BoxLayout ignores the BorderLayout constraint and stacks children in the order they are
    // added, so the title row stays above the list.
    _servicesPanel.add(createLookupButtonAndTitlePanel(), BorderLayout.NORTH);
    // The list panel is created here but is attached only once resetServices finds at least one
    // service.
    _listPanel = createServicesPanelAndHeaders();

    resetServices();

    wrapperPanel.add(_servicesPanel, BorderLayout.CENTER);
  }

  protected void resetServices() {
    // Resetting to 0 makes the first rebuilt service row land in row 1, under the headers.
    _rowIndex = 0;
    // The rows of the services shown before go; the headers, one per column, stay.
    while (_listPanel.getComponentCount() > ENABLE_OVERRIDE_COLUMN + 1) {
      // Each service adds four components, so with two services the panel holds 4 + 8 = 12 and
      // this loop removes 8.
      _listPanel.remove(_listPanel.getComponentCount() - 1);
    }
    List<EndPointService> services = getServices();
    for (int i = 0; i < services.size(); i++) {
      EndPointService service = services.get(i);
      addServiceTextField(service, i);
    }
    // The list is attached once, when it has no parent and there are services; after that it stays
    // attached even if a later reset finds none, and then shows only the headers.
    if (_listPanel.getParent() == null && services.size() > 0) {
      _servicesPanel.add(_listPanel, BorderLayout.CENTER);
    }
  }

  protected void lookupServices() {
    // When editing is refused nothing changes; otherwise the model is rebuilt before resetServices
    // reads it, and only then is the view marked dirty.
    if (WebServiceController.instance().shouldEdit(_treeNode, _endPoint)){
      _endPointSettings.buildServicesFromWSDL();
      resetServices();
      _view.setDirty(true);
      _treeNode.refresh(false);
    }
  }


  private JPanel createLookupButtonAndTitlePanel() {
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new GridBagLayout());
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    JLabel serviceDefnLabel = new JLabel(StudioDisplayKeys.instance().resolve("ServicesPanel.Service_Definitions"));
    WebServiceSwingUtil.makeLabelBold(serviceDefnLabel);
    // The title's weightx of 1 takes the spare width and pushes the lookup button to the right
    // edge.
    buttonPanel.add(serviceDefnLabel, newStretchyLayout(0,0, GridBagConstraints.CENTER));

    buttonPanel.add(createServiceLookupButton(), WebServiceSwingUtil.newBoxLayout(1,0, GridBagConstraints.EAST));
    return buttonPanel;
  }

  private JPanel createServicesPanelAndHeaders() {
    JPanel panel = new JPanel();
    panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    panel.setLayout(new GridBagLayout());
    // Called from the constructor while _rowIndex is still 0, so the headers sit in row 0.
    panel.add(new JLabel(StudioDisplayKeys.instance().resolve("ServicesPanel.Name")), WebServiceSwingUtil.newBoxLayout(NAME_COLUMN,_rowIndex, GridBagConstraints.WEST));
    panel.add(new JLabel(StudioDisplayKeys.instance().resolve("ServicesPanel.Actual_URL")), newStretchyLayout(ACTUAL_URL_COLUMN,_rowIndex, GridBagConstraints.WEST));
    panel.add(new JLabel(StudioDisplayKeys.instance().resolve("ServicesPanel.Override_URL")), newStretchyLayout(OVERRIDE_URL_COLUMN,_rowIndex, GridBagConstraints.WEST));
    panel.add(new JLabel(StudioDisplayKeys.instance().resolve("ServicesPanel.Enable")), WebServiceSwingUtil.newBoxLayout(ENABLE_OVERRIDE_COLUMN,_rowIndex, GridBagConstraints.EAST));
    return panel;
  }

  private void addServiceTextField(EndPointService service, int index) {
    // Incremented before use, so the first service goes in row 1 and the n-th in row n.
    _rowIndex++;
    String serviceName = service.getName();
    String actualURLStr = service.getActualURL();

    _listPanel.add(new JLabel(serviceName + ":"), WebServiceSwingUtil.newBoxLayout(NAME_COLUMN,_rowIndex, GridBagConstraints.WEST));

    GridBagConstraints bagConstraints = newStretchyLayout(ACTUAL_URL_COLUMN,_rowIndex, GridBagConstraints.WEST);

    // A null actual URL is shown as an empty field.
    JTextField actUrl = new JTextField(actualURLStr == null ? "" : actualURLStr);
    actUrl.setEditable(false);
    actUrl.setColumns(25);
    _listPanel.add(actUrl,bagConstraints);

    //make URL view field
    String overrideURL = service.getOverrideURL();
    JTextField urlField = new JTextField( overrideURL == null ? "" : overrideURL);

    // The override field is writable only while the override is enabled, and the checkbox starts
    // with the same state.
    urlField.setEditable(service.isOverrideEnabled());
    urlField.setColumns(25);
    _listPanel.add(urlField,newStretchyLayout(OVERRIDE_URL_COLUMN,_rowIndex, GridBagConstraints.WEST));

    JCheckBox editableCheckbox = new JCheckBox();
    editableCheckbox.setSelected(service.isOverrideEnabled());
    _listPanel.add(editableCheckbox,WebServiceSwingUtil.newBoxLayout( ENABLE_OVERRIDE_COLUMN,_rowIndex, GridBagConstraints.CENTER));

    ((AbstractDocument)urlField.getDocument()).setDocumentFilter(new EndPointDocumentFilter(WebServiceController.instance(), _treeNode, _endPoint));

    // One listener serves both typing and checkbox clicks for this row. It keeps the service name
    // and finds the service again on each event, so it writes to whichever service has that name
    // in the settings at that time.
    ServiceLocationDocListender listener = new ServiceLocationDocListender(urlField, editableCheckbox, service.getName());
    urlField.getDocument().addDocumentListener(listener);
    editableCheckbox.addActionListener(listener);
  }


  private JButton createServiceLookupButton() {
    XPToolBarButton button = new XPToolBarButton();
    AbstractAction action = new AbstractAction(
        (StudioDisplayKeys.instance().resolve("ServicesPanel.LookupServices")),
        StudioUtilities.loadIcon("com/elnovio/studio/resources/images/GoLtrHS.png")) {
      public void actionPerformed(ActionEvent e) {
        lookupServices();
      }
    };

    button.setAction(action);
    button.setText(StudioDisplayKeys.instance().resolve("ServicesPanel.Lookup_Services"));
    return button;
  }

  private GridBagConstraints newStretchyLayout(int x, int y, int anchor) {
    // weightx 1 with horizontal fill lets the URL columns share the extra width; insets of 2 on
    // every side space the cells.
    return new GridBagConstraints(x, y, 1, 1, 1.0, 0.0, anchor, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0);
  }

  private List<EndPointService> getServices() {
    return _endPointSettings.getServices();
  }

  /**
   * Keeps one row's override field, its checkbox and the service in step.
   */
  private class ServiceLocationDocListender implements DocumentListener, ActionListener {

    private JTextField _urlField;
    private JCheckBox _editCheckbox;
    private String _serviceName;
    /**
     * The checkbox state last accepted, read from the checkbox when the listener is created.
     */
    private boolean _editable = false;

    private ServiceLocationDocListender(JTextField urlField, JCheckBox editCheckbox, String serviceName) {
      _urlField = urlField;
      _editCheckbox = editCheckbox;
      _serviceName = serviceName;
      _editable = editCheckbox.isSelected();
    }

    public boolean isEditable() {
      return _editable;
    }

    /**
     * If shouldEdit refuses, the checkbox goes back to the last accepted state, so a refused tick
     * is undone on screen. For example, a user ticks the box, edit() returns false, and
     * setSelected(false) clears it again.
     */
    public void setEditable(boolean editable) {
      if (!edit()) {
        _editCheckbox.setSelected(_editable);
        return;
      }
      _editable = editable;
      _urlField.setEditable(_editable);
      EndPointService service = lookupService(_serviceName);
      // When no service has this name, the field's editability still changes but nothing is stored
      // and the view is not marked dirty.
      if(service != null) {
        service.setOverrideEnabled( _editable);
        _view.setDirty(true);
      }
    }

    private boolean edit() {
      return WebServiceController.instance().shouldEdit(_treeNode, _endPoint);
    }
    /**
     * Text is stored only while the override is enabled and editing is allowed, and it is trimmed,
     * so "  abc  " is stored as "abc".
     */
    public void insertUpdate(DocumentEvent e) {
      if(_editable) {
        if(edit()) {
          EndPointService service = lookupService(_serviceName);
          if(service != null) {
            service.setOverrideURL(_urlField.getText().trim());
            _view.setDirty(true);
          }
        }
      }
    }

    /**
     * Deletions take the same path as insertions, so the stored override always matches the
     * current trimmed text.
     */
    public void removeUpdate(DocumentEvent e) {
      if(_editable) {
        if(edit()) {
          EndPointService service = lookupService(_serviceName);
          if(service != null) {
            service.setOverrideURL(_urlField.getText().trim());
            _view.setDirty(true);
          }
        }
      }
    }

    /**
     * Attribute changes are ignored; only the text matters.
     */
    public void changedUpdate(DocumentEvent e) {
    }

    public void actionPerformed(ActionEvent e) {
      setEditable(_editCheckbox.isSelected());
    }
  }

  /**
   * Searches the services in order and returns the first one whose name is equal, or null when
   * none matches.
   */
  private EndPointService lookupService(String serviceName) {
    for (EndPointService service : getServices()) {
      if(service.getName().equals(serviceName)) {
        return service;
      }
    }
    return null;
  }
}
