/*
 * Collects Gosu type names, script field names and attribute names that the injectors put into
 * symbol tables or use as return types.
 */
package com.elnovio.studio.productmodel.injection;

public class ProductModelInjectionConstants {
  // Gosu type names
  public static final String ENTITY_POLICY_PERIOD_TYPE = "entity.PolicyPeriod";
  public static final String TYPEKEY_RICOVERAGE_GROUP_TYPE = "typekey.RICoverageGroupType";

  /**
   * Return type of ClausePatternExistenceScriptInjector, resolved by its text through
   * InjectedReturnType.fromText.
   */
  public static final String TYPEKEY_EXISTENCE_TYPE = "typekey.ExistenceType";

  // Field names
  public static final String RICOVERAGE_GROUP_SCRIPT = "RICoverageGroupScript";
  public static final String PRODUCT = "Product";
  public static final String POLICY_LINE_PATTERN = "PolicyLinePattern";
  public static final String INITIALIZE_SCRIPT = "InitializeScript";
  /**
   * Same text that AvailabilityScriptFieldInjector returns as a literal field name.
   */
  public static final String AVAILABILITY_SCRIPT = "AvailabilityScript";
  public static final String ON_REMOVAL_SCRIPT = "OnRemovalScript";
  public static final String EXISTENCE_SCRIPT = "ExistenceScript";

  // Attribute Names
  public static final String POLICY_LINE_SUBTYPE_ATTR = "policyLineSubtype";

  public static final String ENTITY_ANSWER_CONTAINER_TYPE = "entity.AnswerContainer";
  public static final String ANSWER_CONTAINER_TYPE_ATTR = "answerContainerType";

  public static final String MODIFIER_SUBTYPE_ATTR = "modifierSubtype";
  /**
   * Prepended to an attribute value to form an entity type name, so owningEntityType "Foo" becomes
   * entity.Foo.
   */
  public static final String ENTITY_PREFIX = "entity.";
  /**
   * ModifierPatternBaseAvailibilityScriptInjector takes the first property of the modifier subtype
   * whose resolved class inherits, directly or deeply, from this type.
   */
  public static final String ENTITY_MODIFIABLE = "entity.Modifiable";
}
