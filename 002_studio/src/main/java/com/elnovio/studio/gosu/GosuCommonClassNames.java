/*
 * Constant fully qualified class names for the Gosu and persistence types that other code refers
 * to by name. Because the interface extends the platform's CommonClassNames, its inherited
 * constants are reachable through this type too. Interface fields are implicitly public static
 * final.
 */
package com.elnovio.studio.gosu;

import com.intellij.psi.CommonClassNames;

import org.jetbrains.annotations.NonNls;

//See CommonClassNames in IDEA
public interface GosuCommonClassNames extends CommonClassNames {

  /**
   * Some constants are marked NonNls so they are not flagged for localization; the unmarked ones
   * are plain class-name strings just the same.
   */
  @NonNls
  String GW_QUERY_BEAN_RESULT = "gw.api.database.IQueryBeanResult";
  @NonNls
  String GW_TYPE_KEY = "gw.entity.TypeKey";
  @NonNls
  String BEAN = "gw.pl.persistence.core.Bean";
  String BeanMethodsBase = "com.elnovio.pl.persistence.code.BeanMethodsBase";
  String GW_PL_PERSISTENCE_TYPELIST_TYPEKEYREFERENCE = "gw.pl.persistence.typelist.TypeKeyReference";
  @NonNls
  String INTERNAL_PLUGIN = "com.elnovio.pl.system.integration.plugins.internal.InternalPlugin";
  /**
   * Public entity and property-info interfaces; the block below holds their internal counterparts
   * under a different package.
   */
  String GW_ENTITY_ITYPELIST = "gw.entity.ITypeList";
  String GW_ENTITY_ITYPEKEY_PROPERTY_INFO = "gw.entity.ITypekeyPropertyInfo";
  String GW_ENTITY_IQUERYABLE_PROPERTY_INFO = "gw.entity.IQueryablePropertyInfo";
  String GW_ENTITY_IONETOONE_PROPERTY_INFO = "gw.entity.IOneToOnePropertyInfo";
  String GW_ENTITY_IMONETARYAMOUNT_PROPERTY_INFO = "gw.entity.IMonetaryAmountPropertyInfo";
  String GW_ENTITY_ILINK_PROPERTY_INFO = "gw.entity.ILinkPropertyInfo";
  String GW_ENTITY_IENTITY_TYPE = "gw.entity.IEntityType";
  String GW_ENTITY_IENTITY_PROPERTY_INFO = "gw.entity.IEntityPropertyInfo";
  String GW_ENTITY_IEDGELINK_PROPERTY_INFO = "gw.entity.IEdgeLinkPropertyInfo";
  String GW_ENTITY_ICOLUMN_PROPERTY_INFO = "gw.entity.IColumnPropertyInfo";
  String GW_ENTITY_IARRAY_PROPERTY_INFO = "gw.entity.IArrayPropertyInfo";
  /**
   * Internal interfaces; most live in the type2 package, while the type-list one does not.
   */
  String GW_ENTITY_ITYPE_LIST_INTERNAL = "com.elnovio.commons.entity.type.ITypeListTypeInternal";
  String GW_ENTITY_ITYPEKEY_PROPERTY_INFO_INTERNAL = "com.elnovio.commons.entity.type2.ITypekeyPropInfoInternal";
  String GW_ENTITY_IONETOONE_PROPERTY_INFO_INTERNAL = "com.elnovio.commons.entity.type2.IOneToOnePropInfoInternal";
  String GW_ENTITY_IMONETARYAMOUNT_PROPERTY_INFO_INTERNAL = "com.elnovio.commons.entity.type2.IMonetaryAmountPropertyInfoInternal";
  String GW_ENTITY_ILINK_PROPERTY_INFO_INTERNAL = "com.elnovio.commons.entity.type2.ILinkPropInfoInternal";
  String GW_ENTITY_IENTITY_TYPE_INTERNAL = "com.elnovio.commons.entity.type2.IEntityTypeInternal";
  String GW_ENTITY_IENTITY_PROPERTY_INFO_INTERNAL = "com.elnovio.commons.entity.type2.IEntityPropInfoInternal";
  String GW_ENTITY_ICOLUMN_PROPERTY_INFO_INTERNAL = "com.elnovio.commons.entity.type2.IColumnPropInfoInternal";
  String GW_ENTITY_IARRAY_PROPERTY_INFO_INTERNAL = "com.elnovio.commons.entity.type2.IArrayPropInfoInternal";

  /**
   * Reflection, currency, encrypted-string and key types, also referred to by name.
   */
  String GW_LANG_REFLECT_ITYPE_INFO = "gw.lang.reflect.ITypeInfo";
  String GW_ENTITY_IENTITY_TYPE_INFO = "gw.entity.IEntityTypeInfo";
  String GW_LANG_REFLECT_IPROPERTY_INFO = "gw.lang.reflect.IPropertyInfo";
  String GW_LANG_REFLECT_ITYPE = "gw.lang.reflect.IType";
  String GW_API_FINANCIALS_CURRENCY_AMOUNT = "gw.api.financials.CurrencyAmount";
  String GW_LANG_ENCRYPTED_STRING = "gw.lang.EncryptedString";
  String GW_PL_PERSISTENCE_CORE_KEY = "gw.pl.persistence.core.Key";

  /**
   * Base class of Apache Commons Lang enumerations.
   */
  String APACHE_ENUM = "org.apache.commons.lang.enums.Enum";
}
