package com.elnovio.studio.tools.verifier;

import com.elnovio.studio.StudioBundle;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.VerticalFlowLayout;
import com.intellij.ui.CheckBoxList;
import com.intellij.ui.components.JBPanel;
import com.intellij.ui.components.JBRadioButton;
import com.intellij.util.text.DateFormatUtil;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.jdesktop.swingx.JXComboBox;
import org.jdesktop.swingx.JXDatePicker;
import org.jetbrains.annotations.Nullable;

/**
 * Project-modal dialog that edits a UserPreferences copy: enabled verifier types, the operation,
 * and the since time.
 */
public class VerifyPreferencesDialog extends DialogWrapper {
  private final UserPreferences _preferences;
  private final CheckBoxList<VerifierType> _checkBoxList;
  private final JLabel _totalLabel;
  private final Map<VerifierType, Integer> _fileCounts;

  public VerifyPreferencesDialog(UserPreferences preferences, Map<VerifierType, Integer> labels) {
    super(preferences.getProject(), false, IdeModalityType.PROJECT);
    setTitle(StudioBundle.message("VerifyPrefs.Title"));
    _preferences = preferences;
    _checkBoxList = new CheckBoxList<>();
    _totalLabel = new JLabel();
    _fileCounts = new HashMap<>();
    // init() calls createCenterPanel, so the fields above must be assigned first. The list must
    // also be filled before updateLabels.
    init();
    setOKButtonText(StudioBundle.message("VerifyPrefs.Ok"));
    setCancelButtonText(StudioBundle.message("VerifyPrefs.Cancel"));
    updateLabels(labels);
  }

  /**
   * Replaces the stored counts and relabels each type in the map. The total counts only checked
   * types.
   */
  public void updateLabels(Map<VerifierType, Integer> labels) {
    _fileCounts.clear();
    _fileCounts.putAll(labels);
    labels.forEach((k, v) -> _checkBoxList.updateItem(k, k, k.getUILabel(v)));
    updateTotal();
  }

  private void updateTotal() {
    int total = _fileCounts.entrySet().stream()
            .filter(e -> _checkBoxList.isItemSelected(e.getKey()))
            .mapToInt(Map.Entry::getValue).sum();
    _totalLabel.setText(StudioBundle.message("VerifyPrefs.TotalFiles", total));
  }

  public UserPreferences getPreferences() {
    return _preferences;
  }

