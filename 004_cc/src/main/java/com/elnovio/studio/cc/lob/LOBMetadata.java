/*
 * Holds the fixed order of the line-of-business typelists, from loss type down to exposure type,
 * and answers parent and child questions over that order. Neighbour lookups use the lazily built
 * name array. The relationship and incident helpers use names cached by init, so init must run
 * before them. Each relationship kind comes from the business line configuration, and the canHave
 * methods classify a parent by that kind. All name comparisons ignore case.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.cc.domain.claim.BusinessLineConfiguration;
import com.elnovio.studio.cc.lob.BusinessLineTypelistRelationship;
import com.elnovio.cc.domain.claim.tl.LOBCode;
import com.elnovio.cc.domain.claim.tl.LossType;
import com.elnovio.cc.domain.exposure.Incident;
import com.elnovio.cc.domain.exposure.tl.ExposureType;
import com.elnovio.cc.domain.policy.tl.CoverageSubtype;
import com.elnovio.cc.domain.policy.tl.CoverageType;
import com.elnovio.cc.domain.policy.tl.PolicyType;
import com.elnovio.cc.system.dependency.CCDependencies;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.studio.shell.typelists.TypelistResourceController;

import java.util.List;

public abstract class LOBMetadata {  
  /**
   * Built on first use, independently of init. The index order defines which typelist is parent
   * and which is child.
   */
  private static gw.util.concurrent.LazyVar<String []> _lobTypelists = new gw.util.concurrent.LazyVar<String[]>() {
    @Override
    protected String [] init() {
      return new String[]{LossType.TYPE.get().getRelativeName(), LOBCode.TYPE.get().getRelativeName(),
                  PolicyType.TYPE.get().getRelativeName(), CoverageType.TYPE.get().getRelativeName(),
                  CoverageSubtype.TYPE.get().getRelativeName(), ExposureType.TYPE.get().getRelativeName()};
    }
  };
  /**
   * Null until init runs.
   */
  private static String _lossTypeName;
  private static String _lobCodeName;
  private static String _policyTypeName;
  private static String _covTypeName;
  private static String _covSubTypeName;
  private static String _expTypeName;
  private static String _incidentName;

  /**
   * Before this runs, getChildRelationship matches no name and throws, getIncidentName returns
   * null, and isExposureType returns false.
   */
  public static void init() {
    _lossTypeName = LossType.TYPE.get().getRelativeName();
    _lobCodeName = LOBCode.TYPE.get().getRelativeName();
    _policyTypeName = PolicyType.TYPE.get().getRelativeName();
    _covTypeName = CoverageType.TYPE.get().getRelativeName();
    _covSubTypeName = CoverageSubtype.TYPE.get().getRelativeName();
    _expTypeName = ExposureType.TYPE.get().getRelativeName();
    _incidentName = Incident.TYPE.get().getRelativeName();
  }

  public static String[] getLOBTypelistNames(){
    return _lobTypelists.get();
  }

  /**
   * Returns the next name in the array. For example, the PolicyType name yields the CoverageType
   * name, the ExposureType name yields null because it is the last entry, and a name not in the
   * array throws.
   */
  public static String getChildTypelistName(String parentTypelistName){
    String[] relArray = getLOBTypelistNames();
    for (int i = 0; i < relArray.length; i++) {
      String typeListName = relArray[i];
      if (typeListName.equalsIgnoreCase(parentTypelistName)){
        if (i < relArray.length -1) {
          return relArray[i+1];
        } else {
          return null;
        }
      }
    }
    throw new IllegalArgumentException(parentTypelistName + " is not a legal LOB typelist");
  }

  /**
   * Mirror of getChildTypelistName: the CoverageType name yields the PolicyType name, the LossType
   * name yields null, and unknown names throw.
   */
  public static String getParentTypelistName(String childTypelistName){
    String[] relArray = getLOBTypelistNames();
    for (int i = 0; i < relArray.length; i++) {
      String typeListName = relArray[i];
      if (typeListName.equalsIgnoreCase(childTypelistName)){
        if (i > 0) {
          return relArray[i-1];
        } else {
          return null;
        }
      }
    }
    throw new IllegalArgumentException(childTypelistName + " is not a legal LOB typelist");
  }

  /**
   * Exposure type is the last level and has no child relationship, so it returns null. Unknown
   * names throw.
   */
  public static BusinessLineTypelistRelationship getChildRelationship(String parentName){
    BusinessLineConfiguration lobConfig = CCDependencies.getBusinessLineConfiguration();
    if (parentName.equalsIgnoreCase(_lossTypeName)) {
      return lobConfig.getLossTypeToLOBCode();
    }   else if (parentName.equalsIgnoreCase(_lobCodeName)) {
      return lobConfig.getLOBCodeToPolicyType();
    }   else if (parentName.equalsIgnoreCase(_policyTypeName)) {
      return lobConfig.getPolicyTypeToCoverageType();
    }   else if (parentName.equalsIgnoreCase(_covTypeName)) {
      return lobConfig.getCoverageTypeToCoverageSubtype();
    }   else if (parentName.equalsIgnoreCase(_covSubTypeName)) {
      return lobConfig.getCoverageSubtypeToExposureType();
    }  else if (parentName.equalsIgnoreCase(_expTypeName)){
      return null;
    }   else {
      throw new IllegalArgumentException(parentName + " is not a legal LOB typelist");
    }
  }

  /**
   * True only for ManyToOne or OneToOne. The exposure type's null relationship gives false here
   * and in canHaveMultipleChildren.
   */
  public static boolean canHaveOnlyOneChild(String parentName) {
    BusinessLineTypelistRelationship relationship = getChildRelationship(parentName);
    return  (relationship instanceof BusinessLineTypelistRelationship.ManyToOne ||
        relationship instanceof BusinessLineTypelistRelationship.OneToOne);
  }

  /**
   * True only for the exposure type name.
   */
  public static boolean canHaveNoChildren(String parentName) {
    BusinessLineTypelistRelationship relationship = getChildRelationship(parentName);
    return  (relationship == null);
  }

  public static boolean canHaveMultipleChildren(String parentName) {
    BusinessLineTypelistRelationship relationship = getChildRelationship(parentName);
    return  (relationship instanceof BusinessLineTypelistRelationship.ManyToMany||
         relationship instanceof BusinessLineTypelistRelationship.OneToMany);
  }

  public static String getIncidentName() {
    return _incidentName;
  }

  /**
   * Returns false for null and, before init, for any name.
   */
  public static boolean isExposureType(String typeName){
    return typeName != null && typeName.equalsIgnoreCase(_expTypeName);
  }

  /**
   * Lists the code of every typecode in the given module's incident typelist, in the typelist's
   * order. An empty typelist gives an empty array. Requires init to have set the incident name.
   */
  public static String[] validIncidentCodes(String module) {
    TypelistNodeBase incidentModel = TypelistResourceController.getInstance().getResource(module, getIncidentName()).getData();
    List<? extends TypecodeNode> typecodes = incidentModel.getTypecodes();
    String[] items = new String[typecodes.size()];
    for (int i = 0; i < typecodes.size(); i++) {
      items[i] = typecodes.get(i).getCode();
    }
    return items;
  }
}
