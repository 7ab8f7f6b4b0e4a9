/*
 * Checks a module's line-of-business typelists for consistency and appends every problem to the
 * caller's error list instead of stopping at the first one. Each adjacent pair in the chain from
 * LossType to ExposureType gets a relationship object, which is checked from parent to child and
 * then from child to parent. After that, every ExposureType typecode must carry exactly one
 * Incident category.
 */
package com.elnovio.studio.metadata.lob;

import com.elnovio.studio.metadata.model.AggregateReader;
import com.elnovio.studio.metadata.ui.actions.validation.ValidationError;
import com.intellij.openapi.module.Module;
import com.intellij.psi.xml.XmlTag;

import gw.gosu.ij.util.ExceptionHandling;

import java.util.Collection;
import java.util.List;

public class LOBValidationUtil
{
  /**
   * Typelist names for the chain. They match the keys of LOBUtil.LOB_RELATIONS.
   */
  public static final String LOSS_TYPE = "LossType";
  public static final String LOB_CODE = "LOBCode";
  public static final String POLICY_TYPE = "PolicyType";
  public static final String COVERAGE_TYPE = "CoverageType";
  public static final String COVERAGE_SUBTYPE = "CoverageSubtype";
  public static final String EXPOSURE_TYPE = "ExposureType";

  /**
   * Clears the TypeCodesWithCategories cache before any relationship object is built or checked.
   * Errors are added in chain order, from LossType downward, and Incident problems come last.
   */
  public static void validateRelationship( Module module, List<ValidationError> errors )
  {
    BusinessLineTypelistRelationship.TypeCodesWithCategories.clearCache();
    BusinessLineTypelistRelationship.OneToMany lossTypeToLobCode =
      new BusinessLineTypelistRelationship.OneToMany( LOSS_TYPE, LOB_CODE, false, false );

    BusinessLineTypelistRelationship.ManyToMany lobCodeToPolicyType =
      new BusinessLineTypelistRelationship.ManyToMany( LOB_CODE, POLICY_TYPE, false, true );

    BusinessLineTypelistRelationship.ManyToMany policyTypeToCoverageType =
      new BusinessLineTypelistRelationship.ManyToMany( POLICY_TYPE, COVERAGE_TYPE, true, true );

    BusinessLineTypelistRelationship.OneToMany coverageTypeToCoverageSubtype =
      new BusinessLineTypelistRelationship.OneToMany( COVERAGE_TYPE, COVERAGE_SUBTYPE, true, false );

    BusinessLineTypelistRelationship.ManyToOne coverageSubtypeToExposureType =
      new BusinessLineTypelistRelationship.ManyToOne( COVERAGE_SUBTYPE, EXPOSURE_TYPE, true, false );

    lossTypeToLobCode.validateParentToChild( module, errors );
    lossTypeToLobCode.validateChildToParent( module, errors );

    lobCodeToPolicyType.validateParentToChild( module, errors );
    lobCodeToPolicyType.validateChildToParent( module, errors );

    policyTypeToCoverageType.validateParentToChild( module, errors );
    policyTypeToCoverageType.validateChildToParent( module, errors );

    coverageTypeToCoverageSubtype.validateParentToChild( module, errors );
    coverageTypeToCoverageSubtype.validateChildToParent( module, errors );

    coverageSubtypeToExposureType.validateParentToChild( module, errors );
    coverageSubtypeToExposureType.validateChildToParent( module, errors );

    validateExposureToIncident( module, errors );
  }

  private static void addValidatorError( Collection<String> errors, List<String> dest )
  {
    dest.addAll( errors );
  }

  /**
   * Reads the ExposureType typecodes from every file that the aggregate reader gathers. Each
   * typecode is checked on its own, so one bad typecode does not stop the others from being
   * checked.
   */
  private static void validateExposureToIncident( Module module, List<ValidationError> errors )
  {
    AggregateReader reader = AggregateReader.forTypelistName( module, EXPOSURE_TYPE );
    for( XmlTag expType : reader.subTags( "typecode" ) )
    {
      try
      {
        findIncidentType( expType );
      }
      catch( Exception e )
      {
        // Exceptions that must not be swallowed propagate; any other failure becomes an error on
        // the typecode, titled with its message.
        ExceptionHandling.rethrowUnignorableExceptions( e );
        errors.add( new ValidationError( e.getMessage(), e.getMessage(), expType ) );
      }
    }
  }

  /**
   * The caller ignores the returned tag and only checks whether this method throws. For example,
   * two Incident categories fail on the second one, and no Incident category fails after the loop.
   * The message includes the tag's string form.
   */
  private static XmlTag findIncidentType( XmlTag exposureType )
  {
    XmlTag[] categories = exposureType.findSubTags( "category" );
    XmlTag result = null;
    for( XmlTag category : categories )
    {
      if( LOBUtil.forIncident( category.getAttributeValue( "typelist" ) ) )
      {
        if( result != null )
        {
          throw new IllegalStateException( "Exposure type " + exposureType + " has more than one IncidentType category" );
        }
        result = category;
      }
    }
    if( result == null )
    {
      throw new IllegalStateException( "Exposure type " + exposureType + " has no IncidentType category" );
    }
    return result;
  }
}