  @Nullable
  @Override
  protected JComponent createCenterPanel() {
    VerifyOperation requestedVerifyType = _preferences.getVerifyType();
    // Writes each toggle straight into the preferences copy and recomputes the total.
    _checkBoxList.setCheckBoxListListener((i, selected) -> {
      VerifierType item = _checkBoxList.getItemAt(i);
      assert item != null : "getItemAt(i) returned null!";
      _preferences.setEnabled(item, selected);
      updateTotal();
    });
    VerifierType.stream().forEach(t -> {
      _checkBoxList.addItem(t, t.getLabel(), _preferences.isEnabled(t));
    });
    _totalLabel.setFont(_totalLabel.getFont().deriveFont(Font.BOLD));
    updateTotal();

    // A negative value means the project has never been verified.
    long lastVerifyTime = VerificationContext.lastVerifyTime(_preferences.getProject());
    final String lastRunTime = (lastVerifyTime < 0)
                               ? StudioBundle.message("VerifyPrefs.NeverRun")
                               : DateFormatUtil.formatDateTime(lastVerifyTime);

    ButtonGroup buttonGroup = new ButtonGroup();
    // SINCE gets two custom buttons instead. Every button shares one ButtonGroup, so exactly one
    // is selected.
    List<VerifyTypeButton> buttons = VerifyOperation.stream()
            .filter(t -> t != VerifyOperation.SINCE)
            .map(t -> new VerifyTypeButton(t, buttonGroup, lastRunTime))
            .collect(Collectors.toList());
    VerifyTypeButton sinceTime = new VerifyTypeButton(StudioBundle.message("VerifyPrefs.InTheLast"), VerifyOperation.SINCE, buttonGroup);
    VerifyTypeButton sinceDate = new VerifyTypeButton(StudioBundle.message("VerifyPrefs.Since"), VerifyOperation.SINCE, buttonGroup);
    boolean hasBeenVerifiedBefore = VerificationContext.hasBeenVerifiedBefore(_preferences.getProject());
    // These two operations only make sense after at least one earlier verify.
    buttons.stream()
            .filter(b -> b.value == VerifyOperation.WITH_PREVIOUS_ERRORS || b.value == VerifyOperation.RECENT)
            .forEach(b -> b.setVisible(hasBeenVerifiedBefore));

    SinceTimePanel sinceTimePanel = new SinceTimePanel(sinceTime, _preferences, lastVerifyTime);
    SinceDatePanel sinceDatePanel = new SinceDatePanel(sinceDate, _preferences, lastVerifyTime);
    // Only the non-SINCE buttons get this listener. The panels set SINCE through enableChildren.
    ActionListener listener = e -> _preferences.setVerifyType(((VerifyTypeButton)e.getSource()).value);
    buttons.forEach(b -> b.addActionListener(listener));

    // Don't wipe out the user's previous selection, if any (could have been changed by the since panel constructors)
    _preferences.setVerifyType(requestedVerifyType);
    buttons.stream().filter(b -> b.value == requestedVerifyType).
            findFirst().orElse(sinceDate).setSelected(true);

    JPanel panel = new JBPanel(new VerticalFlowLayout(true, false));
    panel.add(new JLabel(StudioBundle.message("VerifyPrefs.FileTypeLabel")));
    panel.add(_checkBoxList);
    panel.add(_totalLabel);
    panel.add(new JLabel(""));
    panel.add(new JLabel(StudioBundle.message("VerifyPrefs.SearchTypeLabel")));
    buttons.forEach(panel::add);
    panel.add(sinceTimePanel);
    panel.add(sinceDatePanel);
    return panel;

  }

  /**
   * Rounds and then clamps to the spinner's range of 1 to 300. For example, 90,000 ms in minutes
   * gives (90000+30000)/60000 = 2, and 0 gives 1.
   */
  private static int convertIncrement(long numerator, long denominator) {
    // Rounded integer division
    numerator = numerator + (denominator / 2);
    return Math.max(1, Math.min(300, (int)(numerator / denominator)));
  }

