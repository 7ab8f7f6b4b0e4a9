package com.elnovio.studio.api.shell;

/**
 * Called when a default value preference is needed for {@link IPreferences#readPreference(String, IDefaultPreference, boolean)}.
 * This callback is more efficient than passing in the preference direclty since it allows the caller to not spend the
 * time determining this value unless it is absolutely needed.
 */
public interface IDefaultPreference {
  /**
   * This method must make a copy of the value before returning it.
   * @param key the requested key
   * @return the default value for the given key.
   */
  Object getDefaultPreference(String key);
}
