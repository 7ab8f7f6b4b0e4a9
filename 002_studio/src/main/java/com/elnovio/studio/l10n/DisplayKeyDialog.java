/*
 * Modal dialog that creates a display key, or edits one when allowExisting is set: the user picks
 * a module, types or picks a key name, and fills one text area per locale of that module. The OK
 * action validates the name and every value, writes them with GosuI18nUtil.insertOrModifyKey and
 * sets the created flag before hiding; callers then read createdKey and getDisplayKeyName.
 * _valuesPerLocale and _valueBox hold the per-locale areas and are rebuilt together by
 * refreshLanguages on each module change. initActions must run before initUI, because the UI binds
 * keys to the actions and refreshModuleWarning enables or disables OK.
 */
package com.elnovio.studio.l10n;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.elnovio.studio.util.IdentifierUtil;
import com.elnovio.studio.util.ScrollablePanel;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBScrollPane;

import gw.gosu.ij.util.GosuModuleUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

public class DisplayKeyDialog  extends JDialog {

  /**
   * Starts as the suggested key and is overwritten with the editor text each time OK runs, even
   * when validation then rejects it.
   */
  private String _displayKey;
  private AbstractAction _cancelAction;
  private AbstractAction _enterAction;
  private JComboBox _moduleSelection;
  /**
   * Locale name to its value area; filled only by refreshLanguages.
   */
  private Map<String, JTextArea> _valuesPerLocale;
  private JComboBox _displayKeyName;
  /**
   * Set only after a successful write; cancel leaves it false.
   */
  private boolean _created;
  private String _possibleValue;
  private String[] _nearbyDisplayKeys;
  /**
   * When true the name shows as a read-only label, the existence check is skipped and each area
   * starts with the key's current value for its locale.
   */
  private boolean _allowExisting;
  private ScrollablePanel _valueBox;
  private Project _project;
  private JLabel warningLabel;

  public enum FocusOn { KEY_NAME, FIRST_VALUE };

  public DisplayKeyDialog(@NonNls Module module, String possibleDisplayKey, String possibleValue, JComponent jTextComponent, boolean allowExisting, String title, FocusOn focusOn, boolean createVisible, String... nearbyDisplayKeys) {
    // The last argument makes the dialog modal, so setVisible(true) at the end blocks until the
    // dialog is hidden.
    super(jTextComponent == null ? null : StudioUtilities.frameForComponent(jTextComponent), title, true);
    _valuesPerLocale = new HashMap<String, JTextArea>();
    _displayKey = possibleDisplayKey;
    _possibleValue = possibleValue;
    _nearbyDisplayKeys = nearbyDisplayKeys;
    _allowExisting = allowExisting;
    _project = module.getProject();

    initActions();
    initUI(module);
    switch (focusOn) {
      case KEY_NAME:
        _displayKeyName.requestFocus();
        _displayKeyName.getEditor().getEditorComponent().requestFocus();
        _displayKeyName.getEditor().selectAll();
        break;
      // HashMap order, not display order, decides which locale area gets focus here.
      default:
        if (_valuesPerLocale.size() > 0) {
          JTextArea firstValue = _valuesPerLocale.values().iterator().next();
          firstValue.requestFocus();
          firstValue.selectAll();
        }
        break;
    }
    setLocationRelativeTo(getOwner());
    if (focusOn == FocusOn.KEY_NAME) {
      // Queued so this request runs after pending UI events, following the direct requests above.
      SwingUtilities.invokeLater(() -> _displayKeyName.getEditor().getEditorComponent().requestFocus());
    } else {
      focus();
    }
    // With createVisible false the dialog stays hidden and is driven only through performOK.
    setVisible(createVisible);
  }

  private void focus() {
    SwingUtilities.invokeLater(() -> {
      // _valueBox children alternate label and area, so index 1 is the first value area and a
      // count of at least 2 means one exists.
      if (_displayKey == null) {
        // No display key specified: focus on the key name field
        _displayKeyName.requestFocus();
      } else if (_valueBox.getComponentCount() >= 2) {
        // Focus on the first value field
        _valueBox.getComponent(1).requestFocus();
      }
    });
  }

