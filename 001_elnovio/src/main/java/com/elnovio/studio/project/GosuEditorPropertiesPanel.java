/*
 * Builds a preferences panel for the code editor's font and colors: a font section (family, size
 * and check boxes) over a color section (a style list, per-style effects and colors, and a
 * read-only sample editor). Every widget edit goes into the shared style context _styleCtx and
 * repaints the sample editor at once, so it previews without touching the saved properties. Only
 * populateModel copies the widget values into _properties and pushes them to the global style
 * preferences and to every editor in the open views. Construction order matters: the font panel is
 * built first, the color panel then creates _styleCtx and _editor, which the font listeners use,
 * and populateFromModel runs last, after both exist.
 */
package com.elnovio.studio.project;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.editor.DefaultContextMenuHandler;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.editor.GosuEditorKit;
import com.elnovio.studio.editor.GosuStyleContext;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.parser.ScriptabilityModifiers;
import gw.lang.parser.StandardSymbolTable;
import gw.lang.parser.TypelessScriptPartId;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

/**
 * Acts as an IPanelModel whose populateModel is the commit step; until it is called, all changes
 * live only in _styleCtx and the sample editor.
 */
public class GosuEditorPropertiesPanel extends PropertyPanel implements IPanelModel
{
  // Font panel
  private JComboBox _cbFontName;
  /**
   * Range 6 to 72; its value is read both by the font listeners and by the combo renderer to size
   * each entry.
   */
  private JSpinner _spinnerFontSize;
  /**
   * Filters the family combo to monospaced fonts; its initial state comes from whether the saved
   * family is monospaced.
   */
  private JCheckBox _checkFixedWidth;
  /**
   * Has no listener, so its state has no preview and matters only when populateModel reads it.
   */
  private JCheckBox _checkWheelFont;
  private JCheckBox _checkAntiAlias;
  private JCheckBox _checkStylizedQuotes;

  // Color panel
  private JList _listStyles;
  /**
   * Shows and edits the effects and colors of whichever style is selected in _listStyles.
   */
  private StyleSettingsPanel _styleSettingsPanel;
  /**
   * Working copy of the styles that all preview listeners write to; populateModel reads its styles
   * back into _properties.
   */
  private GosuStyleContext _styleCtx;
  /**
   * Read-only sample editor created by EditorPanel; every preview listener repaints it.
   */
  private GosuEditor _editor;

  /**
   * Saved settings, read once by populateFromModel and written only by populateModel.
   */
  private GosuEditorProperties _properties;


  /**
   * Supplies no automator; callers get null.
   */
  public IAutomator getAutomator() {
    return null;
  }

  public GosuEditorPropertiesPanel(GosuEditorProperties properties) {
    _properties = properties;

    // Built before the color panel, so its listeners must not fire until _styleCtx and _editor
    // exist; they fire only on user or model events.
    final JComponent fontPanel = configFontPanel();
    add(fontPanel, BorderLayout.NORTH);

    JPanel colorPanel = configColorPanel();
    add(colorPanel, BorderLayout.CENTER);

    // Runs last because setting the combo selection and the spinner value fires their listeners,
    // which need _styleCtx and _editor.
    populateFromModel();
  }

