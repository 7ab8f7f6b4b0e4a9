/*
 * Holds the exact tag and attribute names of product model XML as string constants, so injectors
 * can match tags and read attributes without repeating literals. Lookups by these names are exact,
 * case-sensitive text matches, so editing a value rather than a constant name breaks every tag
 * match or attribute read that uses it.
 */
package com.elnovio.studio.productmodel.injection;

/**
 * Static final constants containing the names of product model elements and their attributes.
 */
public final class ProductModelConstants {
  /**
   * The private constructor keeps this constants holder from being instantiated.
   */
  private ProductModelConstants() {
  }

  // Attributes
  public static final String COV_TERMS_ARRAY = "CovTerms";
  public static final String OPTIONS_ARRAY = "Options";
  public static final String PACKAGES_ARRAY = "Packages";
  /**
   * ClausePatternInitializeScriptInjector and CovTermPackAvailibilityScriptInjector read this
   * constant, while CovTermOptAvailibilityScriptInjector reads the same name as a literal, so both
   * spellings must stay in step.
   */
  public static final String CODE_IDENTIFIER_ATTRIBUTE = "codeIdentifier";
  public static final String CONDITION_SUBTYPE_ATTRIBUTE = "conditionSubtype";
  public static final String COVERAGE_COLUMN_ATTRIBUTE = "coverageColumn";
  public static final String COVERAGE_SUBTYPE_ATTRIBUTE = "coverageSubtype";
  public static final String EXCLUSION_SUBTYPE_ATTRIBUTE = "exclusionSubtype";
  public static final String OPTION_CODE_ATTRIBUTE = "optionCode";
  /**
   * ClausePatternAvailibilityScriptInjector reads this attribute from a clause pattern tag and
   * turns its value into an entity symbol.
   */
  public static final String OWNING_ENTITY_TYPE_ATTRIBUTE = "owningEntityType";
  public static final String PACKAGE_CODE_ATTRIBUTE = "packageCode";
  /**
   * Holds the same text as ProductModelInjectionConstants.POLICY_LINE_SUBTYPE_ATTR, and
   * PolicyLinePatternInitializeScriptInjector reads this copy, so the two values must stay equal
   * to address one attribute.
   */
  public static final String POLICY_LINE_SUBTYPE_ATTRIBUTE = "policyLineSubtype";
  public static final String TYPELIST_ATTRIBUTE = "typelist";

