/*
 * Builds the editor panel for a single display key, with one labeled text area per locale and a
 * dropdown that shows either one locale's panel or all of them. Typed edits pass through
 * DisplayKeyDocumentFilter, which asks the controller whether the key may be edited and marks the
 * parent view dirty. Text reaches the model only when a text area loses focus or
 * ensureAllValuesSavedToModel runs, by way of the parent view's updateDisplayKeyValue. Model
 * changes come back through DisplayKeyUpdateAdapter into updateModel, which rewrites the matching
 * text area unless _ignoreUpdates is set during the view's own save. The dropdown choice is stored
 * on the parent view, so the next key view opens on the same locale.
 */
package com.elnovio.studio.shell.displaykey.view;

import com.elnovio.commons.metadata.i18n.config.GWLocale;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.editor.SimpleDocumentFilter;
import com.elnovio.studio.project.ProjectProperties;
import com.elnovio.studio.shell.displaykey.DisplayKeyController;
import com.elnovio.studio.shell.displaykey.model.DisplayKeyModel;
import com.elnovio.studio.shell.displaykey.model.DisplayKeyUpdateListener;
import com.elnovio.studio.util.DesktopProperties;
import com.elnovio.studio.util.ScrollablePanel;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.TextComponentUtil;
import com.elnovio.util.SearchLocation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.AbstractDocument;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

public class DisplayKeyView extends JPanel {

  private DisplayKeyModel _model;
  /**
   * Keyed by locale code and sorted, so "All" mode stacks the panels in code order.
   */
  private TreeMap<String, JPanel> _localesToPanels = new TreeMap<String, JPanel>();
  private HashMap<String, JTextArea> _localesToTextAreas = new HashMap<String, JTextArea>();
  /**
   * Filled in createEditorUI; two locales with the same display name would overwrite each other
   * here.
   */
  private HashMap<String, String> _localeDisplayNamesToLocales = new HashMap<String, String>();
  private JComboBox _modeDropdown;
  private ScrollablePanel _localUIPanel;
  /**
   * Supplies the shared undo manager, the remembered dropdown selection, the dirty flag and the
   * resource tree for SCM cache refresh.
   */
  private DisplayKeysView _parentView;

  /**
   * By default, we allow updates.  When we turn on the ignore flag we accept that the update listener is getting
   * notified because it's listening on the model, but we don't muck with our UI in the listener method
   */
  private boolean _ignoreUpdates;

  /**
   * The update listener is registered before createUI runs, so an update that arrives before the
   * text areas exist finds no area and is ignored.
   */
  public DisplayKeyView(DisplayKeyModel model, DisplayKeysView displayKeysView) {
    _model = model;
    _model.addUpdateListener(new DisplayKeyUpdateAdapter());
    Set<String> locales = _model.getLocales();
    setLayout(new BorderLayout());
    _parentView = displayKeysView;
    createUI(locales);
  }

  /**
   * Applies a model value to the locale's text area. It does nothing while a save from this view
   * is in progress, and it does nothing for locales that have no text area.
   */
  private void updateModel(DisplayKeyModel model, String locale, String value) {
    assert _model == model : "Yikes.  How did we get two different models?";
    if (!_ignoreUpdates) {
      JTextArea area = _localesToTextAreas.get(locale);
      if (area != null) {
        // Don't pollute the undo/redo buffer with programmatic undo/redo
        area.getDocument().removeUndoableEditListener(_parentView.getUndoManager());
        area.setText(value);
        area.getDocument().addUndoableEditListener(_parentView.getUndoManager());
      }
    }
  }

