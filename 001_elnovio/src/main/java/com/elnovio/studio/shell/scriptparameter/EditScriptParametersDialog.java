/*
 * A modal Swing dialog that lists, filters, creates, updates and deletes script parameters through
 * ScriptParameterController. The filter pane at the top sends a name and a type to the table
 * model's refresh, and the table shows name, type and value columns. Selecting a row copies its
 * values into the edit form at the bottom. Saving or deleting sends a ScriptParameterPack along
 * with the module from getModule, then unloads the ScriptParameters type info, reloads the table
 * and clears the form. The selected type and the remote connection state together decide whether
 * the value field opens a group, user or calendar picker or allows plain typing, and the dialog
 * stays registered with the connection manager until it is disposed.
 */
package com.elnovio.studio.shell.scriptparameter;

import com.elnovio.pl.domain.community.GroupBase;
import com.elnovio.pl.domain.community.UserBase;
import com.elnovio.pl.system.gosu.entity.ScriptParameterPack;
import com.elnovio.pl.system.gosu.enums.ScriptParameterType;
import com.elnovio.pl.system.rule.ScriptParameterController;
import com.elnovio.studio.IValuePopup;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.editor.CalendarPopup;
import com.elnovio.studio.editor.GroupTreePopup;
import com.elnovio.studio.remote.IConnectionListener;
import com.elnovio.studio.remote.RemoteConnectionManager;
import com.elnovio.studio.shell.StudioConfiguration;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.util.DateConverterUtil;

import gw.api.scm.ScmAdapterException;
import gw.lang.ScriptParameters;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

import org.apache.commons.lang.StringUtils;

public class EditScriptParametersDialog extends JDialog implements IConnectionListener {

  private boolean _bOk;

  /**
   * Gates mouse clicks on the value field and on its icon. toggleValueIconState sets it: true for
   * datetime, true for user or group while connected, and false otherwise.
   */
  private boolean _valueIconEnabled;

  private ScriptParameterTableModel _scriptParameterTableModel;

  /**
   * Builds a modal dialog. The table model is created before configUI because getTablePane binds
   * the table to it, and the model's constructor loads it right away. Field initialisers such as
   * the edit widgets have already run when this body executes. The connection listener is added
   * last, after the value keymap exists, and dispose removes it again.
   */
  public EditScriptParametersDialog( Frame owner ) throws HeadlessException {
    super( owner, StudioDisplayKeys.instance().resolve( "EditScriptParametersDialog.Script_Parameters", new String[0] ), true );
    _bOk = true;
    _scriptParameterTableModel = new ScriptParameterTableModel();
    configUI();
    StudioUtilities.centerWindowInFrame( this, owner );
    RemoteConnectionManager.instance().addConnectionListener( this );
  }

  public boolean isOk() {
    return _bOk;
  }

  /**
   * Lays out the three panes from top to bottom: filter, scrolling table, edit form.
   */
  private void configUI() {
    JComponent contentPane = (JComponent)getContentPane();
    contentPane.setLayout( new BorderLayout() );

    setSize( 500, 600 );

    contentPane.add( getSearchPane(), BorderLayout.NORTH );
    contentPane.add( getTablePane(), BorderLayout.CENTER );
    contentPane.add( getEditPane(), BorderLayout.SOUTH );

  }

  /**
   * All four connection callbacks do the same thing: they re-evaluate the value field bindings and
   * the value icon, since their user and group states depend on isConnected().
   */
  public void connecting() {
    refreshValueFieldState();
  }

  public void connected() {
    refreshValueFieldState();
  }

  public void disconnecting() {
    refreshValueFieldState();
  }

  public void disconnected() {
    refreshValueFieldState();
  }

  /**
   * Enables the popup key bindings only for the group or user type while connected. For example,
   * group while connected gives true, while group offline or the string type gives false. The icon
   * is then updated from the same type. The cast inside needs an item to be selected in the type
   * box.
   */
  private void refreshValueFieldState() {
    ScriptParameterType type = getScriptParameterTypeFromSelectedItem( _typeBox );
    setValueFieldBindings( ( ScriptParameterType.getScriptParameterTypeInstance( "group" ).equals( type ) ||
        ScriptParameterType.getScriptParameterTypeInstance( "user" ).equals( type ) ) &&
        RemoteConnectionManager.instance().isConnected() );
    toggleValueIconState( type );
  }

  /**
   * Removes the dialog from the connection manager's listeners so that later connection events no
   * longer reach it. close() also ends up here.
   */
  public void dispose() {
    super.dispose();
    RemoteConnectionManager.instance().removeConnectionListener( this );
  }

