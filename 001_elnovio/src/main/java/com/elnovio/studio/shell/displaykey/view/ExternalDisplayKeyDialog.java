/*
 * Shows a modal dialog in which the user names a display key, picks a module when more than one is
 * offered, and enters either one value for the default application locale or one value per locale;
 * on OK it checks the name and saves the key through DisplayKeyController. The constructor creates
 * the two actions before building the form, because initUI binds them to Enter and Escape on the
 * panel, the name editor and each value area. The per-locale checkbox switches between the single
 * value area and the per-locale box, and its state decides which areas the OK action reads.
 * Because the dialog is modal, the constructor returns only once the dialog is hidden, and callers
 * then read createdKey and getDisplayKeyTypeName.
 */
package com.elnovio.studio.shell.displaykey.view;

import com.google.common.base.Objects;
import com.elnovio.commons.metadata.i18n.config.GWLocale;
import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.automation.DialogAutomator;
import com.elnovio.studio.project.ProjectProperties;
import com.elnovio.studio.shell.displaykey.DisplayKeyController;
import com.elnovio.studio.shell.displaykey.RootDisplayKeyResourceTree;
import com.elnovio.studio.shell.displaykey.model.DisplayKeyModel;
import com.elnovio.studio.shell.displaykey.model.RootDisplayKeyModel;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.ScrollablePanel;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.TextComponentUtil;

import gw.api.scm.ScmAdapterException;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.StringUtils;

/**
 * Dialog that creates an external display key.
 * The user gets to pick the name and value of the key.
 */
public class ExternalDisplayKeyDialog extends JDialog {

  /**
   * Starts as the proposed name, which may be null; the OK action overwrites it with the edited
   * text before checking it, so it can hold a rejected name if the user then cancels.
   */
  private String _displayKey;
  private AbstractAction _cancelAction;
  private AbstractAction _enterAction;
  private JComboBox _moduleSelection;
  private JTextArea _value;
  private JCheckBox _setPerLocale;
  /**
   * Maps each locale code to its text area; filled in initUI from the locales of the first
   * module's display keys.
   */
  private Map<String, JTextArea> _valuesPerLocale;
  private JComboBox _displayKeyName;
  /**
   * Set only after a successful save; stays false on Cancel, Escape, a rejected name or a failed
   * save.
   */
  private boolean _created;
  /**
   * When non-null, this text is prefilled into every value area and overrides any existing locale
   * values.
   */
  private String _possibleValue;
  private String[] _nearbyDisplayKeys;
  /**
   * When true, the name is shown read-only, the duplicate-key check is skipped, and value areas
   * are prefilled from the key's existing locale properties.
   */
  private boolean _allowExisting;

  public ExternalDisplayKeyDialog(String possibleDisplayKey, String possibleValue, JComponent jTextComponent, int x, int y, boolean multiLocaleByDefault, boolean allowExisting, String title, String... nearbyDisplayKeys) {
    super(StudioUtilities.frameForComponent(jTextComponent), title);
    _displayKey = possibleDisplayKey;
    _possibleValue = possibleValue;
    _nearbyDisplayKeys = nearbyDisplayKeys;
    _allowExisting = allowExisting;
    // Modal, so the setVisible(true) call at the end blocks until the dialog is hidden.
    setModal(true);

    // Must run before initUI, since installSpecialKeys reads both action fields while the form is
    // built.
    initActions();
    initUI();
    if (multiLocaleByDefault) {
      // doClick selects the box and also fires its listener, which hides the single area and shows
      // the per-locale box; setSelected alone would leave the visible areas unchanged.
      _setPerLocale.doClick();
    }
    StudioUtilities.centerWindowInFrame(this, StudioUtilities.frameForComponent(jTextComponent));
    setVisible(true);
  }

