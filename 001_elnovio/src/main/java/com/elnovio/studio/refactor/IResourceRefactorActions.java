package com.elnovio.studio.refactor;

import com.elnovio.pl.system.resource.ResourceController;

import gw.api.scm.ScmAdapterException;

import java.util.List;
import java.util.Map;

/**
 * An abstraction API for performing resource related operations involved in refactoring,
 * providing a common set of methods to access the various resource types.
 *
 */
public interface IResourceRefactorActions
{

  /**
   * This is how a given resource identifies itself.  This is always a fully qualified
   * Java-like type name.
   *
   * @return unique name that this resource exposes out to the rest of the system
   */
  String getFullyQualifiedTypeName();


  /**
   * @param newQualifiedTypeName new qualified type name
   * @param newRelativePath      new relative path
   * @param newMode              new mode
   * @return if the rename is acceptable (as in allowed).
   */
  boolean acceptsNewQualifiedName( String newQualifiedTypeName, String newRelativePath, String newMode );


  /**
   * @param oldQualifiedTypeName old qualified type name
   * @param newQualifiedTypeName new qualified type name
   * @return Additional root types affected by the move.
   */
  Map<String, String> getAdditionalRootTypesAffectedByMove(
    String oldQualifiedTypeName,
    String newQualifiedTypeName );


  /**
   * @return The types that this resource represents.
   */
  List<String> getAllTypesRepresentedByThisResource();


  /**
   * @return Returns whether or not we can do the rename refactor on the resource file.
   */
  boolean canDoRenameRefactor();


  /**
   * @return Returns whether or not we can do the move refactor on the resource file.
   */
  boolean canDoMoveRefactor();

  /**
   * Perform renaming.
   *
   * @param dataPoints if any
   * @return the name of the new root type name or relative path (if the root is a resource)
   * @throws gw.api.scm.ScmAdapterException thrown from ScmAdapter if an error occurs with scm operations
   */
  String editSource( RefactorDataPoint... dataPoints ) throws ScmAdapterException;


  /**
   * Perform moving of a resource.
   *
   * @param newQualifiedTypeName new qualified type name
   * @param resourceController   resourceController
   * @param newMode              mode
   * @return A String [] of the new resource path and the destination directory.
   * @throws ScmAdapterException scm adapter error
   */
  String[] moveTo( String newQualifiedTypeName, ResourceController resourceController, String newMode, RefactorDataPoint... dataPoints ) throws ScmAdapterException;

}