  // Product model elements
  public static final String AUDIT_SCHEDULE_PATTERN_ELEMENT = "AuditSchedulePattern";
  public static final String AVAILABLE_COVERAGE_CURRENCY = "AvailableCoverageCurrency";
  public static final String AVAILABLE_POLICY_TERM_ELEMENT = "AvailablePolicyTerm";
  public static final String CLAUSE_GRANDFATHER_STATE_ELEMENT = "ClauseGrandfatherState";
  /**
   * Pattern names are followed by their Selection counterparts where both exist, as with
   * ConditionPattern and ConditionSelection.
   */
  public static final String CONDITION_PATTERN_ELEMENT = "ConditionPattern";
  public static final String CONDITION_SELECTION_ELEMENT = "ConditionSelection";
  public static final String COV_TERM_GRANDFATHER_STATE_ELEMENT = "CovTermGrandfatherState";
  public static final String COV_TERM_DEFAULTS = "CovTermDefaults";
  public static final String COV_TERM_LIMITS = "CovTermLimits";
  /**
   * Same text that CovTermOptAvailibilityScriptInjector passes as its parent element name.
   */
  public static final String COV_TERM_OPT_ELEMENT = "CovTermOpt";
  public static final String COV_TERM_OPT_SELECTION_ELEMENT = "CovTermOptSelection";
  /**
   * Same text that CovTermPackAvailibilityScriptInjector passes as its parent element name.
   */
  public static final String COV_TERM_PACK_ELEMENT = "CovTermPack";
  public static final String COV_TERM_PACK_SELECTION_ELEMENT = "CovTermPackSelection";
  public static final String COVERAGE_CATEGORY_ELEMENT = "CoverageCategory";
  public static final String COVERAGE_PATTERN_ELEMENT = "CoveragePattern";
  public static final String COVERAGE_SELECTION_ELEMENT = "CoverageSelection";
  public static final String COVERAGE_SYMBOL_GROUP_PATTERN_ELEMENT = "CoverageSymbolGroupPattern";
  public static final String COVERAGE_SYMBOL_PATTERN_ELEMENT = "CoverageSymbolPattern";
  public static final String DIRECT_COV_TERM_PATTERN_ELEMENT = "DirectCovTermPattern";
  public static final String DIRECT_COV_TERM_SELECTION_ELEMENT = "DirectCovTermSelection";
  public static final String DOC_TEMPLATE_REF_ELEMENT = "DocTemplateRef";
  public static final String EXCLUSION_PATTERN_ELEMENT = "ExclusionPattern";
  public static final String EXCLUSION_SELECTION_ELEMENT = "ExclusionSelection";
  public static final String GENERIC_COV_TERM_PATTERN_ELEMENT = "GenericCovTermPattern";
  public static final String GENERIC_COV_TERM_SELECTION_ELEMENT = "GenericCovTermSelection";
  public static final String LINE_MODIFIER_SELECTION_ELEMENT = "LineModifierSelection";
  public static final String MODIFIER_GRANDFATHER_STATE_ELEMENT = "ModifierGrandfatherState";
  public static final String MODIFIER_MIN_MAX_LOOKUP_ELEMENT = "ModifierMinMaxLookup";
  public static final String MODIFIER_PATTERN_ELEMENT = "ModifierPattern";
  /**
   * Same text that OfferingAvailibilityScriptInjector passes as its parent element name.
   */
  public static final String OFFERING_ELEMENT = "Offering";
  public static final String OFFERING_GRANDFATHER_STATE_ELEMENT = "OfferingGrandfatherState";
  public static final String OFFERING_QUESTION_FILTER_ELEMENT = "OfferingQuestionFilter";
  public static final String OFFICIAL_ID_PATTERN_ELEMENT = "OfficialIdPattern";
  /**
   * CovTermOptAvailibilityScriptInjector searches upward for a tag with this name and uses its
   * codeIdentifier to build the Option type symbols.
   */
  public static final String OPTION_COV_TERM_PATTERN_ELEMENT = "OptionCovTermPattern";
  public static final String OPTION_COV_TERM_SELECTION_ELEMENT = "OptionCovTermSelection";
  public static final String OPTION_GRANDFATHER_STATE_ELEMENT = "OptionGrandfatherState";
  /**
   * CovTermPackAvailibilityScriptInjector walks up to a tag with this name, and its codeIdentifier
   * names the Package type symbols.
   */
  public static final String PACKAGE_COV_TERM_PATTERN_ELEMENT = "PackageCovTermPattern";
  public static final String PACKAGE_COV_TERM_SELECTION_ELEMENT = "PackageCovTermSelection";
  public static final String PACKAGE_GRANDFATHER_STATE_ELEMENT = "PackageGrandfatherState";
  public static final String PACKAGE_TERM_ELEMENT = "PackageTerm";
  /**
   * Same text that PolicyLinePatternInitializeScriptInjector passes as its parent element name.
   */
  public static final String POLICY_LINE_PATTERN_ELEMENT = "PolicyLinePattern";
  public static final String POLICY_LINE_SELECTION_ELEMENT = "PolicyLineSelection";
  public static final String POLICY_TERM_SELECTION_ELEMENT = "PolicyTermSelection";
  /**
   * Same text that ProductInitializeScriptInjector passes as its parent element name;
   * ProductModelInjectionConstants.PRODUCT holds the same value.
   */
  public static final String PRODUCT_ELEMENT = "Product";
  public static final String PRODUCT_MODIFIER_PATTERN_ELEMENT = "ProductModifierPattern";
  public static final String PRODUCT_MODIFIER_SELECTION_ELEMENT = "ProductModifierSelection";
  public static final String PRODUCT_POLICY_LINE_PATTERN_ELEMENT = "ProductPolicyLinePattern";
  public static final String PRODUCT_QUESTION_SET_PATTERN_ELEMENT = "ProductQuestionSetPattern";
  public static final String PRODUCT_RATE_FACTOR_PATTERN_ELEMENT = "ProductRateFactorPattern";
  public static final String QUESTION_CHOICE_ELEMENT = "QuestionChoice";
  public static final String QUESTION_FILTER_ELEMENT = "QuestionFilter";
  public static final String QUESTION_ELEMENT = "Question";
  public static final String QUESTION_SET_ELEMENT = "QuestionSet";
  public static final String QUESTION_SET_SELECTION_ELEMENT = "QuestionSetSelection";
  public static final String RATE_FACTOR_MIN_MAX_LOOKUP_ELEMENT = "RateFactorMinMaxLookup";
  public static final String RATE_FACTOR_PATTERN_ELEMENT = "RateFactorPattern";
  public static final String SERIES_AUDIT_SCHEDULE_PATTERN_ELEMENT = "SeriesAuditSchedulePattern";
  public static final String SINGLE_CHECKING_AUDIT_SCHEDULE_PATTERN_ELEMENT = "SingleCheckingAuditSchedulePattern";
  public static final String SUPPLEMENTAL_TEXT_ELEMENT = "SupplementalText";
  public static final String TYPEKEY_COV_TERM_PATTERN_ELEMENT = "TypekeyCovTermPattern";
  public static final String TYPEKEY_COV_TERM_SELECTION_ELEMENT = "TypekeyCovTermSelection";
}