  /**
   * Shared by the Enter key of the name filter field and the Apply Filter button.
   */
  private class RefreshTableAction extends AbstractAction {
    public void actionPerformed( ActionEvent e ) {
      refreshTable();
    }
  }

  /**
   * Filter inputs, read by refreshTable and by the save check that compares the edited parameter
   * against the active filter.
   */
  private JTextField _searchNameField = new JTextField();
  private JComboBox _searchTypeBox = new JComboBox();

  /**
   * Builds the filter box: a two-row grid of label and input (name first, then type) above a row
   * holding the Apply Filter and Show All buttons.
   */
  private JComponent getSearchPane() {
    JComponent searchPanel = new Box( BoxLayout.Y_AXIS );
    searchPanel.setBorder( new TitledBorder( StudioDisplayKeys.instance().resolve( "EditScriptParametersDialog.Filter", new String[0] ) ) );

    JPanel nameTypePanel = new JPanel( new GridBagLayout() );
    GridBagConstraints c = new GridBagConstraints();

    // name search field
    JLabel label = new JLabel( StudioDisplayKeys.instance().resolve( "EditScriptParametersDialog.Find_parameter_names_co", new String[0] ) );
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridheight = 1;
    c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = new Insets( 0, 4, 4, 4 ); // top margin of 0 to align with header cell
    nameTypePanel.add( label, c );

    // A new keymap whose parent is the field's current one, so normal editing keys still work and
    // only Enter is redirected to reload the table.
    Keymap searchKeymap = JTextField.addKeymap("SearchKeymap", _searchNameField.getKeymap());
    searchKeymap.addActionForKeyStroke( KeyStroke.getKeyStroke( '\n' ), new RefreshTableAction() );
    _searchNameField.setKeymap( searchKeymap );

    _searchNameField.setAlignmentX( JLabel.LEFT_ALIGNMENT );
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridheight = 1;
    c.gridwidth = 1;
    c.gridx = 1;
    c.gridy = 0;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.insets = new Insets( 0, 4, 4, 4 ); // margin for right edge to match padding around components
    nameTypePanel.add( _searchNameField, c );


    // type search field
    label = new JLabel( StudioDisplayKeys.instance().resolve( "EditScriptParametersDialog.Type_of_parameter_to_fi", new String[0] ) );
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridheight = 1;
    c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = 1;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = new Insets( 0, 4, 8, 4 ); // bottom margin of 8 to separate from button row below
    nameTypePanel.add( label, c );

    ScriptParameterTypeWrapper[] scriptParameterTypeWrappers = buildScriptParameterTypeWrappers();

    DefaultComboBoxModel searchModel = new DefaultComboBoxModel( scriptParameterTypeWrappers );
    // The none entry goes first, so index 0 means no type filter. Its wrapped type is null, which
    // refreshTable turns into an empty type code.
    searchModel.insertElementAt( ScriptParameterTypeWrapper.NONE_SELECTED, 0 );
    _searchTypeBox.setModel( searchModel );
    _searchTypeBox.setSelectedIndex( 0 );

    // Added after the model is filled and index 0 is selected, so setup fires no reload. After
    // that, any change of selection in the type box, which DefaultComboBoxModel reports as
    // contentsChanged, reloads the table at once.
    searchModel.addListDataListener( new ListDataListener() {
      public void contentsChanged( ListDataEvent e ) {
        refreshTable();
      }

      public void intervalAdded( ListDataEvent e ) {
        refreshTable();
      }

      public void intervalRemoved( ListDataEvent e ) {
        refreshTable();
      }
    } );

    _searchTypeBox.setAlignmentX( JLabel.LEFT_ALIGNMENT );
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridheight = 1;
    c.gridwidth = 1;
    c.gridx = 1;
    c.gridy = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.insets = new Insets( 0, 4, 8, 4 ); // margin for right edge to match padding around components
    nameTypePanel.add( _searchTypeBox, c );

    // finish with buttons
    Box buttonPanel = new Box( BoxLayout.X_AXIS );
    JButton searchButton = new JButton( StudioDisplayKeys.instance().resolve( "EditScriptParametersDialog.Apply_Filter", new String[0] ) );
    searchButton.addActionListener( new RefreshTableAction() );
    buttonPanel.add( searchButton );
    JButton clearButton = new JButton( StudioDisplayKeys.instance().resolve( "EditScriptParametersDialog.Show_All", new String[0] ) );
    clearButton.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        // Clearing the text fires no reload, and resetting the index fires one only when it was
        // not already 0, so refreshTable is called explicitly to apply the empty name.
        _searchNameField.setText( "" );
        _searchTypeBox.setSelectedIndex( 0 );
        refreshTable();
      }
    } );
    buttonPanel.add( clearButton );

    // finally assemble all sub-panels above into the main filter panel
    searchPanel.add( nameTypePanel );
    searchPanel.add( buttonPanel );
    return searchPanel;
  }

  private JTable _paramTable;

  private JComponent getTablePane() {
    // The table starts with an empty column model and then builds its columns from the table
    // model's three column names.
    _paramTable = new JTable( _scriptParameterTableModel, new DefaultTableColumnModel() );
    _paramTable.setSize( 400, 400 );
    _paramTable.createDefaultColumnsFromModel();
    final ListSelectionModel selectionModel = _paramTable.getSelectionModel();
    selectionModel.addListSelectionListener(
        new ListSelectionListener() {
          public void valueChanged( ListSelectionEvent e ) {
            // Index -1 means the selection was cleared, as happens when the name field gains focus
            // or the table data is reloaded. In that case the edit fields are left as they are.
            int index = selectionModel.getMinSelectionIndex();
            if ( index == -1 ) {
              return;
            }

            _nameField.setText( _scriptParameterTableModel.getValueAt( index, 0 ).toString() );
            // The type column holds a code string. It is turned back into a type and wrapped, and
            // because wrappers compare by their type, the combo box selects its own matching
            // entry. That selection change then fires the type model listener, which updates the
            // bindings and the icon.
            _typeBox.setSelectedItem( new ScriptParameterTypeWrapper( ScriptParameterType.getScriptParameterTypeInstance( (String)_scriptParameterTableModel.getValueAt( index, 1 ) ) ) );
            Object value = _scriptParameterTableModel.getValueAt( index, 2 );
            // A null value shows as an empty field. Focus then moves to the value field with its
            // text selected, so typing replaces it.
            _valueField.setText( value == null
                ? ""
                : value.toString() );
            _valueField.requestFocus();
            _valueField.selectAll();
          }
        }
    );

    return new JScrollPane( _paramTable,
        ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
  }

  /**
   * Edit form widgets shared by the save, delete, reset and popup code. As field initialisers,
   * they exist before configUI runs.
   */
  private final JTextField _nameField = new JTextField( 30 );
  private final JComboBox _typeBox = new JComboBox();
  private final JTextField _valueField = new JTextField( 30 );
  /**
   * Starts hidden with an empty image. toggleValueIconState swaps in a user, group or calendar
   * picture.
   */
  private final JLabel _valueIcon = new JLabel( StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/empty16x16.gif" ) );

  /**
   * Characters a parameter name may not contain. SaveParameterAction rejects a name such as "max
   * retries" because it holds a space.
   */
  static private char[] g_whitespace = {' ', '\t', '\n', '\r', '\f'};

  /**
   * The module passed to every update and delete: the shell's product code in internal mode,
   * otherwise the fixed value "configuration".
   */
  private String getModule() {
    if (StudioConfiguration.getInstance().isInInternalMode()) {
      return IShell.GET.instance().getProductCode();
    } else {
      return "configuration";
    }
  }

  /**
   * Bound to the Save button and to Enter in the name and value fields.
   */
  private class SaveParameterAction extends AbstractAction {
    public void actionPerformed( ActionEvent e ) {
      // Stops the save with a message when the name is empty or contains any of the whitespace
      // characters.
      if ( StringUtils.isEmpty( _nameField.getText() ) ||
          !StringUtils.containsNone( _nameField.getText(), g_whitespace ) ) {
        JOptionPane.showMessageDialog(
            EditScriptParametersDialog.this,
            StudioDisplayKeys.instance().resolve( "EditScriptParametersDialog.The_name_of_a_parameter", new String[0] )
        );
        return;
      }

      // if there is a search criteria defined, then check that it this param remains included
      if ( ( !StringUtils.isEmpty( _searchNameField.getText() ) && !StringUtils.contains( _nameField.getText(), _searchNameField.getText() ) ) ||
          ( _searchTypeBox.getSelectedIndex() > 0 && !_typeBox.getSelectedItem().equals( _searchTypeBox.getSelectedItem() ) ) ) {
        JOptionPane.showMessageDialog(
            EditScriptParametersDialog.this,
            StudioDisplayKeys.instance().resolve( "EditScriptParametersDialog.The_name_or_type_of_the", new String[0] )
        );
      }

      try {
        // The type string is the wrapper's toString, which for a real type is that type's own
        // toString. The value is sent exactly as typed.
        ScriptParameterPack scriptPack = new ScriptParameterPack( _nameField.getText(), _typeBox.getSelectedItem().toString(), _valueField.getText() );
        // An empty or null reason means success. Anything else is appended to the localised
        // failure message.
        String failureReason = ScriptParameterController.instance().update( scriptPack, getModule() );
        if ( StringUtils.isEmpty( failureReason ) ) {
          // On success, the ScriptParameters type info is dropped so it is rebuilt with the new
          // parameter. The table is then reloaded under the current filter, the form is cleared,
          // and the frame is flagged as needing a server restart.
          unloadTypeInfo();
          refreshTable();
          resetEditFields();
          StudioFrame.instance().setRequiresServerRestart( true );
        } else {
          JOptionPane.showMessageDialog(
              EditScriptParametersDialog.this,
              StudioDisplayKeys.instance().resolve( "EditScriptParametersDialog.The_parameter_could_not", new String[0] ) + failureReason
          );
        }
      } catch (ScmAdapterException sae) {
        // Errors from the source control adapter are shown to the user instead of propagating out
        // of the event handler.
        MessageDisplay.displayError(sae.getMessage());
      }
    }
  }

  /**
   * Deletes the parameter named in the form after a yes/no confirmation. An empty name does
   * nothing, and answering anything but yes leaves the parameter and the form untouched.
   */
  private class DeleteParameterAction implements ActionListener {
    public void actionPerformed( ActionEvent e ) {
      if ( StringUtils.isEmpty( _nameField.getText() ) ) {
        return;
      } else {
        try {
          if ( JOptionPane.YES_OPTION != MessageDisplay.displayConfirmation(
              StudioDisplayKeys.instance().resolve( "EditScriptParametersDialog.Are_you_sure_you_want_t", new String[0] ),
              JOptionPane.YES_NO_OPTION
          ) ) {
            return;
          }

          // The pack carries the current form values, with the type given as the wrapper's
          // toString.
          ScriptParameterController.instance().delete(
              new ScriptParameterPack(
                  _nameField.getText(),
                  _typeBox.getSelectedItem().toString(),
                  _valueField.getText() ),
              getModule()
          );
          unloadTypeInfo();
        } catch (ScmAdapterException sae) {
          MessageDisplay.displayError(sae.getMessage());
        }

        // Placed outside the try, so the table is reloaded and the form cleared even when the
        // delete threw an SCM error.
        refreshTable();
        resetEditFields();
      }
    }
  }

  /**
   * Unloads the type system's info for ScriptParameters so the next use reloads it and sees the
   * saved or deleted parameter.
   */
  private void unloadTypeInfo() {
    IType scriptParametersType = TypeSystem.get( ScriptParameters.class );
    scriptParametersType.unloadTypeInfo();
  }

  /**
   * Clears the form for a new parameter of type string, selected through an equal wrapper. When
   * this changes the type, the type listener hides the icon and drops the popup bindings. Focus
   * goes to the name field, whose focus handler clears the table selection.
   */
  private void resetEditFields() {
    _nameField.setText("");
    _typeBox.setSelectedItem( new ScriptParameterTypeWrapper( ScriptParameterType.getScriptParameterTypeInstance( "string" ) ) );
    _valueField.setText("");
    _nameField.requestFocus();
  }

  /**
   * Opens a picker anchored at the start of the value field. Group opens a group tree and user
   * opens a user tree. Datetime opens a calendar only when the icon was clicked, so clicks and
   * keys in the text field never open the calendar. Any other type opens nothing.
   */
  private void showValuePopup(boolean iconClicked) {
    JPopupMenu valuePopup = null;

    // popup menu to edit group param types
    if ( ScriptParameterType.getScriptParameterTypeInstance( "group" ).equals(
        getScriptParameterTypeFromSelectedItem( _typeBox ) ) ) {
      valuePopup = new GroupTreePopup( GroupBase.TYPE.get(), null );
    }  else if ( ScriptParameterType.getScriptParameterTypeInstance( "user" ).equals(
        getScriptParameterTypeFromSelectedItem( _typeBox ) ) ) {
      valuePopup = new GroupTreePopup( UserBase.TYPE.get(), null );
    } else if ( ScriptParameterType.getScriptParameterTypeInstance( "datetime" ).equals(
        getScriptParameterTypeFromSelectedItem( _typeBox ) ) &&
        iconClicked ) {
      // The calendar starts at the date parsed from the field text, or at the current time when
      // nothing parses.
      Date initDate = setDateFromString( _valueField.getText() );
      valuePopup = new CalendarPopup(initDate, null);
    }

    if (valuePopup != null) {
      try {
        // modelToView(0) gives the rectangle of the first character, so the popup appears at the
        // start of the text. It can throw BadLocationException, which is handled below.
        Rectangle rcCaretBounds = _valueField.modelToView( 0 );
        valuePopup.show( _valueField, rcCaretBounds.x, rcCaretBounds.y );

        ((IValuePopup)valuePopup).addNodeChangeListener(new ChangeListener() {
          public void stateChanged(ChangeEvent e) {
            _valueField.setText(((String)e.getSource()));
            _valueField.requestFocus();
            // After the new text is set, focus is requested, the focus workaround runs, and the
            // whole value is selected so the next keystroke replaces it.
            fixSwingFocusBugWhenPopupCloses();
            _valueField.selectAll();
          }
        });
      }
      catch( BadLocationException e1 ) {
        StudioFrame.handleUncaughtException(e1);
      }
    }
  }

  private static SimpleDateFormat _shortDateFormat = new SimpleDateFormat("yyyy-MM-dd");
  private static SimpleDateFormat _longDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  /**
   * Fallback patterns for setDateFromString: date only, date and time, and the pattern that
   * Date.toString produces.
   */
  private static SimpleDateFormat _extendedDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");

  /**
   * Turns the field text into a start date for the calendar. It tries DateConverterUtil first and
   * then the SimpleDateFormat parsers, ignoring every parse failure. When none of them yields a
   * date it returns the current time, so the result is never null.
   */
  private Date setDateFromString(String value) {
    java.util.Date initDate = null;
    try {
      // Any exception from the converter is swallowed, so an empty or unusual string simply moves
      // on to the next parser.
      initDate = DateConverterUtil.getSharedInstance().convertStringToDate(value);
    } catch(Exception e) {
      // ignore
    }
    if (initDate == null) {
      try {
        initDate = _extendedDateFormat.parse(value);
      } catch(ParseException e) {
        // ignore
      }
    }
    try {
      initDate = SimpleDateFormat.getInstance().parse(value);
    } catch(ParseException e) {
      // ignore
    }
    if (initDate == null) {
      try {
        initDate = _shortDateFormat.parse(value);
      } catch(ParseException e) {
        // ignore
      }
    }
    if (initDate == null) {
      try {
        initDate = _longDateFormat.parse(value);
      } catch(ParseException e) {
        // ignore
      }
    }
    if (initDate == null)
      initDate = new Date();
    return initDate;
  }

  /**
   * Opens the value popup as if the field had been clicked, so the calendar is not offered.
   */
  private class ValuesFieldPopupAction extends AbstractAction {
    public void actionPerformed( ActionEvent e ) {
      showValuePopup(false);
    }
  }

  /**
   * Edits the shared keymap named "ValueFieldMap", which getEditPane creates and installs on the
   * value field, so it must exist before this runs. When enabled, Delete, Backspace and every
   * other typed key open the group or user picker instead of editing the text. When disabled, all
   * bindings are removed and the default action is cleared, so typing falls back to the parent
   * keymap.
   */
  private void setValueFieldBindings(boolean popupEnabled) {
    Keymap km = JTextComponent.getKeymap( "ValueFieldMap" );
    if (popupEnabled) {
      km.addActionForKeyStroke( KeyStroke.getKeyStroke( KeyEvent.VK_DELETE, 0 ), new ValuesFieldPopupAction() );
      km.addActionForKeyStroke( KeyStroke.getKeyStroke( KeyEvent.VK_BACK_SPACE, 0 ), new ValuesFieldPopupAction() );
      km.setDefaultAction( new ValuesFieldPopupAction() );
    } else {
      km.removeBindings();
      km.setDefaultAction(null);
    }

    // Enter is added in both branches because removeBindings also drops it. Here it saves the
    // parameter.
    km.addActionForKeyStroke( KeyStroke.getKeyStroke('\n'), new SaveParameterAction() );
  }

  /**
   * Sets the icon beside the value field for the given type and updates _valueIconEnabled. The
   * tooltip is cleared first so the offline hint does not linger after switching types or
   * connecting.
   */
  private void toggleValueIconState(ScriptParameterType selectedScriptParameterType) {
    _valueIcon.setToolTipText(null);

    if (ScriptParameterType.getScriptParameterTypeInstance( "user" ).equals(selectedScriptParameterType)) {
      _valueIcon.setVisible(true);
      // Browsing users needs a server connection. When offline, the icon is shown greyed with a
      // hint and clicks are ignored.
      if (RemoteConnectionManager.instance().isConnected()) {
        _valueIcon.setIcon(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/user.png"));
        _valueIconEnabled = true;
      } else {
        _valueIcon.setIcon(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/user_disabled.png"));
        _valueIcon.setToolTipText("You must connect to a server in order to browse users.");
        _valueIconEnabled = false;
      }
    } else if (ScriptParameterType.getScriptParameterTypeInstance( "group" ).equals(selectedScriptParameterType)) {
      _valueIcon.setVisible(true);
      // The group branch follows the same rule as users: enabled only while connected.
      if (RemoteConnectionManager.instance().isConnected()) {
        _valueIcon.setIcon(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/group.png"));
        _valueIconEnabled = true;
      } else {
        _valueIcon.setIcon(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/group_disabled.png"));
        _valueIcon.setToolTipText("You must connect to a server in order to browse groups.");
        _valueIconEnabled = false;
      }
    } else if (ScriptParameterType.getScriptParameterTypeInstance( "datetime" ).equals(selectedScriptParameterType)) {
      // The calendar does not depend on the connection, so datetime always enables the icon.
      _valueIcon.setVisible(true);
      _valueIcon.setIcon(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/calendar_icon.gif"));
      _valueIconEnabled = true;
    } else {
      // Any other type, including null, hides the icon and blocks popups.
      _valueIcon.setVisible(false);
      _valueIconEnabled = false;
    }
  }

  /**
   * Builds the edit form: a grid with labels in column 0 and inputs in column 1 for the name, type
   * and value rows, plus a column of New, Save and Delete buttons on the right.
   */
  private JComponent getEditPane() {
    JPanel editPanel = new JPanel( new BorderLayout() );
    editPanel.setBorder( new TitledBorder( StudioDisplayKeys.instance().resolve( "EditScriptParametersDialog.Parameter", new String[0] ) ) );

    JPanel centerPanel = new JPanel( new BorderLayout() );

    JPanel nameTypeValuePanel = new JPanel( new GridBagLayout() );
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets( 2, 2, 2, 2 );

    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 1.0f;
    gbc.fill = GridBagConstraints.NONE;

    gbc.gridy = 0;
    gbc.gridx = 0;
    nameTypeValuePanel.add(new JLabel(StudioDisplayKeys.instance().resolve( "EditScriptParametersDialog.Name__", new String[0] ), SwingConstants.RIGHT), gbc);

    // A keymap layered on the field's own that adds only Enter, bound to save.
    Keymap nameMap = JTextComponent.addKeymap("NameFieldMap", _nameField.getKeymap());
    nameMap.addActionForKeyStroke(KeyStroke.getKeyStroke('\n'), new SaveParameterAction());
    _nameField.setKeymap(nameMap);

    _nameField.addFocusListener(new FocusListener() {

      public void focusGained( FocusEvent e ) {
        // Clearing the table selection means typing a name starts with no row selected. The
        // selection listener ignores the resulting -1.
        _paramTable.getSelectionModel().clearSelection();
      }

      // On leaving the name field, selects the table row whose name equals the typed one, if there
      // is one. That selection loads the row's type and value through the selection listener, so
      // typing an existing name shows its stored value. If the name already equals the selected
      // row's name, nothing changes.
      public void focusLost(FocusEvent e) {
        String currentName = _nameField.getText();
        String currentSelection = _paramTable.getSelectionModel().isSelectionEmpty()
            ? ""
            : (String)_scriptParameterTableModel.getValueAt(_paramTable.getSelectedRow(), 0);
        
        if (currentName.equals(currentSelection)) {
          return;
        }

        // deselect params table and then select a matching row for
        // changed name (if any)
        _paramTable.getSelectionModel().clearSelection();

        // The match is exact and case-sensitive, and the first matching row wins. If no row
        // matches, the table stays unselected and the form keeps its values.
        for (int i = 0; i < _scriptParameterTableModel.getRowCount(); i++) {
          if (currentName.equals(_scriptParameterTableModel.getValueAt(i, 0))) {
              _paramTable.getSelectionModel().setSelectionInterval(i, i);
              return;
          }
        }
      }
    });

    gbc.gridx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    nameTypeValuePanel.add(_nameField, gbc);

    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridy = 1;
    gbc.gridx = 0;
    nameTypeValuePanel.add(new JLabel(StudioDisplayKeys.instance().resolve( "EditScriptParametersDialog.Type__", new String[0] ), SwingConstants.RIGHT), gbc);

    ScriptParameterTypeWrapper[] scriptParameterTypeWrappers = buildScriptParameterTypeWrappers();
    // The same type list as the filter, but without the none entry.
    DefaultComboBoxModel typeModel = new DefaultComboBoxModel( scriptParameterTypeWrappers);
    // Each of the three events applies the same update as refreshValueFieldState, and selection
    // changes arrive as contentsChanged. The model picked its first item when it was built, before
    // this listener existed, so that initial selection fires nothing.
    typeModel.addListDataListener( new ListDataListener() {
      public void contentsChanged( ListDataEvent e ) {
        setValueFieldBindings( ( ScriptParameterType.getScriptParameterTypeInstance( "group" ).equals(
            getScriptParameterTypeFromSelectedItem( _typeBox ) ) ||
            ScriptParameterType.getScriptParameterTypeInstance( "user" ).equals(
            getScriptParameterTypeFromSelectedItem( _typeBox ) ) ) &&
            RemoteConnectionManager.instance().isConnected() );
        toggleValueIconState( getScriptParameterTypeFromSelectedItem( _typeBox ) );
      }

      public void intervalAdded( ListDataEvent e ) {
        setValueFieldBindings( ( ScriptParameterType.getScriptParameterTypeInstance( "group" ).equals(
            getScriptParameterTypeFromSelectedItem( _typeBox ) ) ||
            ScriptParameterType.getScriptParameterTypeInstance( "user" ).equals(
            getScriptParameterTypeFromSelectedItem( _typeBox ) ) ) &&
            RemoteConnectionManager.instance().isConnected() );
        toggleValueIconState( getScriptParameterTypeFromSelectedItem( _typeBox ) );
      }

      public void intervalRemoved( ListDataEvent e ) {
        setValueFieldBindings( ( ScriptParameterType.getScriptParameterTypeInstance( "group" ).equals(
            getScriptParameterTypeFromSelectedItem( _typeBox ) ) ||
            ScriptParameterType.getScriptParameterTypeInstance( "user" ).equals(
            getScriptParameterTypeFromSelectedItem( _typeBox ) ) ) &&
            RemoteConnectionManager.instance().isConnected() );
        toggleValueIconState( getScriptParameterTypeFromSelectedItem( _typeBox ) );
      }
    } );
    _typeBox.setModel( typeModel );
    gbc.gridx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    nameTypeValuePanel.add(_typeBox, gbc);

    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridy = 2;
    gbc.gridx = 0;
    nameTypeValuePanel.add(new JLabel(StudioDisplayKeys.instance().resolve( "EditScriptParametersDialog.Value_", new String[0] ), SwingConstants.RIGHT), gbc);

    // Registered under a name because setValueFieldBindings looks the keymap up by that name. Its
    // parent is the field's default keymap.
    Keymap valueMap = JTextComponent.addKeymap("ValueFieldMap", _valueField.getKeymap());
    _valueField.setKeymap(valueMap);

    // Clicking in the field opens only the group or user picker, and only while the icon is
    // enabled.
    _valueField.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (_valueIconEnabled) {
          showValuePopup(false);
        }
      }
    });

    JPanel valuePanel = new JPanel ( new BorderLayout() );

    valuePanel.add(_valueField, BorderLayout.CENTER);

    _valueIcon.setVisible(false);
    // Clicking the icon passes true, which also allows the datetime calendar.
    _valueIcon.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (_valueIconEnabled) {
          showValuePopup(true);
        }
      }
    });
    valuePanel.add( _valueIcon, BorderLayout.EAST );

    gbc.gridx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    nameTypeValuePanel.add(valuePanel, gbc);

    Box buttonBox = new Box(BoxLayout.Y_AXIS);
    JButton newButton = new JButton(StudioDisplayKeys.instance().resolve( "EditScriptParametersDialog.New", new String[0] ));
    newButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // New only clears the form. Nothing is stored until Save.
        resetEditFields();
      }
    });
    buttonBox.add(newButton);

    JButton saveButton = new JButton(StudioDisplayKeys.instance().resolve( "EditScriptParametersDialog.Save", new String[0] ));
    saveButton.addActionListener(new SaveParameterAction());
    buttonBox.add(saveButton);

    JButton deleteButton = new JButton(StudioDisplayKeys.instance().resolve( "EditScriptParametersDialog.Delete", new String[0] ));
    deleteButton.addActionListener(new DeleteParameterAction());
    buttonBox.add(deleteButton);

    centerPanel.add(nameTypeValuePanel, BorderLayout.CENTER);
    editPanel.add(centerPanel, BorderLayout.CENTER);
    editPanel.add(buttonBox, BorderLayout.EAST);

    return editPanel;
  }

  /**
   * Reloads the table from the filter inputs. The none entry has a null type and is sent as an
   * empty type code, while the name text is sent as is.
   */
  private void refreshTable() {
    ScriptParameterType scriptParameterType = getScriptParameterTypeFromSelectedItem(_searchTypeBox);
    _scriptParameterTableModel.refresh( _searchNameField.getText(), scriptParameterType == null ? "" : scriptParameterType.getCode() );
  }

  /**
   * Hides and disposes the dialog. dispose also detaches the connection listener.
   */
  public void close() {
    setVisible( false );
    dispose();
  }

  /**
   * Table data kept as the list the controller returns, one ScriptParameterPack per row.
   */
  private static class ScriptParameterTableModel
      extends AbstractTableModel {

    private List _paramPackList;

    public ScriptParameterTableModel() {
      // Loads data at construction, with a null name and a null type.
      refresh( null, null );
    }

    /**
     * Replaces the whole list and fires a full data change. This makes JTable clear its selection,
     * so the selection listener sees -1 and the form keeps its values.
     */
    public void refresh( String name, String type ) {
      _paramPackList = ScriptParameterController.instance().getScriptParameters( name, type );

      fireTableDataChanged();
    }

    public int getColumnCount() {
      return 3;
    }

    public int getRowCount() {
      return _paramPackList.size();
    }

    /**
     * Column 0 is the name, column 1 the type code and column 2 the value, which may be null. Row
     * -1 and rows past the end are rejected with IllegalArgumentException.
     */
    public Object getValueAt( int rowIndex, int columnIndex ) {
      if ( rowIndex == -1 || rowIndex >= _paramPackList.size() ) {
        throw new IllegalArgumentException( "rowIndex out of bounds" );
      }

      ScriptParameterPack paramPack = (ScriptParameterPack)_paramPackList.get( rowIndex );
      switch ( columnIndex ) {
        case 0:
          return paramPack.getName();
        case 1:
          return paramPack.getType();
        case 2:
          return paramPack.getValue();
        default:
          throw new IllegalArgumentException( "Got an illegal column index: " + columnIndex );
      }
    }

    /**
     * Applies the same bounds check as getValueAt but returns the whole pack.
     */
    public ScriptParameterPack getParamPackAt( int rowIndex ) {
      if ( rowIndex == -1 || rowIndex >= _paramPackList.size() ) {
        throw new IllegalArgumentException( "rowIndex out of bounds" );
      }

      return (ScriptParameterPack)_paramPackList.get( rowIndex );
    }

    /**
     * Localised headers for the three columns, which JTable reads when building its columns.
     */
    public String getColumnName( int col ) {
      switch ( col ) {
        case 0:
          return StudioDisplayKeys.instance().resolve( "EditScriptParametersDialog.Name", new String[0] );
        case 1:
          return StudioDisplayKeys.instance().resolve( "EditScriptParametersDialog.Type", new String[0] );
        case 2:
          return StudioDisplayKeys.instance().resolve( "EditScriptParametersDialog.Value", new String[0] );
        default:
          throw new IllegalArgumentException( "Got an illegal column index: " + col );

      }
    }
  }

  // Dispatches a synthetic mouse press to the root pane so focus is restored after a popup closes
  void fixSwingFocusBugWhenPopupCloses() {

    StudioUtilities.rootPaneForComponent( this ).dispatchEvent(
        new MouseEvent(
            this, // eventSource
            MouseEvent.MOUSE_PRESSED, // eventType
            System.currentTimeMillis(), // when
            0, // modifiers
            3, // x
            3, // y
            1, // clickCount
            false // popupTrigger
        )
    );
  }

  /**
   * Unwraps the combo box's selected wrapper, so the none entry gives null. The cast assumes every
   * item is a wrapper and that something is selected.
   */
  private ScriptParameterType getScriptParameterTypeFromSelectedItem(JComboBox comboBox) {
    return ((ScriptParameterTypeWrapper) (comboBox.getSelectedItem())).getValue();
  }

  /**
   * Builds one wrapper per type, in the order ScriptParameterType returns them. Each call builds a
   * new array, so each combo box gets its own.
   */
  private ScriptParameterTypeWrapper[] buildScriptParameterTypeWrappers() {
    List scriptParameterTypes = ScriptParameterType.getScriptParameterTypes();
    ScriptParameterTypeWrapper[] result = new ScriptParameterTypeWrapper[scriptParameterTypes.size()];
    int i = 0;
    for (Object typeObject : scriptParameterTypes) {
      ScriptParameterType scriptParameterType = (ScriptParameterType) typeObject;
      result[i++] = new ScriptParameterTypeWrapper(scriptParameterType);
    }
    return result;
  }

  /**
   * A combo box item holding a type, or null for the filter's none entry.
   */
  private static class ScriptParameterTypeWrapper {
    static final ScriptParameterTypeWrapper NONE_SELECTED = new ScriptParameterTypeWrapper(null);

    private ScriptParameterType _value;

    ScriptParameterTypeWrapper(ScriptParameterType value) {
      _value = value;
    }

    ScriptParameterType getValue() {
      return _value;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof ScriptParameterTypeWrapper)) return false;

      ScriptParameterTypeWrapper scriptParameterTypeWrapper = (ScriptParameterTypeWrapper) o;

      return _value != null ? _value.equals(scriptParameterTypeWrapper._value) : scriptParameterTypeWrapper._value == null;
    }

    @Override
    public int hashCode() {
      return _value != null ? _value.hashCode() : 0;
    }

    @Override
    public String toString() {
      return _value == null
          ? StudioDisplayKeys.instance().resolve( "EditScriptParametersDialog._none_selected_", new String[0] )
          : _value.toString();
    }
  }
}
