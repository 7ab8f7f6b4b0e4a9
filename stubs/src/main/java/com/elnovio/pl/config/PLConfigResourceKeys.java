// Stand-in for the application platform's platform configuration resource keys (not the real platform).
package com.elnovio.pl.config;

import com.elnovio.modules.key.MultiDirKey;
import com.elnovio.modules.key.SingleDirKey;
import com.elnovio.modules.key.SingleFileKey;
import com.elnovio.modules.key.VDirKey;

/**
 * Configuration resources, by path relative to a module root.
 */
public class PLConfigResourceKeys {
  public static final SingleFileKey ACTIVITY_PATTERNS_FILE = new SingleFileKey("config/import/gen/activity-patterns.csv");
  public static final SingleFileKey ADDRESS_CONFIG_FILE = new SingleFileKey("config/geodata/address-config.xml");
  public static final SingleFileKey AUTHORITY_LIMITS_FILE = new SingleFileKey("config/import/gen/authority-limits.csv");
  public static final SingleFileKey COLLATIONS_XML = new SingleFileKey("config/collations.xml");
  public static final SingleFileKey CONFIG_XML = new SingleFileKey("config/config.xml");
  public static final SingleFileKey CONTACT_RELATIONSHIP_CONFIG_XML = new SingleFileKey("config/contactrelationship-config.xml");
  public static final SingleFileKey CONTACT_SYNC_CONFIG_XML = new SingleFileKey("config/contactsync-config.xml");
  public static final SingleFileKey CURRENCIES_XML = new SingleFileKey("config/currencies/currencies.xml");
  public static final SingleFileKey DATADISTRIBUTIONS_XML = new SingleFileKey("config/datadistributions.xml");
  public static final SingleFileKey DATAMODEL_XSD = new SingleFileKey("config/metadata/datamodel.xsd");
  public static final VDirKey DATATYPES_DIR = new VDirKey("config/datatypes");
  public static final SingleFileKey DATATYPES_XML = new SingleFileKey("config/fieldvalidators/datatypes.xml");
  public static final SingleFileKey DATA_MAPPING_TOGETHER = new SingleFileKey("config/typelists/mapping/datamapping.xml");
  public static final VDirKey DISPLAYNAMES = new VDirKey("config/displaynames");
  public static final SingleDirKey DOCUMENT_TEMPLATES = new SingleDirKey("config/resources/doctemplates");
  public static final SingleDirKey EMAIL_TEMPLATES = new SingleDirKey("config/resources/emailtemplates");
  public static final VDirKey EXTENSIONS_DIR = new VDirKey("config/extensions");
  public static final SingleFileKey FIELDVALIDATORS_XML = new SingleFileKey("config/fieldvalidators/fieldvalidators.xml");
  public static final VDirKey FIELD_VALIADATORS_COUNTRIES = new VDirKey("config/fieldvalidators/countries");
  public static final VDirKey FIRETESTS_DIR = new VDirKey("config/firetests");
  public static final SingleFileKey GOSUDOC_PROPERTIES = new SingleFileKey("config/gosudoc.properties");
  public static final VDirKey GOSU_TEST_DIR = new VDirKey("config/gtest");
  public static final VDirKey IMPORT_DIR = new VDirKey("config/import");
  public static final SingleFileKey LOCALIZATION_XML = new SingleFileKey("config/localization.xml");
  public static final SingleFileKey MESSAGING_CONFIG_XML = new SingleFileKey("config/messaging/messaging-config.xml");
  public static final MultiDirKey METADATA_DIR = new MultiDirKey("config/metadata");
  public static final VDirKey NEW_RULE_DIR = new VDirKey("config"); // the root of the rule classes, whose package "rules" is config/rules
  public static final SingleDirKey NOTE_TEMPLATES = new SingleDirKey("config/resources/notetemplates");
  public static final SingleFileKey PCFTOCSV_XSL = new SingleFileKey("config/web/pcftocsv.xsl");
  public static final VDirKey PCF_DIR = new VDirKey("config/web/pcf");
  public static final VDirKey PLUGIN_REGISTRY_DIR = new VDirKey("config/plugin/registry");
  public static final SingleFileKey PRELOAD_TXT = new SingleFileKey("config/preload.txt");
  public static final SingleFileKey QUICKJUMP_XML_FILE = new SingleFileKey("config/web/quickjump.xml");
  public static final VDirKey REGISTERED_XSD_DIR = new VDirKey("config/xsd");
  public static final SingleFileKey REGISTRY_GOSU_XML = new SingleFileKey("config/registry/registry-gosu.xml");
  public static final SingleFileKey REPORT_GROUPS_FILE = new SingleFileKey("config/import/gen/report-groups.csv");
  public static final SingleFileKey ROLES_FILE = new SingleFileKey("config/import/gen/roles.csv");
  public static final SingleFileKey ROLE_PRIVILEGES_FILE = new SingleFileKey("config/import/gen/role-privileges.csv");
  public static final SingleFileKey ROLE_REPORT_PRIVILEGES_FILE = new SingleFileKey("config/import/gen/role-report-privileges.csv");
  public static final SingleFileKey SCHEDULER_CONFIG_XML = new SingleFileKey("config/scheduler-config.xml");
  public static final SingleFileKey SEARCH_CONFIG_FILE = new SingleFileKey("config/search-config.xml");
  public static final SingleFileKey SECURITY_CONFIG_XML = new SingleFileKey("config/security-config.xml");
  public static final SingleFileKey SECURITY_ZONES_FILE = new SingleFileKey("config/security-zones.xml");
  public static final VDirKey SOAP_REGISTRY_DIR = new VDirKey("config/webservices");
  public static final SingleFileKey STUDIO_HANDSHAKE_FILE = new SingleFileKey("config/studio-handshake.txt");
  public static final VDirKey TEMPLATE_DIR = new VDirKey("config/templates");
  public static final SingleFileKey TYPECODE_MAPPING_FILE = new SingleFileKey("config/typelists/mapping/typecodemapping.xml");
  public static final SingleFileKey TYPELIST_MAPPING_TOGETHER = new SingleFileKey("config/typelists/mapping/typelistmapping.xml");
  public static final VDirKey WEB_RESOURCES_DIR = new VDirKey("config/web/resources");
  public static final VDirKey WEB_TEMPLATES_DIR = new VDirKey("config/web/templates");
  public static final VDirKey WORKFLOW_CONFIG_DIR = new VDirKey("config/workflow");
  public static final SingleFileKey WORK_QUEUE_CONFIG_FILE = new SingleFileKey("config/workqueue/work-queue.xml");
  public static final SingleFileKey XSD_REGISTRY_XML = new SingleFileKey("config/xsd/xsd-registry.xml");
  public static final SingleFileKey ZONE_CONFIG_FILE = new SingleFileKey("config/geodata/zone-config.xml");
}