  /**
   * Compares with equals, so elements must be non-null. Returns -1 when the target is absent.
   */
  private static <T> int indexOf(T[] array, T target) {
    for (int i = 0; i < array.length; i++) {
      if (array[i].equals(target)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Radio button that carries its operation and joins the group when constructed.
   */
  private static class VerifyTypeButton extends JBRadioButton {
    public final VerifyOperation value;

    private VerifyTypeButton(String label, VerifyOperation type, ButtonGroup group) {
      super(label);
      value = type;
      group.add(this);
    }

    private VerifyTypeButton(VerifyOperation type, ButtonGroup group, Object...data) {
      this(type.getLabel(data), type, group);
    }
  }

  private static class SinceTimePanel extends TypeButtonPanel {
    private JSpinner _quantity;
    private JXComboBox _unit;
    /**
     * Kept parallel to TIME_UNITS: combo index i selects TIME_UNITS[i], so the orders must match.
     */
    private static final String[] UNIT_STRINGS = { StudioBundle.message("VerifyPrefs.Seconds"),
                                                   StudioBundle.message("VerifyPrefs.Minutes"),
                                                   StudioBundle.message("VerifyPrefs.Hours") };
    private static final TimeUnit[] TIME_UNITS = { TimeUnit.SECONDS, TimeUnit.MINUTES, TimeUnit.HOURS };

    private SinceTimePanel(VerifyTypeButton button, UserPreferences prefs, long time) {
      super(button, prefs);
      long savedSinceTime = prefs.getSinceTime();
      // A project that was never verified starts from now, which shows as 1 second.
      updateUI(time < 0 ? System.currentTimeMillis() : time);
      // updateUI rewrites the since time, so keep the saved one.
      prefs.setSinceTime(savedSinceTime);
    }

    private void doUpdate() {
      TimeUnit timeUnit = TIME_UNITS[_unit.getSelectedIndex()];
      Integer value = (Integer)_quantity.getValue();
      // For example, 5 minutes sets the since time to now minus 300,000 ms.
      setTime(System.currentTimeMillis() - timeUnit.toMillis(value));
    }

    @Override
    void init() {
      SpinnerNumberModel model = new SpinnerNumberModel(1, 1, 300, 1);
      _quantity = new JSpinner(model);
      _quantity.setValue(1);
      _unit = new JXComboBox(UNIT_STRINGS);

      add(_quantity);
      add(_unit);

      _quantity.addChangeListener(e -> doUpdate());
      _unit.addActionListener(e -> doUpdate());

      enableChildren(false);
    }

    @Override
    void updateUI(long time) {
      // Under 3 minutes uses seconds, and under 3 hours uses minutes. For example, 2 hours
      // (7,200,000 ms) shows 120 minutes. Anything over 300 hours clamps to 300.
      long increment = System.currentTimeMillis() - time;
      final TimeUnit unit;
      if (increment < 1000 * 60 * 3) {
        unit = TimeUnit.SECONDS;
      } else if (increment < 1000 * 60 * 60 * 3){
        unit = TimeUnit.MINUTES;
      } else {
        unit = TimeUnit.HOURS;
      }
      int newValue = convertIncrement(increment, unit.toMillis(1));
      // Both setters fire doUpdate, which rewrites the since time from now and switches to SINCE.
      // This is why createCenterPanel restores the requested type.
      _unit.setSelectedIndex(indexOf(TIME_UNITS, unit));
      _quantity.setValue(newValue);
    }
  }

  private static class SinceDatePanel extends TypeButtonPanel {
    private JXDatePicker _picker;

    private SinceDatePanel(VerifyTypeButton button, UserPreferences prefs, long time) {
      super(button, prefs);
      updateUI(time < 0 ? System.currentTimeMillis() : time);
    }

    private Date getTimeAsDate() {
      return getTimeAsDate(getTime());
    }

    /**
     * A negative time is shown as the current date.
     */
    private Date getTimeAsDate(long tm) {
      return (tm < 0) ? new Date() : new Date(tm);
    }

    @Override
    void init() {
      _picker = new JXDatePicker(getTimeAsDate());
      add(_picker);
      _picker.addActionListener(e -> setTime(_picker.getDate().getTime()));
      enableChildren(false);
    }

    @Override
    void updateUI(long time) {
      _picker.setDate(getTimeAsDate(time));
    }
  }

  private abstract static class TypeButtonPanel extends JBPanel {
    private final UserPreferences _preferences;
    private final VerifyTypeButton _button;

    TypeButtonPanel(VerifyTypeButton button, UserPreferences prefs) {
      super(new FlowLayout(FlowLayout.LEADING, 0, 0));
      _preferences = prefs;
      _button = button;
      add(button);
      button.addItemListener(e -> enableChildren(_button.isSelected()));
      // Called from this constructor before subclass field initializers run. Subclass fields set
      // in init() must have no initializer, or it would overwrite them.
      init();
    }

    abstract void init();

    abstract void updateUI(long time);

    long getTime() {
      return _preferences.getSinceTime();
    }

    void setTime(long time) {
      _preferences.setSinceTime(time);
      // Picking a time always means verifying files changed since that time
      _preferences.setVerifyType(VerifyOperation.SINCE);
    }

    /**
     * Enabling loads the saved since time into the controls and selects SINCE. Disabling only
     * greys out the controls.
     */
    protected void enableChildren(boolean enabled) {
      if (enabled) {
        updateUI(_preferences.getSinceTime());
        _preferences.setVerifyType(VerifyOperation.SINCE);
      }
      // The radio button itself stays enabled so it can be chosen.
      Arrays.stream(getComponents())
              .filter((c) -> c != _button)
              .forEach((b) -> b.setEnabled(enabled));
    }
  }
}