  /** Configures the colors panel: the style list, the style settings and a sample editor */
  private JPanel configColorPanel() {
    final JPanel colorPanel = new JPanel(new BorderLayout());
    colorPanel.setBorder(BorderFactory.createTitledBorder(StudioDisplayKeys.instance().resolve( "GosuEditorPropertiesPanel.Colors")));

    final JPanel stylesPanel = new JPanel(new BorderLayout());

    final JPanel styleListPanel = new JPanel(new BorderLayout());
    styleListPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 4));
    // Seeded from the project's editor options; the sample editor is bound to this same context in
    // makeSampleEditor.
    _styleCtx = new GosuStyleContext(ProjectProperties.getInstance().getGosuEditorPropertiesOptions());

    // Each list element is a Style object; StyleListCellRenderer turns it into a display name.
    _listStyles = new JList(makeStylesModel());
    _listStyles.addListSelectionListener(new StyleListSelectionHandler());
    _listStyles.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JScrollPane scroller = new JScrollPane(_listStyles);
    _listStyles.setCellRenderer(new StyleListCellRenderer());
    styleListPanel.add(scroller, BorderLayout.CENTER);
    stylesPanel.add(styleListPanel, BorderLayout.WEST);

    _styleSettingsPanel = new StyleSettingsPanel();
    stylesPanel.add(_styleSettingsPanel, BorderLayout.CENTER);

    colorPanel.add(stylesPanel, BorderLayout.NORTH);

    final EditorPanel editorPanel = new EditorPanel();
    colorPanel.add(editorPanel, BorderLayout.CENTER);

    // Selecting the first (default) style fires StyleListSelectionHandler, which fills the
    // settings panel; this must follow the creation of _styleSettingsPanel, or the handler would
    // find it null.
    _listStyles.setSelectedIndex(0);

    return colorPanel;
  }

  /** Populates the styles list in the Fonts and Colors panel */
  private ListModel makeStylesModel() {
    // Lists every style of _styleCtx with the one named "default" moved to index 0, so the initial
    // selection is the base style.
    DefaultListModel model = new DefaultListModel();
    Style defaultStyle = null;
    for (Enumeration styleNames = _styleCtx.getStyleNames(); styleNames.hasMoreElements();) {
      Style style = _styleCtx.getStyle((String) styleNames.nextElement());
      if (style.getName().equals("default")) {
        defaultStyle = style;
      } else {
        model.addElement(style);
      }
    }
    // If no style is named "default", a null entry is inserted at index 0; the renderer and the
    // selection handler both accept null.
    model.insertElementAt(defaultStyle, 0);
    return model;
  }

  /** Configure the font panel */
  private JComponent configFontPanel() {
    Box fontPanel = new Box(BoxLayout.PAGE_AXIS);
    fontPanel.setBorder(BorderFactory.createTitledBorder(StudioDisplayKeys.instance().resolve("GosuEditorPropertiesPanel.Gosu_Font")));

    // A null or empty saved family counts as fixed width, so the combo starts filtered to
    // monospaced fonts.
    boolean bFixedWidth = isFixedWidth(_properties.getFontFamily());

    // Font Face
    JPanel facePanel = new JPanel(new BorderLayout());
    _cbFontName = new JComboBox(getFonts(bFixedWidth));
    _cbFontName.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        String strFamily = (String) _cbFontName.getSelectedItem();
        // Only the family goes to the style context here; the size stays as the context already
        // has it, and the sample editor font is rebuilt with the current spinner size.
        _styleCtx.setFontFamily(strFamily);

        int iSize = (Integer) _spinnerFontSize.getValue();
        Font font = new Font(strFamily, Font.PLAIN, iSize);
        _editor.getEditor().setFont(font);

        // The advice column lays out again so it matches the new font in the sample editor.
        _editor.getScroller().getAdviceColumn().revalidate();
        _editor.getEditor().repaint();

        // Shows the chosen family in the combo itself; Font.decode reads "Monospaced-12" as family
        // Monospaced, plain, size 12.
        _cbFontName.setFont(Font.decode(((String) _cbFontName.getSelectedItem()) + "-" + _spinnerFontSize.getValue()));
      }
    });
    _cbFontName.setRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
          boolean cellHasFocus) {
        Component renderer = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Draws each family name in its own face at the spinner's size, for example "Serif-14".
        renderer.setFont(Font.decode(value + "-" + _spinnerFontSize.getValue()));
        return renderer;
      }
    });
    facePanel.add(_cbFontName, BorderLayout.WEST);
    _checkFixedWidth = new JCheckBox(StudioDisplayKeys.instance().resolve("GosuEditorPropertiesPanel.Show_Only_Fixed_Width"));
    _checkFixedWidth.setSelected(bFixedWidth);
    _checkFixedWidth.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        // Keeps the current family across the rebuild when the new list still has it.
        String strSelection = (String) _cbFontName.getSelectedItem();
        _cbFontName.setModel(getFonts(_checkFixedWidth.isSelected()));
        _cbFontName.setSelectedItem(strSelection);
        // JComboBox ignores a selection that is not in its model, so when the old family is
        // filtered out the first listed family is chosen instead.
        if (_cbFontName.getSelectedItem() == null ||
            !_cbFontName.getSelectedItem().equals(strSelection)) {
          _cbFontName.setSelectedIndex(0);
        }
      }
    });
    facePanel.add(_checkFixedWidth, BorderLayout.EAST);
    fontPanel.add(facePanel);
    fontPanel.add(Box.createVerticalStrut(4));

    // Font Size
    JPanel sizePanel = new JPanel(new BorderLayout());
    Box sizeBox = new Box(BoxLayout.LINE_AXIS);
    JLabel label = new JLabel(StudioDisplayKeys.instance().resolve("GosuEditorPropertiesPanel.Size"));
    sizeBox.add(label);
    sizeBox.add(Box.createHorizontalStrut(4));
    // Starts at 12 with a 6 to 72 range in steps of 1; preferred height is taken from the combo so
    // the two rows line up.
    _spinnerFontSize = new JSpinner(new SpinnerNumberModel(12, 6, 72, 1)) {
      public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        dim.height = _cbFontName.getPreferredSize().height;
        return dim;
      }
    };
    _spinnerFontSize.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        String strFamily = (String) _cbFontName.getSelectedItem();
        // Unlike the combo listener, this one writes both family and size into the style context
        // before updating the sample font.
        _styleCtx.setFontFamily(strFamily);
        int iSize = (Integer) _spinnerFontSize.getValue();
        _styleCtx.setFontSize(iSize);
        Font font = new Font(strFamily, Font.PLAIN, iSize);
        _editor.getEditor().setFont(font);
        _editor.getScroller().getAdviceColumn().revalidate();
        _editor.getEditor().repaint();
      }
    });
    sizeBox.add(_spinnerFontSize);
    sizePanel.add(sizeBox, BorderLayout.WEST);
    _checkWheelFont = new JCheckBox(StudioDisplayKeys.instance().resolve("GosuEditorPropertiesPanel.Enable_Ctrl_MouseWhee"));
    sizePanel.add(_checkWheelFont, BorderLayout.EAST);
    fontPanel.add(sizePanel);
    fontPanel.add(Box.createVerticalStrut(4));

    // Antialias
    JPanel aaPanel = new JPanel(new BorderLayout());
    Box aaBox = new Box(BoxLayout.LINE_AXIS);
    _checkAntiAlias = new JCheckBox(StudioDisplayKeys.instance().resolve("GosuEditorPropertiesPanel.Antialias"));
    _checkAntiAlias.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        // Preview only; the setting is saved by populateModel.
        _styleCtx.setAntialias(_checkAntiAlias.isSelected());
        _editor.getEditor().repaint();
      }
    });
    aaBox.add(_checkAntiAlias);
    aaBox.add(Box.createHorizontalGlue());
    aaPanel.add(aaBox, BorderLayout.WEST);
    _checkStylizedQuotes = new JCheckBox(StudioDisplayKeys.instance().resolve("GosuEditorPropertiesPanel.Enable_Stylized_Quotes"));
    _checkStylizedQuotes.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        // Preview only; the setting is saved by populateModel.
        _styleCtx.setStylizedQuotes(_checkStylizedQuotes.isSelected());
        _editor.getEditor().repaint();
      }
    });
    aaPanel.add(_checkStylizedQuotes, BorderLayout.EAST);
    fontPanel.add(aaPanel);

    return fontPanel;
  }

  /**
   * A null or empty family is treated as fixed width; any other family is looked up in the
   * monospaced list.
   */
  private boolean isFixedWidth(String strFamily) {
    if (strFamily == null || strFamily.length() == 0) {
      return true;
    }

    // Builds the full monospaced list, measuring every installed family, only to test one name
    // against it.
    ComboBoxModel model = getFonts(true);
    for (int i = 0; i < model.getSize(); i++) {
      if (model.getElementAt(i).equals(strFamily)) {
        return true;
      }
    }

    return false;
  }

  /**
   * @return Combo box model of font family names that can display their own name.
   * @param bFixedWidth True to return only monospaced fonts, false to return all fonts.
   */
  private ComboBoxModel getFonts(boolean bFixedWidth) {
    final GraphicsEnvironment environment =
        GraphicsEnvironment.getLocalGraphicsEnvironment();

    final String[] strFamilies = environment.getAvailableFontFamilyNames();
    List<String> fixedWidth = new ArrayList<String>();
    // The list named fixedWidth holds each accepted family; with bFixedWidth false it takes
    // proportional fonts too.
    for (String strFamily : strFamilies) {
      if (!bFixedWidth || isMonospaced(strFamily)) {
        // A family is dropped when it cannot render the characters of its own name, since the
        // combo draws each name in its own face.
        if (canDisplaySelf(strFamily)) {
          fixedWidth.add(strFamily);
        }
      }
    }

    return new DefaultComboBoxModel(fixedWidth.toArray());
  }

  /** @return True if the font can display all characters of its own family name. */
  private boolean canDisplaySelf(String strFamily) {
    Font fontPlain = new Font(strFamily, Font.PLAIN, 14);
    // canDisplayUpTo gives the index of the first character the font cannot show, or -1 when it
    // can show all of them.
    return fontPlain.canDisplayUpTo(strFamily) == -1;
  }

  /** @return True if the given font family is monospaced, false otherwise. */
  protected boolean isMonospaced(String strFamily) {
    Font fontPlain = new Font(strFamily, Font.PLAIN, 14);
    Font fontBold = new Font(strFamily, Font.BOLD, 14);
    FontMetrics fmPlain = getToolkit().getFontMetrics(fontPlain);
    FontMetrics fmBold = getToolkit().getFontMetrics(fontBold);
    // Requires a wide string and a narrow string of four characters to have equal widths in plain
    // and in bold, and plain wide to equal bold narrow; in a proportional font "wmWM" is wider
    // than "il.I", so the test fails.
    return (fmPlain.stringWidth("wmWM") == fmPlain.stringWidth("il.I") &&
        fmBold.stringWidth("wmWM") == fmBold.stringWidth("il.I") &&
        fmPlain.stringWidth("wmWM") == fmBold.stringWidth("il.I"));
  }

  /**
   * Setting the combo fires its action listener and setting the spinner fires its change listener
   * when the value differs, so the sample editor previews the saved font at once.
   */
  private void populateFromModel() {
    // If the saved family is not in the current combo list, JComboBox keeps its present selection.
    _cbFontName.setSelectedItem(_properties.getFontFamily());
    _spinnerFontSize.setValue(_properties.getFontSize());
    _checkWheelFont.setSelected(_properties.isWheelSizingEnabled());
    _checkAntiAlias.setSelected(_properties.isAntialiasEnabled());
    _checkStylizedQuotes.setSelected(_properties.isStylizedQuotesEnabled());
  }

  /**
   * Saves the widget values into _properties, then applies them to the running UI; the saves come
   * first because updateUi reads the styles back from _properties.
   */
  public void populateModel() {
    String strFamily = (String) _cbFontName.getSelectedItem();
    _properties.setFontFamily(strFamily);
    int iSize = (Integer) _spinnerFontSize.getValue();
    _properties.setFontSize(iSize);
    _properties.setWheelSizingEnabled(_checkWheelFont.isSelected());
    boolean bAntialias = _checkAntiAlias.isSelected();
    _properties.setAntialiasEnabled(bAntialias);
    boolean bStylizedQuotes = _checkStylizedQuotes.isSelected();
    _properties.setStylizedQuotesEnabled(bStylizedQuotes);
    _properties.setStyles(_styleCtx.getStyles());
    updateUi(strFamily, iSize, bAntialias, bStylizedQuotes);
  }

  /**
   * Applies committed settings everywhere: static defaults for style contexts, the editor kit's
   * shared style preferences, then every editor in the open views.
   */
  private void updateUi(String strFamily, int iSize, boolean bAntialias, boolean bStylizedQuotes) {
    // Static defaults, as opposed to the shared instance updated below.
    GosuStyleContext.setDefaultFontFamily(strFamily);
    GosuStyleContext.setDefaultFontSize(iSize);

    // Update all opened editors
    GosuStyleContext stylePrefs = GosuEditorKit.getStylePreferences();
    stylePrefs.setStylizedQuotes(bStylizedQuotes);
    stylePrefs.setFontFamily(strFamily);
    stylePrefs.setFontSize(iSize);
    stylePrefs.setStyles(_properties);
    stylePrefs.setAntialias(bAntialias);
    // One Font instance is built once and set on every editor found.
    Font font = new Font(strFamily, Font.PLAIN, iSize);
    for (IView view : IShell.GET.instance().getOpenViews()) {
      // Walks each open view's component tree and collects every GosuEditor inside it.
      List<GosuEditor> editors = StudioUtilities.findDecendents(view.getComponent(), GosuEditor.class);
      for (GosuEditor editor : editors) {
        // Background, foreground and caret color are component properties, so they are copied from
        // the "default" and "Caret" styles separately from the document styles.
        editor.getEditor().setBackground(StyleConstants.getBackground(stylePrefs.getStyle("default")));
        editor.getEditor().setForeground(StyleConstants.getForeground(stylePrefs.getStyle("default")));
        editor.getEditor().setFont(font);
        editor.getEditor().setCaretColor(StyleConstants.getForeground(stylePrefs.getStyle("Caret")));
        // Lets the advice column lay out again against the new font.
        editor.getScroller().getAdviceColumn().revalidate();
      }
    }
  }

  GosuEditorProperties getProperties() { return _properties;  }

  private class StyleListSelectionHandler implements ListSelectionListener {
    /**
     * Copies the selected style into the settings panel; a null selection, such as a cleared list
     * or a null default entry, is ignored.
     */
    public void valueChanged(ListSelectionEvent e) {
      Style style = (Style)_listStyles.getSelectedValue();
      if (style != null) {
        _styleSettingsPanel.setStyle(style);
      }
    }
  }

  private class StyleListCellRenderer extends DefaultListCellRenderer {
    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
      // DefaultListCellRenderer returns itself, so setText below changes the component that is
      // returned.
      Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      if (value != null) {
        String strStyle = ((Style)value).getName();
        // Turns the style name into a display key by capitalising its first letter; "default"
        // becomes "GosuStyleContext.Default".
        strStyle = StudioDisplayKeys.instance().resolve("GosuStyleContext." + Character.toUpperCase( strStyle.charAt(0) ) + strStyle.substring(1));
        setText(strStyle);
      } else {
        setText(null);
      }
      return c;
    }
  }

  /**
   * Each control's listener reads the style currently selected in _listStyles, writes the change
   * into _styleCtx and repaints the sample editor.
   */
  private class StyleSettingsPanel extends JPanel {
    private JCheckBox _checkBold;
    private JCheckBox _checkItalic;
    private JCheckBox _checkUnderline;
    private JCheckBox _checkStrike;
    private ColorPanel _foreColorPanel;
    private ColorPanel _backColorPanel;

    private StyleSettingsPanel() {
      configUi();
    }

    private void configUi() {
      // Two rows in one column, each stretched horizontally: effects on top, colors below.
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();

      JPanel effectsPanel = makeEffectsPanel();
      c.fill = GridBagConstraints.HORIZONTAL;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.gridheight = 1;
      c.gridwidth = 1;
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 1;
      c.weighty = 0;
      c.insets = new Insets(0, 4, 0, 4);
      add(effectsPanel, c);

      JPanel colorsPanel = makeColorsPanel();
      c.gridy = 1;
      add(colorsPanel, c);
    }

    private JPanel makeEffectsPanel() {
      // Label in column 0, four effect boxes in columns 1 to 4, then a filler.
      JPanel effectsPanel = new JPanel(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      JLabel label = new JLabel(StudioDisplayKeys.instance().resolve("GosuEditorPropertiesPanel.Effects_"));
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.WEST;
      c.gridheight = 1;
      c.gridwidth = 1;
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0;
      c.weighty = 0;
      c.insets = new Insets(0, 0, 0, 4);
      effectsPanel.add(label, c);

      _checkBold = new JCheckBox(StudioDisplayKeys.instance().resolve( "GosuEditorPropertiesPanel.Bold" ) );
      _checkBold.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          Style style = (Style)_listStyles.getSelectedValue();
          _styleCtx.setBold(style, _checkBold.isSelected());
          _editor.getEditor().repaint();
        }
      });
      c.gridx = 1;
      effectsPanel.add(_checkBold, c);

      _checkItalic = new JCheckBox(StudioDisplayKeys.instance().resolve( "GosuEditorPropertiesPanel.Italic" ) );
      _checkItalic.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          Style style = (Style)_listStyles.getSelectedValue();
          _styleCtx.setItalic(style, _checkItalic.isSelected());
          _editor.getEditor().repaint();
        }
      });
      c.gridx = 2;
      effectsPanel.add(_checkItalic, c);

      _checkUnderline = new JCheckBox(StudioDisplayKeys.instance().resolve( "GosuEditorPropertiesPanel.Underline" ) );
      _checkUnderline.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          Style style = (Style)_listStyles.getSelectedValue();
          _styleCtx.setUnderline(style, _checkUnderline.isSelected());
          _editor.getEditor().repaint();
        }
      });
      c.gridx = 3;
      effectsPanel.add(_checkUnderline, c);

      _checkStrike = new JCheckBox(StudioDisplayKeys.instance().resolve( "GosuEditorPropertiesPanel.Strikethrough" ) );
      _checkStrike.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          Style style = (Style)_listStyles.getSelectedValue();
          _styleCtx.setStrikeThrough(style, _checkStrike.isSelected());
          _editor.getEditor().repaint();
        }
      });
      // The last box and the filler share the spare width, keeping the label and the first boxes
      // packed to the left.
      c.gridx = 4;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1;
      effectsPanel.add(_checkStrike, c);

      JPanel fill = new JPanel();
      c.gridx = 5;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1;
      effectsPanel.add(fill, c);
      return effectsPanel;
    }

    private JPanel makeColorsPanel() {
      JPanel colorsPanel = new JPanel(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      JLabel label = new JLabel(StudioDisplayKeys.instance().resolve("GosuEditorPropertiesPanel.Foreground_"));
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.WEST;
      c.gridheight = 1;
      c.gridwidth = 1;
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0;
      c.weighty = 0;
      c.insets = new Insets(0, 0, 0, 4);
      colorsPanel.add(label, c);

      _foreColorPanel = new ColorPanel();
      _foreColorPanel.addColorChangeListener(new ChangeListener()
      {
        public void stateChanged(ChangeEvent e) {
          Style style = (Style)_listStyles.getSelectedValue();
          _styleCtx.setForeground(style, _foreColorPanel.getColor());
          // The "default" foreground is also the editor's component foreground and the "Caret"
          // foreground is its caret color, as in updateUi, so those two are set on the component
          // as well.
          if (style.getName().equalsIgnoreCase("default")) {
            _editor.getEditor().setForeground(_foreColorPanel.getColor());
          } else if (style.getName().equalsIgnoreCase("Caret")) {
            _editor.getEditor().setCaretColor(_foreColorPanel.getColor());
          }
          _editor.getEditor().repaint();
        }
      });
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.WEST;
      c.gridheight = 1;
      c.gridwidth = 1;
      c.gridx = 1;
      c.gridy = 0;
      c.weightx = 0;
      c.weighty = 0;
      c.insets = new Insets(0, 0, 0, 0);
      colorsPanel.add(_foreColorPanel, c);

      // The filler in column 2 takes the spare width so the color swatch stays next to its label.
      JPanel fill = new JPanel();
      c.gridx = 2;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1;
      colorsPanel.add(fill, c);

      label = new JLabel(StudioDisplayKeys.instance().resolve("GosuEditorPropertiesPanel.Background_"));
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.WEST;
      c.gridheight = 1;
      c.gridwidth = 1;
      c.gridx = 0;
      c.gridy = 1;
      c.weightx = 0;
      c.weighty = 0;
      // Top inset of 4 separates the background row from the foreground row.
      c.insets = new Insets(4, 0, 0, 4);
      colorsPanel.add(label, c);

      _backColorPanel = new ColorPanel();
      _backColorPanel.addColorChangeListener(new ChangeListener()
      {
        public void stateChanged(ChangeEvent e) {
          Style style = (Style)_listStyles.getSelectedValue();
          _styleCtx.setBackground(style, _backColorPanel.getColor());
          // Only the "default" style's background also sets the editor component background.
          if (style.getName().equalsIgnoreCase("default")) {
            _editor.getEditor().setBackground(_backColorPanel.getColor());
          }
          _editor.getEditor().repaint();
        }
      });
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.WEST;
      c.gridheight = 1;
      c.gridwidth = 1;
      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0;
      c.weighty = 0;
      c.insets = new Insets(4, 0, 0, 0);
      colorsPanel.add(_backColorPanel, c);

      fill = new JPanel();
      c.gridx = 2;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1;
      colorsPanel.add(fill, c);
      return colorsPanel;
    }

    /**
     * setSelected does not fire ActionEvents, so loading a style into the boxes does not write it
     * back into _styleCtx.
     */
    private void setStyle(Style style) {
      _checkBold.setSelected(StyleConstants.isBold(style));
      _checkItalic.setSelected(StyleConstants.isItalic(style));
      _checkUnderline.setSelected(StyleConstants.isUnderline(style));
      _checkStrike.setSelected(StyleConstants.isStrikeThrough(style));
      _foreColorPanel.setColor(StyleConstants.getForeground(style));
      _backColorPanel.setColor(StyleConstants.getBackground(style));
    }
  }

  private class EditorPanel extends JPanel {
    private EditorPanel() {
      super(new BorderLayout());
      configUi();
    }

    private void configUi() {
      GosuEditor sampleEditor = makeSampleEditor();
      add(sampleEditor, BorderLayout.CENTER);
    }

    private GosuEditor makeSampleEditor() {
      // Assigns the outer _editor field, which every preview listener relies on; it is made
      // read-only below.
      _editor = new GosuEditor(null, new StandardSymbolTable(true),
          new AtomicUndoManager(), ScriptabilityModifiers.SCRIPTABLE, new DefaultContextMenuHandler(),
          false, false);
      _editor.getEditor().setEditable(false);
      ((GosuEditorKit)_editor.getEditor().getEditorKit()).setStylePreferences(_styleCtx);

      // The sample text covers imports, numbers, strings, comments and a function, plus lines
      // whose own comments mark an error, a warning and a deprecated property, so those styles can
      // be seen.
      final String strSample =
        "uses java.lang.StringBuilder\n" +
        "uses java.lang.System\n" +
        "\n" +
        "var integerVar = 42\n" +
        "var numberVar = 3.14\n" +
        "var errantVar: UnfoundType = \"Acme\" // Error\n" +
        "var dateVar: DateTime = \"2008-03-24\" // Warning\n" +
        " \n" +
        "/**\n" +
        " * Multiline commment\n" +
        " */\n" +
        "function sample( param1: java.util.ArrayList<String> ): Number {\n" +
        "  System.Out.println( \"Gosu\" + integerVar + numberVar + errantVar )\n" +
        "  return (dateVar as java.util.Date).Seconds // Deprecated property\n" +
        "}";

      try
      {
        // An IOException is rethrown unchecked, with the cause attached, so building the panel
        // fails.
        _editor.read( new TypelessScriptPartId("fonts and colors sample"), strSample, "");
      }
      catch (IOException e)
      {
        throw new RuntimeException( e );
      }
      return _editor;
    }
  }
}