  private void createUI(Set<String> locales) {
    for (String localeCode : locales) {
      createEditorUI(localeCode);
    }
    setLayout(new BorderLayout());
    JPanel contentPanel = new JPanel(new BorderLayout());
    contentPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, DesktopProperties.CONTROL_SHADOW.get()));

    // The locale codes are the dropdown items, and "All" is appended last; updateVisibleView
    // relies on "All" being the final index.
    Object[] objects = locales.toArray();
    // Add an option to display all locales
    String lastSelection = _parentView.getDisplayViewModeSelection();
    String code;
    // A selection remembered by the parent view wins; otherwise the project's default locale code
    // is preselected.
    if (lastSelection == null) {
      GWLocale defaultLocale = ProjectProperties.getInstance().getLocale();
      code = defaultLocale.getCode();
    } else {
      code = lastSelection;
    }

    objects = ArrayUtils.add(objects, "All");
    _modeDropdown = new JComboBox(objects);
    // The renderer parses each item as a locale code and, whenever the parsed locale is null,
    // shows the resolved "All" label in place of a locale display name.
    _modeDropdown.setRenderer(new DefaultListCellRenderer() {
      public GWLocale _locale;
      public Component getListCellRendererComponent( JList list, Object value, int index,
                                                     boolean isSelected, boolean cellHasFocus ) {
        _locale = GWLocale.parseLocaleCode((String)value);
        return super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
      }
      public String getText() {
        if( _locale == null ) {
          return StudioDisplayKeys.instance().resolve( "DisplayKeyView.All" );
        }
        return StudioUtilities.getLocaleDisplayName( _locale );
      }
    } );

    // If the wanted code is not one of this key's locales, the view falls back to "All" and writes
    // that effective choice back to the parent on the next line.
    if (ArrayUtils.contains(objects, code)) {
      _modeDropdown.setSelectedItem(code);
    } else {
      _modeDropdown.setSelectedItem("All");
    }
    _parentView.setDisplayViewModeSelection((String) _modeDropdown.getSelectedItem());
    _modeDropdown.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        updateVisibleView();
        _parentView.setDisplayViewModeSelection((String) _modeDropdown.getSelectedItem());
      }
    });
    JPanel upperPane = new JPanel();
    upperPane.setLayout(new BoxLayout(upperPane, BoxLayout.Y_AXIS));
    JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JLabel fullPathLabel = new JLabel(StudioDisplayKeys.instance().resolve("DisplayKeyView.Key__") + _model.getFullPath());
    fullPathLabel.setFont(fullPathLabel.getFont().deriveFont(Font.BOLD));

    topPanel.add(fullPathLabel);
    upperPane.add(topPanel);

    JPanel secondPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    secondPanel.add(_modeDropdown);

    upperPane.add(secondPanel);
    contentPanel.add(upperPane, BorderLayout.NORTH);

    _localUIPanel = new ScrollablePanel();
    JScrollPane outerScrollPane = new JScrollPane(_localUIPanel);
    outerScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    outerScrollPane.setBorder(BorderFactory.createMatteBorder( 1, 0, 0, 0, DesktopProperties.CONTROL_SHADOW.get() ));
    contentPanel.add(outerScrollPane, BorderLayout.CENTER);
    add(contentPanel, BorderLayout.CENTER);
    _localUIPanel.removeAll();
    // Sets up the initial layout the same way updateVisibleView does. In this branch `code` equals
    // the selected item.
    if (_modeDropdown.getSelectedItem().equals("All")) {
      _localUIPanel.setLayout(new GridLayout(_localesToPanels.size(), 1));
      Collection<JPanel> panels = _localesToPanels.values();
      for (JPanel panel : panels) {
        _localUIPanel.add(panel);
      }
    } else {
      _localUIPanel.setLayout(new BorderLayout());
      JPanel jPanel = _localesToPanels.get(code);
      if (jPanel != null) {
        _localUIPanel.add(jPanel, BorderLayout.NORTH);
      }
    }
    revalidate();
  }

  /**
   * Rebuilds the visible content from the dropdown. The last index means all locales, in a grid
   * with one row per locale. Otherwise only the chosen panel is shown, placed at NORTH so it keeps
   * its preferred height instead of stretching. repaint is needed because removeAll leaves stale
   * pixels.
   */
  void updateVisibleView() {
    String key = ObjectUtils.toString(_modeDropdown.getSelectedItem());
    _localUIPanel.removeAll();
    if (_modeDropdown.getSelectedIndex() == _modeDropdown.getModel().getSize() - 1) { // All locales
      _localUIPanel.setLayout(new GridLayout(_localesToPanels.size(), 1));
      Collection<JPanel> panels = _localesToPanels.values();
      for (JPanel panel : panels) {
        _localUIPanel.add(panel);
      }
    } else {
      _localUIPanel.setLayout(new BorderLayout());
      JPanel jPanel = _localesToPanels.get(key);
      if (jPanel != null) {
        _localUIPanel.add(jPanel, BorderLayout.NORTH);
      }
    }
    revalidate();
    repaint();
  }

  /**
   * Creates a three-row text area preset from the model, where a null value becomes "". It
   * registers the area's panel and display name under the locale code in the view's maps.
   */
  private void createEditorUI(final String localeCode) {
    JPanel displayKeyEditorPanel = new JPanel();
    displayKeyEditorPanel.setBorder(BorderFactory.createEmptyBorder(4, 0, 4, 0));
    displayKeyEditorPanel.setLayout(new BorderLayout());
    String displayName = StudioUtilities.getLocaleDisplayName( GWLocale.parseLocaleCode(localeCode) );
    JLabel localeLabel = new JLabel( StudioDisplayKeys.instance().resolve("DisplayKeyView.Locale___", displayName ) );
    localeLabel.setFont(localeLabel.getFont().deriveFont(Font.BOLD));
    localeLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 0));
    displayKeyEditorPanel.add(localeLabel, BorderLayout.NORTH);

    final JTextArea textArea = new JTextArea();
    TextComponentUtil.fixTextComponentKeyMap(textArea);
    textArea.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    textArea.setRows(3);
    textArea.setText(StringUtils.defaultString(_model.getValueForLocale(localeCode)));
    textArea.setFont(textArea.getFont().deriveFont(Font.BOLD));
    textArea.setForeground(new Color(0, 128, 0));
    textArea.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
      }

      // This is where the model gets updated; typing alone only changes the text area.
      public void focusLost(FocusEvent e) {
        saveDisplayKeyValue(localeCode, textArea.getText());
      }
    });

    // The cast is needed because setDocumentFilter is defined on AbstractDocument, which a
    // JTextArea's default PlainDocument extends.
    AbstractDocument document = (AbstractDocument) textArea.getDocument();
    document.setDocumentFilter(new DisplayKeyDocumentFilter(_model));
    document.addUndoableEditListener(_parentView.getUndoManager());
    
    JScrollPane pane = new JScrollPane(textArea);
    pane.setBorder(BorderFactory.createMatteBorder( 1, 0, 1, 0, DesktopProperties.CONTROL_SHADOW.get() ));
    pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    displayKeyEditorPanel.add(pane, BorderLayout.CENTER);

    _localesToTextAreas.put(localeCode, textArea);
    _localesToPanels.put(localeCode, displayKeyEditorPanel);
    _localeDisplayNamesToLocales.put(displayName, localeCode);
  }

  private String getDisplayName(String localeCode) {
    return getDisplayName(GWLocale.parseLocaleCode(localeCode));
  }

  /**
   * Returns null for a null locale instead of throwing.
   */
  private String getDisplayName(GWLocale locale) {
    return locale == null
        ? null
        : locale.getName();
  }

  /**
   * Gates every insertion in a text area on permission to edit the key; the model is not changed
   * here.
   */
  class DisplayKeyDocumentFilter extends SimpleDocumentFilter {
    private DisplayKeyModel _model;
    private boolean _isPrompting;
    private boolean _acceptEdit;

    public DisplayKeyDocumentFilter(final DisplayKeyModel model) {
      _model = model;
    }

    @Override
    public boolean acceptEdit(String insertedText) {
      // With no display or no shell instance, edits are accepted without asking.
      if (!(GraphicsEnvironment.isHeadless() || IShell.GET.instance() == null)) {
        try {
          { // Set these flags immediately to prevent a recursive loop prompting when checking out the file
            _isPrompting = true;
            _acceptEdit = DisplayKeyController.instance().checkForEdit(_model);
            // Drops the SCM status cache for the parent's resource tree after every check, whether
            // the edit is accepted or not.
            ScmStatusMonitor.instance().removeFromCache(_parentView.getResourceTree());
            // Set the global flag that signals the need for a save.
            if (_acceptEdit) {
              _parentView.setDirty(true);
            }
          }
        } finally {
          // Clears the prompting flag even if checkForEdit throws. _acceptEdit keeps the last
          // answer for wasLastPromptAccepted.
          _isPrompting = false;
        }
        return _acceptEdit;
      }
      return true;
    }

    @Override
    protected boolean isPromptingForEdit() {
      return _isPrompting;
    }

    @Override
    protected boolean wasLastPromptAccepted() {
      return _acceptEdit;
    }
  }

  /**
   * Compares against the model value with null taken as "", so a null value and empty text count
   * as equal and trigger no update.
   */
  private void saveDisplayKeyValue(String localeCode, String text) {
    if (!ObjectUtils.equals(StringUtils.defaultString(_model.getValueForLocale(localeCode)), text)) {
      _ignoreUpdates = true;
      try {
        // The model update calls back into updateModel; the flag keeps that from rewriting the text area.
        _parentView.updateDisplayKeyValue(_model, localeCode, text);
      } finally {
        _ignoreUpdates = false;
      }
    }
  }

  /**
   * Pushes every text area's text through the same change check, since saves otherwise happen only
   * on focus loss.
   */
  public void ensureAllValuesSavedToModel() {
    Set<String> locales = _localesToTextAreas.keySet();
    for (String locale : locales) {
      saveDisplayKeyValue(locale, _localesToTextAreas.get(locale).getText());
    }
  }

  /**
   * Ties the model listener to this view's lifetime; removeListener detaches it from the model.
   * Only onUpdate does any work.
   */
  private class DisplayKeyUpdateAdapter extends LifetimeAwareListener
		  implements DisplayKeyUpdateListener {

    public DisplayKeyUpdateAdapter() {
      super( DisplayKeyView.this );
    }

    public void onUpdate(DisplayKeyModel model, String locale, String value) {
      updateModel(model, locale, value);
    }

    public void onChildAdd(DisplayKeyModel model) {
    }

    public void onChildRemove(DisplayKeyModel model) {
    }

	public void removeListener()
	{
		_model.removeUpdateListener( this );
	}
  }

  /**
   * Selecting the locale fires the dropdown listener, which makes that panel visible before the
   * text is selected. The locale must be one of this key's locales. For example, offset 4 and
   * length 3 select characters 4 up to 7.
   */
  public void selectText(String locale, SearchLocation searchResult) {
    _modeDropdown.setSelectedItem(locale);
    JTextArea textArea = _localesToTextAreas.get(locale);

    textArea.setSelectionStart(searchResult._iOffset);
    textArea.setSelectionEnd(searchResult._iOffset + searchResult._iLength);
    textArea.requestFocus();
  }

  public DisplayKeyModel getModel() {
    return _model;
  }

  public JComboBox getModeDropdown() {
    return _modeDropdown;
  }

  public JPanel getLocalUIPanel() {
    return _localUIPanel;
  }

  /**
   * Returns the live map, not a copy.
   */
  public HashMap<String, JTextArea> getLocalesToTextAreas() {
    return _localesToTextAreas;
  }

  public Map<String, JPanel> getLocalesToUI() {
    return _localesToPanels;
  }

  /**
   * Returns the locale whose text area has focus, or null if none does.
   */
  public String getFocusedLocale() {
    for(Map.Entry<String, JTextArea> entry : _localesToTextAreas.entrySet()) {
      if(entry.getValue().hasFocus()){
        return entry.getKey();
      }
    }
    return null;
  }

  /**
   * Pairs with getFocusedLocale and getCaretPosition. The caret is clamped to the text length, so
   * caret 10 on a six-character text lands at 6. A null locale does nothing.
   */
  public void restoreFocusState(String locale, int caretPosition) {
    if(locale != null) {
      JTextArea focusedTextArea = _localesToTextAreas.get(locale);
      focusedTextArea.requestFocus();
      if(caretPosition <= focusedTextArea.getText().length()) {
        focusedTextArea.setCaretPosition(caretPosition);
      } else {
        focusedTextArea.setCaretPosition(focusedTextArea.getText().length());
      }
    }
  }

  /**
   * Returns the caret position in the focused text area, or 0 when no area has focus.
   */
  public int getCaretPosition() {
    for(Map.Entry<String, JTextArea> entry : _localesToTextAreas.entrySet()) {
      if(entry.getValue().hasFocus()) {
        return entry.getValue().getCaretPosition();
      }
    }
    return 0;
  }
}
