/*
 * Holds the id, display name and generator class name for the localization code generator.
 */
package com.elnovio.studio.codegen.localization;

public class LocalizationCodegenConstants {
  public static final String ID = "com.elnovio.pl.localization:localization-codegen";
  public static final String NAME = "Localization";
  public static final String CODEGEN_CLASS = "com.elnovio.pl.localization.codegen.LocalizationCodegen";
}
