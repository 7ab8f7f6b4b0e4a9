/*
 * Holds the fixed strings for the entity role constraints generator: its id, name, generator class
 * and the module-relative XML file it reads.
 */
package com.elnovio.studio.codegen.cc.roleconstraints;

public class RoleConstraintsCodegenConstants {
  public static final String ROLE_CONSTRAINTS_FILE = "config/contact/entityroleconstraints-config.xml";
  public static final String ID = "com.elnovio.cc:cc-codegen";
  public static final String NAME = "Entity Role Constraints";
  public static final String CODEGEN_CLASS = "com.elnovio.cc.domain.contact.config.gen.EntityRoleConstraintsCodegen";
}
