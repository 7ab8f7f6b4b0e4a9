package com.elnovio.studio.tabpane;

import com.elnovio.studio.api.shell.IEditableLabel;
import com.elnovio.studio.util.DisplayKeyLabel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The label of a tab added by name: the name may be a display key, and the view that owns the tab
 * may give it another name or icon later. Listeners hear of each change.
 */
public class EditableTabLabel extends DisplayKeyLabel implements IEditableLabel {
  private final List<ChangeListener> _listeners = new ArrayList<ChangeListener>();
  private String _strName;
  private boolean _bRenamed;
  private Icon _icon;

  public EditableTabLabel(Icon icon, String strDisplayKey, Object... args) {
    super(icon, strDisplayKey, args);
    _icon = icon;
  }

  public String getDisplayName() {
    return _bRenamed ? _strName : super.getDisplayName();
  }

  public Icon getIcon(int iState) {
    return _icon;
  }

  public void setDisplayName(String strName) {
    _strName = strName;
    _bRenamed = true;
    fireChanged();
  }

  public void setIcon(Icon icon, int iState) {
    _icon = icon;
    fireChanged();
  }

  public void addChangeListener(ChangeListener listener) {
    _listeners.add(listener);
  }

  public void removeChangeListener(ChangeListener listener) {
    _listeners.remove(listener);
  }

  private void fireChanged() {
    for (ChangeListener listener : new ArrayList<ChangeListener>(_listeners)) {
      listener.stateChanged(new ChangeEvent(this));
    }
  }
}
