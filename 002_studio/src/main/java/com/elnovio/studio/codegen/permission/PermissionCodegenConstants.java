/*
 * Constants naming the permission code generator and the file names whose changes trigger it;
 * PermissionIJCodeGenerator reads all three values and the set.
 */
package com.elnovio.studio.codegen.permission;

import com.google.common.collect.Sets;

import java.util.Set;

public class PermissionCodegenConstants {

  public static final String ID = "com.elnovio.pl.permission:permission-codegen";
  public static final String NAME = "Permission";
  public static final String CODEGEN_CLASS = "com.elnovio.pl.permissions.codegen.PermissionsCodegen";

  /**
   * Exact, case-sensitive base names; a three-part name is first reduced to two parts before it is
   * looked up here.
   */
  public static final Set<String> FILE_SET = Sets.newHashSet(
    //config
    "security-config.xml",
    "security-config-pl.xml",
    "security-config-app.xml",
    "SystemPermissionType.tti",
    "SystemPermissionType.ttx",
    "SystemPermissionType.tix"
  );


}
