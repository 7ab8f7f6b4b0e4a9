package com.elnovio.studio.api.shell;

/**
 * The default callback is consulted only when no value is stored, so its cost is paid only then.
 * It must return a copy, and a null value must never be written.
 */
public interface IPreferences
{
  /**
   * Reads a preference regardless of whether or not it is global
   *
   * @param pref the preference key
   * @param dPref callback used if no preference can be found: returns the default value for the given key
   * @param readGlobal if true: reads from the global set of preferences, otherwise reads from either user or local types
   * @return the preference
   */
  Object readPreference( String pref, IDefaultPreference dPref, boolean readGlobal );

  /**
   * Writes a preference regardless of whether or not it is global
   *
   * @param key the preference key
   * @param value the preference value - do not pass null
   * @param global if true: writes to the global set of preferences, otherwise writes to either user or local types.
   */
  void writePreference( String key, Object value, boolean global );

  void commit();  // Useful if exiting program or expensive write to long term storaget
}
