package com.elnovio.studio.util;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.ILabel;
import com.elnovio.studio.project.ProjectProperties;

import gw.entity.TypeKey;

import javax.swing.Icon;

/**
 * Implementation of ILabel where the display name may be a display key.
 * <p/>
 * <p/>
 * If the label it not set as a display key, then its display name is displayed
 * as-is. If the label is set as a display key, then if label setting failed,
 * the label is displayed as it was set, otherwise the value of the key is
 * resolved with the passed arguments, and displayed.
 */
public class DisplayKeyLabel implements ILabel {

  /**
   * A non-null _displayKey means the name is resolved on every getDisplayName. Otherwise
   * _displayName is returned as stored.
   */
  private String _displayKey;
  private Object[] _displayKeyParams;
  private String _displayName;
  private Icon _icon;

  /**
   * Init a label with a display key and some display key parameters.
   * <p/>
   * <p/>
   * If a non-null display key cannot be found then the display name is set to
   * the display key. If a non-null display key fails find, then only the
   * non-display key mechanisms of this class will be available.
   *
   * @param icon the icon of this label, may be null
   * @param displayKey the display key to use, may be null. If not null, may or
   *                   may not be in the display csv.
   * @param displayKeyParams optional display key parameters
   * @see StudioDisplayKeys.instance ()
   */
  public DisplayKeyLabel(final Icon icon, final String displayKey,
                         final Object... displayKeyParams) {
    _icon = icon;
    // Resolves the key once here only to learn whether it exists. The parameters are converted to
    // strings in the process.
    innerSetDisplayName(displayKey, displayKeyParams);
  }

  /**
   * Init a label with a display key and some display key parameters.
   * <p/>
   * <p/>
   * If a non-null display key cannot be found then the display name is set to
   * the display key. If a non-null display key fails find, then only the
   * non-display key mechanisms of this class will be available.
   *
   * @param displayKey the display key to use, may be null. If not null, may or
   *                   may not be in the display csv.
   * @param displayKeyParams optional display key parameters
   * @see StudioDisplayKeys.instance ()
   */
  public DisplayKeyLabel(final String displayKey,
                         final Object... displayKeyParams) {
    this(null, displayKey, displayKeyParams);
  }


  /**
   * Set the display name, possibly a resolved display key.
   *
   * @param displayKey the display key to use, may be null. If not null, may or
   *                   may not be in the display csv.
   * @param displayKeyParams optional display key parameters
   * @see StudioDisplayKeys.instance ()
   */
  private void innerSetDisplayName(final String displayKey,
                                   final Object... displayKeyParams) {
    if (displayKey != null) {
      String displayKeyValue =
          StudioDisplayKeys.instance()
              .resolve(displayKey, resolveParams(displayKeyParams));
      // A missing key makes resolve return text starting with this marker. Treat that as "not a
      // key".
      if (displayKeyValue.startsWith("[DISPLAY KEY MISSING]")) {
        // Unknown key: the raw text is shown, so "Save" with no such key displays "Save".
        // _displayKey stays null.
        _displayName = displayKey;
      } else {
        _displayKey = displayKey;
        _displayKeyParams = displayKeyParams;
      }
    } else {
      // A null key leaves every field null, so getDisplayName returns null.
      _displayKey = null;
      _displayKeyParams = null;
      _displayName = displayKey;
    }
  }

  /**
   * Gets the display name as appropriate (see class description)
   *
   * @return the display name as appropriate (see class description)
   */
  public String getDisplayName() {
    // Resolved on each call, so a locale change or a change in a nested label parameter shows up
    // without rebuilding the label.
    if (_displayKey != null) {
      return StudioDisplayKeys.instance()
          .resolve(_displayKey, resolveParams(_displayKeyParams));
    }
    return _displayName;
  }

  /**
   * Returns an icon to be displayed when displaying this label. The icon is to
   * be considered an attribute of the label, and not a side effect of the label
   * being in any given state.
   *
   * @param iTypeFlags flags that indicate the type of icon desired; this label
   *                   returns the same icon for every type.
   * @return an icon to be displayed when displaying this label, else null to
   *         display no icon.
   */
  public Icon getIcon(int iTypeFlags) {
    return _icon;
  }

  private String[] resolveParams(final Object... displayKeyParams) {
    // One string per parameter. Nested labels resolve recursively, and type keys use the project
    // locale.
    String[] params = new String[displayKeyParams.length];
    for (int i = 0; i < displayKeyParams.length; i++) {
      Object param = displayKeyParams[i];
      if (param instanceof DisplayKeyLabel) {
        params[i] = ((DisplayKeyLabel) param).getDisplayName();
      } else if (param instanceof TypeKey) {
        // todo: get the actual current studio locale.
        params[i] = ((TypeKey) param).getDisplayName(ProjectProperties.getInstance().getLocale());
      } else {
        // Every parameter must be non-null, because toString on null throws NullPointerException.
        params[i] = param.toString();
      }
    }
    return params;
  }

}
