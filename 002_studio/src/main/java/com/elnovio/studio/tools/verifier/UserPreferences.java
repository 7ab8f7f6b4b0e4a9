/*
 * Holds one project's verification choices: the enabled verifier types, the file selection and the
 * since time. Listeners are told of each change. get creates the instance lazily and stores it on
 * the project under a key, so all callers share it. copy() makes a detached working copy with no
 * listeners, and copy(from) writes values back without firing any event.
 */
package com.elnovio.studio.tools.verifier;

import com.elnovio.studio.StudioBundle;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.util.text.DateFormatUtil;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class UserPreferences {
  private static final Key<UserPreferences> KEY = Key.create("VerifyAction.UserPreferences");
  @NonNls protected static final String VERIFY_TYPE = "VerifyType";
  private final PropertyChangeSupport _pcs = new PropertyChangeSupport(this);

  @NotNull
  public static UserPreferences get(@NotNull Project project) {
    UserPreferences p = project.getUserData(KEY);
    if (p == null) {
      p = new UserPreferences(project);
      project.putUserData(KEY, p);
    }
    return p;
  }

  private UserPreferences(Project p) {
    _project = p;
    _sinceTime = VerificationContext.lastVerifyTime(_project);
    // When no earlier verification is found the time is -1, so the since time defaults to now.
    if (_sinceTime < 0) {
      _sinceTime = System.currentTimeMillis();
    }
    _fileStatus = VerifyOperation.ALL;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    _pcs.addPropertyChangeListener(listener);
  }

  // A "makeshift copy constructor"
  public void copy(UserPreferences from) {
    _sinceTime = from._sinceTime;
    _fileStatus = from._fileStatus;
    // putAll merges, so types missing from the source keep their current values here.
    _enabled.putAll(from._enabled);
  }

  public UserPreferences copy() {
    // The new instance has its own PropertyChangeSupport, so listeners on this one do not carry
    // over.
    return new UserPreferences(this);
  }

  private final Map<VerifierType, Boolean> _enabled = new HashMap<>();
  private final Project _project;
  private VerifyOperation _fileStatus;
  private long _sinceTime;

  private UserPreferences(UserPreferences from) {
    _project = from._project;
    copy(from);
  }

  public Project getProject() {
    return _project;
  }

  public boolean isEnabled(@NotNull VerifierType type) {
    // Types that were never set count as enabled.
    return _enabled.getOrDefault(type, true);
  }

  public void setEnabled(@NotNull VerifierType type, boolean newValue) {
    boolean oldValue = _enabled.getOrDefault(type, true);
    _enabled.put(type, newValue);
    // The event carries the type as its key. PropertyChangeSupport does not fire it when the old
    // and new values are equal.
    _pcs.firePropertyChange(new CollectionItemChangeEvent<>(this, "Enabled", oldValue, newValue, type));
  }

  public VerifyOperation getVerifyType() {
    return _fileStatus;
  }

  public void setVerifyType(VerifyOperation newValue) {
    VerifyOperation oldValue = _fileStatus;
    _fileStatus = newValue;
    _pcs.firePropertyChange(VERIFY_TYPE, oldValue, newValue);
  }

  public long getSinceTime() {
    return _sinceTime;
  }

  public void setSinceTime(long newValue) {
    long oldValue = _sinceTime;
    _sinceTime = newValue;
    _pcs.firePropertyChange(SINCE_TIME, oldValue, newValue);
  }

  private String getFormattedSinceTime() {
    return DateFormatUtil.formatDateTime(_sinceTime);
  }

  @NonNls protected static final String SINCE_TIME = "SinceTime";

  public String getLabel() {
    // Labels of the enabled types are joined with the bundle separator; when no type is enabled
    // the list is empty.
    String types = VerifierType.stream()
      .filter(this::isEnabled)
      .map(VerifierType::getLabel)
      .collect(Collectors.joining(StudioBundle.message("Verifier.Separator")));
    return _fileStatus.getDescription(types, getFormattedSinceTime());
  }
}
