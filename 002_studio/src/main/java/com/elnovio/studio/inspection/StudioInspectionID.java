package com.elnovio.studio.inspection;

/**
 * Each constant carries a fixed inspection ID that is used as a message prefix.
 */
public enum StudioInspectionID {
  ScratchPadTypesCheckInspection("ST-001"),            // Pattern "As XXX type" in the scratchpad is deprecated; use declareVar(XXX) instead
  DisplayKeyNotLiteralInspection("ST-002"),            // DisplayKey only accepts a string literal
  GosuI18nInspection("ST-003"),                        // Hard-coded strings with i18n services
  HiddenPackageReferenceUsageInspection("ST-004"),     // Reference to (or usage of) a class in a package hidden from customers
  InternalMethodReferenceInspection("ST-005"),         // Reference to an "@internal"-annotated class
  InvalidPropertyKeyInspection("ST-006"),              // Invalid property's key
  NonexistentNestedDisplayKeyInspection("ST-007"),     // Nested DisplayKey reference points to nonexistent key
  UnqualifiedIteratorTypeInspection("ST-008"),         // Type of iterator is not resolved
  JavaMethodUsesLibraryTypeInspection("ST-009"),       // Reference to a library type in Java method signature
  GosuMethodUsesLibraryTypeInspection("ST-010"),       // Reference to a library type in Gosu method signature
  GosuCustomerCodeSharesLibraryInspection("ST-011");

  private final String id;

  StudioInspectionID(String id) {
    this.id = id;
  }

  @Override
  public String toString() {
    // This yields the ID followed by a colon and a space, e.g. "ST-004: ", so it can be put
    // directly in front of message text.
    return id + ": ";
  }
}
