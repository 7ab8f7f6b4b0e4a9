/*
 * Checks the line-of-business typelists held by a LOBModel for consistency and turns each problem
 * into a MetadataValidationError tied to a typelist node. Five relationships form a chain from
 * LossType through LOBCode, PolicyType, CoverageType and CoverageSubtype to ExposureType, and each
 * is validated in both directions. A further check requires every ExposureType typekey to carry
 * exactly one Incident category. Errors from all checks are gathered into one list in a fixed
 * order.
 */
package com.elnovio.studio.cc.lob;

import com.google.common.collect.Lists;
import com.elnovio.commons.entity.type2.TypeListType;
import com.elnovio.commons.entity.type2.TypelistTypeLoader;
import com.elnovio.commons.metadata.internal.validator.ValidatorError;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.configcenter.metadata.MetadataValidationError;

import gw.entity.ITypeList;
import gw.entity.TypeKey;
import gw.lang.reflect.TypeSystem;
import gw.xml.parser2.PLXMLNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LOBValidationUtil {
  public static Collection<MetadataValidationError> validateRelationship(LOBModel lobModel) {
    final BusinessLineTypelistRelationship.OneToMany _lossTypeToLOBCode;
    final BusinessLineTypelistRelationship.ManyToMany _lobCodeToPolicyType;
    final BusinessLineTypelistRelationship.ManyToMany _policyTypeToCoverageType;
    final BusinessLineTypelistRelationship.OneToMany _coverageTypeToCoverageSubtype;
    final BusinessLineTypelistRelationship.ManyToOne _coverageSubtypeToExposureType;

    // The first two links are built with nullArraysAllowed false and the last three with true; the
    // other two constructor flags are the same for all five.
    _lossTypeToLOBCode = getTypelistRelationship(BusinessLineTypelistRelationship.OneToMany.class, "LossType", "LOBCode", false, lobModel);
    _lobCodeToPolicyType = getTypelistRelationship(BusinessLineTypelistRelationship.ManyToMany.class, "LOBCode", "PolicyType", false, lobModel);
    _policyTypeToCoverageType = getTypelistRelationship(BusinessLineTypelistRelationship.ManyToMany.class, "PolicyType", "CoverageType", true, lobModel);
    _coverageTypeToCoverageSubtype = getTypelistRelationship(BusinessLineTypelistRelationship.OneToMany.class, "CoverageType", "CoverageSubtype", true, lobModel);
    _coverageSubtypeToExposureType = getTypelistRelationship(BusinessLineTypelistRelationship.ManyToOne.class, "CoverageSubtype", "ExposureType", true, lobModel);

    List<MetadataValidationError> result = new ArrayList<MetadataValidationError>();
    // The validation calls run with the global module pushed; the finally block pops it even when
    // a validator throws, so the push and pop stay paired.
    TypeSystem.pushGlobalModule();
    try {
      // Parent-to-child errors are reported on the first typelist of a pair, child-to-parent
      // errors on the second, and the incident check on ExposureType.
      addValidatorError(_lossTypeToLOBCode.validateParentToChild(), lobModel.getTypelist("LossType"), result);
      addValidatorError(_lossTypeToLOBCode.validateChildToParent(), lobModel.getTypelist("LOBCode"), result);
      addValidatorError(_lobCodeToPolicyType.validateParentToChild(), lobModel.getTypelist("LOBCode"), result);
      addValidatorError(_lobCodeToPolicyType.validateChildToParent(), lobModel.getTypelist("PolicyType"), result);
      addValidatorError(_policyTypeToCoverageType.validateParentToChild(), lobModel.getTypelist("PolicyType"), result);
      addValidatorError(_policyTypeToCoverageType.validateChildToParent(), lobModel.getTypelist("CoverageType"), result);
      addValidatorError(_coverageTypeToCoverageSubtype.validateParentToChild(), lobModel.getTypelist("CoverageType"), result);
      addValidatorError(_coverageTypeToCoverageSubtype.validateChildToParent(), lobModel.getTypelist("CoverageSubtype"), result);
      addValidatorError(_coverageSubtypeToExposureType.validateParentToChild(), lobModel.getTypelist("CoverageSubtype"), result);
      addValidatorError(_coverageSubtypeToExposureType.validateChildToParent(), lobModel.getTypelist("ExposureType"), result);
      addValidatorError(validateExposureToIncident(lobModel), lobModel.getTypelist("ExposureType"), result);
    }
    finally {
      TypeSystem.popGlobalModule();
    }
    return result;
  }

  private static void addValidatorError(Collection<ValidatorError> errors, PLXMLNode location, List<MetadataValidationError> dest) {
    for (ValidatorError error : errors) {
      // The description prefers the attached exception's message and falls back to the error text
      // when there is no exception or its message is null; an error "x" with no exception gives
      // title and description both "x".
      String plainTextTitle = error.getError();
      String description = null;
      Exception exception = error.getException();
      if (exception != null) {
        description = exception.getMessage();
      }
      if (description == null) {
        description = plainTextTitle;
      }
      dest.add(new MetadataValidationError(plainTextTitle, description, location));
    }
  }

  private static Collection<ValidatorError> validateExposureToIncident(LOBModel lobModel) {
    Collection<ValidatorError> results = Lists.newArrayList();
    TypelistTypeLoader typelistTypeLoader = TypeSystem.getTypeLoader(TypelistTypeLoader.class, TypeSystem.getGlobalModule());
    TypelistNode exposureTypeNode = lobModel.getTypelist("ExposureType");
    ITypeList<TypeKey> exposureType = (ITypeList) new TypeListType(exposureTypeNode, typelistTypeLoader);
    // Any exception from the lookup becomes one error carrying only its message, so an exposure
    // type with no Incident category adds one entry and the loop moves on to the next key.
    for (TypeKey expType : exposureType.getTypeKeys(true)) {
      try {
        // The returned category is not used here; only whether the lookup throws matters.
        findIncidentType(expType);
      }
      catch (Exception e) {
        results.add(new ValidatorError(e.getMessage()));
      }
    }

    return results;
  }

  /**
   * Scans every category of the typekey for one whose type's relative name is Incident. With
   * categories [Incident A, Other B] it returns A; with [Incident A, Incident B] the second match
   * throws; with no Incident category the final check throws.
   */
  private static TypeKey findIncidentType(TypeKey exposureType) {
    TypeKey result = null;
    TypeKey[] categories = exposureType.getCategories();

    for (int i = 0; i < categories.length; i++) {
      TypeKey category = categories[i];
      if ("Incident".equals(category.getIntrinsicType().getRelativeName())) {
        if (result != null) {
          throw new IllegalStateException("Exposure type " + exposureType + " has more than one IncidentType category");
        }

        result = category;
      }
    }

    if (result == null) {
      throw new IllegalStateException("Exposure type " + exposureType + " has no IncidentType category");
    }

    return result;
  }

  private static <T extends BusinessLineTypelistRelationship> T getTypelistRelationship(Class<T> relClass,
                                                                                        String typelistName1,
                                                                                        String typelistName2,
                                                                                        boolean nullArraysAllowed, LOBModel lobModel) {
    TypelistNode typelistNode1 = lobModel.getTypelist(typelistName1);
    TypelistNode typelistNode2 = lobModel.getTypelist(typelistName2);
    // Both typelist types are built with the global module's typelist loader.
    TypelistTypeLoader typelistTypeLoader = TypeSystem.getTypeLoader(TypelistTypeLoader.class, TypeSystem.getGlobalModule());

    TypeListType typetistType1 = new TypeListType(typelistNode1, typelistTypeLoader);
    TypeListType typetistType2 = new TypeListType(typelistNode2, typelistTypeLoader);

    //noinspection unchecked
    if (relClass == BusinessLineTypelistRelationship.OneToMany.class) {
      // Each branch compares relClass by identity and builds exactly that class, so the unchecked
      // cast to T matches the requested type.
      return (T) new BusinessLineTypelistRelationship.OneToMany((ITypeList) typetistType1, (ITypeList) typetistType2, nullArraysAllowed, true, false);
    }
    else if (relClass == BusinessLineTypelistRelationship.ManyToMany.class) {
      return (T) new BusinessLineTypelistRelationship.ManyToMany((ITypeList) typetistType1, (ITypeList) typetistType2, nullArraysAllowed, true, false);
    }
    else if (relClass == BusinessLineTypelistRelationship.ManyToOne.class) {
      return (T) new BusinessLineTypelistRelationship.ManyToOne((ITypeList) typetistType1, (ITypeList) typetistType2, nullArraysAllowed, true, false);
    }
    // Any relationship class other than the three handled above is rejected.
    throw new IllegalArgumentException();
  }

}
