package com.elnovio.studio.refactor;

import gw.lang.tidb.IFeatureInfoRecord;

import java.util.Set;

/**
 * A node to traverse to the next level of rename refactoring.
 *
 */
public class RefactorDataPoint
{
  private final String _nameOfTypeToModify;
  private final String _oldQualifiedTypeName;
  private final String _newQualifiedTypeName;
  private final String _newRelativePath;
  /**
   * The usages set is stored as given, not copied, so the caller's later changes show here.
   */
  private final Set<IFeatureInfoRecord> _usages;

  /**
   * Construct a data point describing a type to refactor.
   *
   * @param nameOfTypeToModify      the fully qualified type to try to refactor.
   * @param oldQualifiedTypeName    the old qualified name
   * @param newQualifiedTypeName    the new qualified name
   * @param newRelativePath         the new relative path if any
   * @param usages                  usages if any
   */
  public RefactorDataPoint( String nameOfTypeToModify, String oldQualifiedTypeName, String newQualifiedTypeName,
                                   String newRelativePath,
                                   Set<IFeatureInfoRecord> usages )
  {
    // No argument is checked; per the parameter docs, the relative path and usages may be absent.
    _nameOfTypeToModify = nameOfTypeToModify;
    _oldQualifiedTypeName = oldQualifiedTypeName;
    _newQualifiedTypeName = newQualifiedTypeName;
    _newRelativePath = newRelativePath;
    _usages = usages;
  }

  public String getNameOfTypeToModify()
  {
    return _nameOfTypeToModify;
  }

  public String getOldQualifiedTypeName()
  {
    return _oldQualifiedTypeName;
  }

  public String getNewQualifiedTypeName()
  {
    return _newQualifiedTypeName;
  }

  public String getNewRelativePath()
  {
    return _newRelativePath;
  }

  public Set<IFeatureInfoRecord> getUsages()
  {
    return _usages;
  }
}