  private void initActions() {
    _cancelAction = new AbstractAction(DisplayKeyBundle.message("DisplayKeyDialog.Cancel")) {
      public void actionPerformed(ActionEvent e) {
        setVisible(false);
      }
    };

    _enterAction = new AbstractAction(DisplayKeyBundle.message("DisplayKeyDialog.OK")) {
      public void actionPerformed(ActionEvent e) {
        String moduleName = _moduleSelection.getSelectedItem().toString();
        _displayKey = _displayKeyName.getEditor().getItem().toString();

        // An empty name returns silently with the dialog still open; every other rejection below
        // shows a message first.
        if (_displayKey.length() == 0) {
          return;
        }
        if (_displayKey.startsWith("displaykey.")) {
          Messages.showErrorDialog(DisplayKeyBundle.message("DisplayKeyDialog.Display_keys_cannot_start"), "");
          return;
        }
        if (!IdentifierUtil.isValidIdentifier(_displayKey, true, true)) {
          Messages.showWarningDialog(DisplayKeyBundle.message("DisplayKeyDialog.Each_path_element_in_the_"), "");
          return;
        }
        if (!_allowExisting && GosuI18nUtil.doesKeyExist(_project, _displayKey)) {
          Messages.showWarningDialog(DisplayKeyBundle.message("DisplayKeyDialog.A_display_key_with_the_ke", _displayKey), "");
          return;
        }
        // validateDisplayKeyValues reports the first bad value itself.
        if (!validateDisplayKeyValues()) {
          return;
        }

        Module module = GosuModuleUtil.getModule(moduleName, _project);
        // If checkForEdit returns false nothing is written, _created stays false and the dialog
        // stays open.
        if (GosuI18nUtil.checkForEdit(module)) {
          GosuI18nUtil.insertOrModifyKey(module, _displayKey, getValuesPerLocale());
          _created = true;
          setVisible(false);
        }
      }
    };
  }

  /**
   * Copies the current text of every area into a new map keyed by locale, the form
   * insertOrModifyKey takes.
   */
  private Map<String, String> getValuesPerLocale() {
    Map<String, String> values = new HashMap<String, String>();
    for (Map.Entry<String, JTextArea> entry : _valuesPerLocale.entrySet()) {
      String text = entry.getValue().getText();
      values.put(entry.getKey(), text);
    }
    return values;
  }

  /**
   * Stops at the first invalid value; the validator has already shown its error.
   */
  private boolean validateDisplayKeyValues() {
    for (Map.Entry<String, JTextArea> entry : _valuesPerLocale.entrySet()) {
      String value = entry.getValue().getText();
      if (!DisplayKeyValueValidator.isValueValid(value, entry.getKey())) {
        return false;
      }
    }
    return true;
  }