  private void initActions() {
    _cancelAction = new AbstractAction(StudioDisplayKeys.instance().resolve("ExternalDisplayKeyDialog.Cancel")) {

      @Override
      public void actionPerformed(ActionEvent e) {
        // Hiding the dialog ends the modal wait in the constructor; _created stays false.
        setVisible(false);
      }
    };

    _enterAction = new AbstractAction(StudioDisplayKeys.instance().resolve("ExternalDisplayKeyDialog.OK")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        String module = _moduleSelection.getSelectedItem().toString();
        RootDisplayKeyModel displayKeyModel = DisplayKeyController.instance().loadDisplayKeys(module);
        // Reads the editor text rather than the selected item, so a typed name not in the
        // suggestion list is used; with allowExisting the combo is hidden but its editor still
        // holds the prefilled name.
        _displayKey = _displayKeyName.getEditor().getItem().toString();
        // An empty name returns without a message and leaves the dialog open; each later check
        // also returns early, so nothing is saved until every check passes.
        if (_displayKey.length() == 0) {
          return;
        }
        else if (_displayKey.startsWith("displaykey.")) {
          MessageDisplay.displayWarning(StudioDisplayKeys.instance().resolve("ExternalDisplayKeyDialog.Display_keys_cannot_start"));
          return;
        }
        else if (!TextComponentUtil.isValidIdentifier(_displayKey, true)) {
          MessageDisplay.displayWarning(StudioDisplayKeys.instance().resolve("ExternalDisplayKeyDialog.Each_path_element_in_the_"));
          return;
        }
        else if (!_allowExisting && displayKeyModel.doesKeyExist(_displayKey)) {
          MessageDisplay.displayWarning(StudioDisplayKeys.instance().resolve("ExternalDisplayKeyDialog.A_display_key_with_the_ke", _displayKey));
          return;
        }
        else if (!displayKeyModel.doesParentExist(_displayKey)) {
          int result = MessageDisplay.displayConfirmation(StudioDisplayKeys.instance().resolve("ExternalDisplayKeyDialog.The_display_key_does_not_"), JOptionPane.YES_NO_OPTION);
          if (result != JOptionPane.YES_OPTION) {
            return;
          }
        }
        // Only when checkForEdit returns true is anything changed; otherwise the dialog stays open
        // with nothing saved.
        if (DisplayKeyController.instance().checkForEdit(displayKeyModel)) {
          ScmStatusMonitor.instance().removeFromCache(IShell.GET.instance().getRootResourceTree().getModuleTree(module).getChildOfType(RootDisplayKeyResourceTree.class));
          DisplayKeyModel key = displayKeyModel.createChildFromKey(_displayKey, module, true);
          if (_setPerLocale.isSelected()) {
            for (Map.Entry<String, JTextArea> entry : _valuesPerLocale.entrySet()) {
              String value = entry.getValue().getText();
              String oldValue = key.getValueForLocale(entry.getKey());
              // Only locales whose text differs from the key's current value are written;
              // Objects.equal also treats two nulls as equal.
              if (!Objects.equal(value, oldValue)) {
                key.setValueForLocale(entry.getKey(), value, module);
                key.setModule(module);
              }
            }
          }
          else {
            // Single-value mode writes only the default application locale, leaving the key's
            // other locale values as they were.
            key.setValueForLocale(PLDependencies.getLocales().getDefaultApplicationLocale().getCode(), _value.getText(), module);
          }
          try {
            DisplayKeyController.instance().save(displayKeyModel);
          } catch (IOException e1) {
            // actionPerformed cannot throw checked exceptions, so IO and SCM failures are rethrown
            // unchecked; the two lines below then do not run, leaving the dialog open and _created
            // false.
            throw new RuntimeException(e1);
          } catch (ScmAdapterException e1) {
            throw new RuntimeException(e1);
          }
          _created = true;
          setVisible(false);
        }
      }
    };
  }

  /**
   * Builds the form as GridBagLayout rows, reusing one constraints object and advancing gridy
   * after each row.
   */
  private void initUI() {
    JPanel pane = new JPanel();
    // Bindings on the panel also work while any child has focus, so Enter and Escape act anywhere
    // in the dialog.
    installSpecialKeys(pane);
    pane.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    pane.setLayout(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();

    ArrayList<String> names = new ArrayList<String>();
    String defaultModule = StudioUtilities.getAvailableModulesAndDefault(names);

    _moduleSelection = new JComboBox(names.toArray());
    // Looks the proposed key up in the customer module's display keys and preselects that key's
    // module when it is in the list; otherwise the default module is used.
    if(_displayKey != null) {
      //Preselect the module of the existing key, if any
      RootDisplayKeyModel displayKeys = DisplayKeyController.instance().loadDisplayKeys(ConfigFileAccess.INSTANCE.get().getCustomerModule());
      DisplayKeyModel m = displayKeys.getChildModelFromPath(_displayKey,true);      
      if(m != null && names.contains(m.getModule())) {
        _moduleSelection.setSelectedItem(m.getModule());
      }
      else {
        _moduleSelection.setSelectedItem(defaultModule);
      }
    } else if(defaultModule != null) {
      _moduleSelection.setSelectedItem(defaultModule);
    }

    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    c.insets = new Insets(2, 4, 2, 4);

    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0;
    c.weighty = 0;

    // The module row is added only when there are several modules; with one, the combo is never
    // shown but the OK action still reads its selected item.
    if(names.size()>1){
      JLabel moduleLabel = new JLabel(StudioDisplayKeys.instance().resolve("ExternalDisplayKeyDialog.Module_"));
      moduleLabel.setFont(moduleLabel.getFont().deriveFont(Font.BOLD));
      pane.add(moduleLabel);
      c.gridx++;
      c.gridwidth = GridBagConstraints.REMAINDER;
      pane.add(_moduleSelection, c);
      c.gridy++;
    }

    c.gridx = 0;
    c.gridwidth = 1;
    JLabel nameLabel = new JLabel(StudioDisplayKeys.instance().resolve("ExternalDisplayKeyDialog.Display_Key_Name_"));
    nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD));
    pane.add(nameLabel, c);

    c.gridx++;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridwidth = GridBagConstraints.REMAINDER;
    _displayKeyName = DialogAutomator.tag("name", new JComboBox());
    _displayKeyName.setEditable(true);
    // The editable combo and the read-only label share one cell, and allowExisting decides which
    // of the two is visible.
    _displayKeyName.setVisible(!_allowExisting);
    ComboBoxEditor boxEditor = _displayKeyName.getEditor();

    _displayKeyName.setModel(new DefaultComboBoxModel(_nearbyDisplayKeys));

    // The editor text is set after the model is installed, since a model built from a non-empty
    // array selects its first suggestion, which would otherwise replace the proposed name.
    JTextComponent textEditor = (JTextComponent) boxEditor.getEditorComponent();
    textEditor.setText(StringUtils.defaultString(_displayKey));
    // The editor component gets its own focused bindings so Enter and Escape reach the dialog
    // actions while typing a name.
    installSpecialKeys(textEditor);
    pane.add(_displayKeyName, c);
    JLabel readOnlyName = new JLabel(StringUtils.defaultString(_displayKey));
    readOnlyName.setVisible(_allowExisting);
    pane.add(readOnlyName, c);

    c.gridx = 0;
    c.gridy++;

    JLabel valueLabel = new JLabel(StudioDisplayKeys.instance().resolve("ExternalDisplayKeyDialog.Value"));
    valueLabel.setFont(valueLabel.getFont().deriveFont(Font.BOLD));
    pane.add(valueLabel, c);

    c.gridx = 0;
    c.gridy++;

    c.gridwidth = 2;
    c.fill = GridBagConstraints.BOTH;
    _setPerLocale = DialogAutomator.tag("perLocale", new JCheckBox(StudioDisplayKeys.instance().resolve("ExternalDisplayKeyDialog.Specify_values_for_each_l")));
    pane.add(_setPerLocale, c);

    c.gridx = 0;
    c.gridy++;

    // Nonzero weights give this row the extra space, so the value area grows when the dialog is
    // resized.
    c.weightx = 1;
    c.weighty = 1;

    ScrollablePanel valueBox = new ScrollablePanel();
    valueBox.setLayout(new BoxLayout(valueBox, BoxLayout.PAGE_AXIS));
    valueBox.setBackground(Color.WHITE);
    valueBox.setUnit(5);
    final Box perLocaleBox = new Box(BoxLayout.PAGE_AXIS);
    _value = createValueArea(PLDependencies.getLocales().getDefaultApplicationLocale().getCode());
    valueBox.add(_value);

    _valuesPerLocale = new HashMap<String, JTextArea>();
    // Locale areas come from the first module name's display keys, whatever module is selected.
    Set<String> locales = DisplayKeyController.instance().loadDisplayKeys(ConfigFileAccess.INSTANCE.get().getAllModuleNames().get(0)).getLocales();
    for (String locale : locales) {
      final JTextArea localeArea = createValueArea(locale);

      _valuesPerLocale.put(locale, localeArea);
      JLabel label = new JLabel(locale);
      label.setAlignmentX(Container.LEFT_ALIGNMENT);
      label.setFont(label.getFont().deriveFont(Font.BOLD));
      label.setOpaque(false);
      perLocaleBox.add(label);
      perLocaleBox.add(localeArea);
    }
    valueBox.add(perLocaleBox);
    // Hidden at start; the checkbox listener below keeps exactly one of the single area and this
    // box visible.
    perLocaleBox.setVisible(false);
    _setPerLocale.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        _value.setVisible(!_setPerLocale.isSelected());
        perLocaleBox.setVisible(_setPerLocale.isSelected());
      }
    });

    JScrollPane scrollPanel = new JScrollPane(valueBox, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPanel.getViewport().setBackground(Color.WHITE);
    scrollPanel.getViewport().setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    // A click on empty viewport space focuses the single value area, even in per-locale mode.
    scrollPanel.getViewport().addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        _value.requestFocus();
      }
    });
    pane.add(scrollPanel, c);

    c.gridx = 0;
    c.gridy++;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.CENTER;
    c.weightx = 0;
    c.weighty = 0;

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

    JButton ok = DialogAutomator.tag("ok", new JButton(_enterAction));
    buttonPanel.add(ok);

    JButton cancel = DialogAutomator.tag("cancel", new JButton(_cancelAction));
    buttonPanel.add(cancel);

    pane.add(buttonPanel, c);

    setContentPane(pane);
    pack();

    // Adds 50 pixels of height beyond the packed size.
    setSize(getSize().width, getSize().height + 50);

    // Focus goes to the name field when no name was proposed, otherwise straight to the value.
    if (_displayKey == null) {
      _displayKeyName.requestFocus();
    } else {
      _value.requestFocus();
    }
  }

  /**
   * Creates a wrapped text area of 2 rows by 50 columns, tagged with the locale code for
   * automation and bound to the dialog keys.
   */
  private JTextArea createValueArea(String locale) {
    final JTextArea value = DialogAutomator.tag(locale, new JTextArea(2, 50));
    value.setLineWrap(true);
    value.setWrapStyleWord(true);
    value.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, value.getBackground()));
    // A proposed value wins for every locale; otherwise an existing key's raw property for this
    // locale is loaded, and a new key's area starts empty.
    if (_possibleValue != null) {
      value.setText(StringUtils.defaultString(_possibleValue));
    } else {
      if (_allowExisting && _displayKey != null) {
        value.setText(StringUtils.defaultString(PLDependencies.getLocales().getRawPropertyInLocale(GWLocale.parseLocaleCode(locale), _displayKey, false)));
      }
    }
    value.setForeground(new Color(0, 128, 0));
    value.setAlignmentX(Container.LEFT_ALIGNMENT);
    installSpecialKeys(value);
    // Plain Enter is bound to OK by installSpecialKeys, so Ctrl+Enter is the way to insert a line
    // break at the caret.
    value.getActionMap().put("ctrl-enter", new AbstractAction() {

      @Override
      public void actionPerformed(ActionEvent e) {
        try {
          value.getDocument().insertString(value.getCaretPosition(), "\n", null);
        } catch (BadLocationException ignore) {
          // ignored
        }
      }
    });
    value.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, ActionEvent.CTRL_MASK), "ctrl-enter");
    return value;
  }

  /**
   * Binds Escape to cancel and Enter to OK both when the component has focus and when one of its
   * descendants does.
   */
  private void installSpecialKeys(JComponent component) {
    component.getActionMap().put("cancel", _cancelAction);
    component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
    component.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
    component.getActionMap().put("enter", _enterAction);
    component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
    component.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
  }

  /**
   * Adds the prefix to the last entered name, for example Web.Title gives displaykey.Web.Title; a
   * null name gives displaykey.null.
   */
  public String getDisplayKeyTypeName() {
    return "displaykey." + _displayKey;
  }

  public boolean createdKey() {
    return _created;
  }
}