  private void initUI(Module module) {
    JPanel pane = new JPanel();
    installSpecialKeys(pane);

    pane.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    pane.setLayout(new GridBagLayout());

    // The predicate accepts every module, so this is the traversal list unchanged.
    Iterable<Module> modules = Iterables.filter(GosuModuleUtil.getTraversalList(module), new Predicate<Module>() {
      @Override
      public boolean apply(@Nullable Module m) {
        return true;
      }
    });
    // The preselected module becomes the first in the traversal list, or the given module when
    // that list is empty.
    module = Iterables.getFirst(modules, module);
    List<String> moduleNames = Lists.newArrayList(Iterables.transform(modules, new Function<Module, String>() {
      @Override
      public String apply(Module m) {
        return m.getName();
      }
    }));

    _moduleSelection = new JComboBox(moduleNames.toArray());
    _moduleSelection.setSelectedItem(module.getName());
    // Each selection change fires a deselect and a select event, so both listeners run twice; each
    // reads the current selection, so the second run repeats the first.
    _moduleSelection.addItemListener(e -> refreshLanguages());
    _moduleSelection.addItemListener(e -> refreshModuleWarning());

    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    c.insets = new Insets(2, 4, 2, 4);
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0;
    c.weighty = 0;

    // The module row and warning label exist only when there is more than one module; otherwise
    // warningLabel stays null.
    if (moduleNames.size() > 1) {
      JLabel moduleLabel = new JLabel(DisplayKeyBundle.message("DisplayKeyDialog.Module_"));
      moduleLabel.setFont(moduleLabel.getFont().deriveFont(Font.BOLD));
      pane.add(moduleLabel, c);
      c.gridx++;
      c.gridwidth = GridBagConstraints.REMAINDER;
      pane.add(_moduleSelection, c);

      c.gridy++;
      c.gridx = 0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      warningLabel = new JLabel();
      refreshModuleWarning();
      pane.add(warningLabel, c);
      c.gridy++;
    }

    c.gridx = 0;
    c.gridwidth = 1;

    JLabel nameLabel = new JLabel(DisplayKeyBundle.message("DisplayKeyDialog.Display_Key_Name_"));
    nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD));
    pane.add(nameLabel, c);

    c.gridx++;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridwidth = GridBagConstraints.REMAINDER;

    _displayKeyName = new JComboBox();
    _displayKeyName.setEditable(true);
    // This combo and readOnlyName occupy the same cell; exactly one is visible, chosen by
    // _allowExisting.
    _displayKeyName.setVisible(!_allowExisting);
    ComboBoxEditor boxEditor = _displayKeyName.getEditor();
    // With no nearby keys the varargs array is empty and so is the dropdown.
    DefaultComboBoxModel model = new DefaultComboBoxModel(_nearbyDisplayKeys);
    _displayKeyName.setModel(model);
    JTextComponent textEditor = (JTextComponent) boxEditor.getEditorComponent();
    // A null suggested key shows as an empty editor.
    String defaultString = StringUtils.defaultString(_displayKey);
    textEditor.setText(defaultString);
    installSpecialKeys(textEditor);
    pane.add(_displayKeyName, c);

    JLabel readOnlyName = new JLabel(defaultString);
    readOnlyName.setVisible(_allowExisting);
    pane.add(readOnlyName, c);

    c.gridx = 0;
    c.gridy++;

    JLabel valueLabel = new JLabel(DisplayKeyBundle.message("DisplayKeyDialog.Value"));
    valueLabel.setFont(valueLabel.getFont().deriveFont(Font.BOLD));
    pane.add(valueLabel, c);

    c.gridx = 0;
    c.gridy++;
    // gridy advanced twice since the label row; GridBagLayout gives the empty row no height, so
    // the values sit right under the label.
    c.gridwidth = 2;
    c.fill = GridBagConstraints.BOTH;
    c.gridx = 0;
    c.gridy++;
    // The value pane takes all spare space when the dialog grows.
    c.weightx = 1;
    c.weighty = 1;

    _valueBox = new ScrollablePanel();
    _valueBox.setLayout(new BoxLayout(_valueBox, BoxLayout.PAGE_AXIS));
    _valueBox.setBackground(Color.WHITE);
    _valueBox.setUnit(5);
    refreshLanguages();

    JBScrollPane scrollPanel = new JBScrollPane(_valueBox, JBScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JBScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPanel.getViewport().setBackground(Color.WHITE);
    scrollPanel.getViewport().setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    // Clicking empty viewport space moves focus to a value field through focus().
    scrollPanel.getViewport().addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        focus();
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
    buttonPanel.add(new JButton(_enterAction));
    buttonPanel.add(new JButton(_cancelAction));

    pane.add(buttonPanel, c);

    setContentPane(pane);

    setSize(400, 600);
  }

  private void refreshModuleWarning() {
    Module module = GosuModuleUtil.getModule((String) _moduleSelection.getSelectedItem(), _project);
    // Disables OK and shows a red warning when the chosen module is not editable.
    if (!GosuI18nUtil.isEditable(module)) {
      warningLabel.setText(DisplayKeyBundle.message("DisplayKeyDialog.ModuleWarning"));
      warningLabel.setForeground(JBColor.RED);
      _enterAction.setEnabled(false);
    } else {
      warningLabel.setText("");
      _enterAction.setEnabled(true);
    }
  }

  private void refreshLanguages() {
    Module module = GosuModuleUtil.getModule((String) _moduleSelection.getSelectedItem(), _project);
    // Map and panel are emptied together so no area from the previous module remains; text typed
    // there is discarded.
    _valuesPerLocale.clear();
    _valueBox.removeAll();

    Collection<String> languages = GosuI18nUtil.getAllLocaleNames(module);
    JTextArea firstArea = null;
    for (String language : languages) {
      JTextArea localeArea = createValueArea(language, module);
      if (firstArea == null) {
        firstArea = localeArea;
      }
      _valuesPerLocale.put(language, localeArea);

      // Base_English is labelled with a bundle message; other locales show their raw name.
      JLabel label = new JLabel("Base_English".equals(language) ? DisplayKeyBundle.message("Base.locale") : language);
      label.setAlignmentX(Component.LEFT_ALIGNMENT);
      label.setFont(label.getFont().deriveFont(Font.BOLD));
      label.setOpaque(false);
      // Label then area for each locale; focus() relies on this alternation.
      _valueBox.add(label);
      _valueBox.add(localeArea);
    }

    if (firstArea != null) {
      firstArea.requestFocus();
    }

    revalidate();
  }

  @Override
  public Dimension getPreferredSize() {
    // Clamps the preferred size to the usable screen area. Example: a 1920x1080 screen with a
    // 40-pixel bottom inset gives 1920x1040, so a preferred 500x1200 becomes 500x1040.
    Dimension restriction = getMaxDim();
    Dimension dim = super.getPreferredSize();
    return restrict(dim, restriction);
  }

  private Dimension restrict(Dimension dim, Dimension restriction) {
    return new Dimension(Math.min(dim.width, restriction.width), Math.min(dim.height, restriction.height));
  }

  private Dimension getMaxDim() {
    Insets screenInsets = getToolkit().getScreenInsets(getGraphicsConfiguration());
    Dimension maxSize = new Dimension(getToolkit().getScreenSize());
    maxSize.width -= screenInsets.left + screenInsets.right;
    maxSize.height -= screenInsets.top + screenInsets.bottom;
    return maxSize;
  }

  private JTextArea createValueArea(final String locale, final Module module) {
    // Two rows, fifty columns, wrapped at word boundaries; the matte border in the background
    // colour only adds padding.
    final JTextArea value = new JTextArea(2, 50);
    value.setLineWrap(true);
    value.setWrapStyleWord(true);
    value.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, value.getBackground()));

    // A suggested value fills every locale's area alike; otherwise, when editing an existing key,
    // each area gets that locale's closest value, and a new key starts empty.
    if (_possibleValue != null) {
      value.setText(StringUtils.defaultString(_possibleValue));
    }
    else if (_allowExisting && _displayKey != null) {
      String displayKeyValue = getDisplayKeyValue(locale, module);
      value.setText(StringUtils.defaultString(displayKeyValue));
    }
    value.setForeground(new Color(0, 128, 0));
    value.setAlignmentX(Component.LEFT_ALIGNMENT);
    // installSpecialKeys binds plain Enter to OK, so a newline needs Ctrl+Enter, added below;
    // Ctrl+Up and Ctrl+Down move focus to the previous and next component.
    installSpecialKeys(value);
    value.getActionMap().put("ctrl-enter", new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        try {
          value.getDocument().insertString(value.getCaretPosition(), "\n", null);
        } catch (BadLocationException ex) {
          // nop
        }
      }
    });
    value.getActionMap().put("ctrl-up", new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        value.transferFocusBackward();
      }
    });
    value.getActionMap().put("ctrl-down", new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        value.transferFocus();
      }
    });
    value.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.CTRL_MASK), "ctrl-enter");
    value.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.CTRL_MASK), "ctrl-up");
    value.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.CTRL_MASK), "ctrl-down");
    return value;
  }

  private String getDisplayKeyValue(String language, Module module) {
    // A null result becomes an empty string so the area never receives null.
    String displayKeyValue = GosuI18nUtil.findClosestValue(_displayKey, module, language);
    if (displayKeyValue == null) {
      displayKeyValue = "";
    }
    return displayKeyValue;
  }

  private void installSpecialKeys(JComponent component) {
    // Escape and Enter are bound both when the component itself and when a descendant has focus,
    // so cancel and OK work from anywhere inside; on text components the focused binding takes
    // precedence over their own Enter handling.
    component.getActionMap().put("cancel", _cancelAction);
    component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
    component.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
    component.getActionMap().put("enter", _enterAction);
    component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
    component.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
  }

  public String getDisplayKeyName() {
    return _displayKey;
  }

  public boolean createdKey() {
    return _created;
  }

  /**
   * Runs the OK action with no event, which the action does not read, applying the same validation
   * and write without user input; rejections still show message dialogs.
   */
  public void performOK() {
    _enterAction.actionPerformed(null);
  }
}
