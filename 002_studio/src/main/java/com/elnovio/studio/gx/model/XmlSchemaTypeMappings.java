/*
 * Maps the canonical text of Java and Gosu type names to XML Schema built-in type names. Lookup is
 * an exact match on the name, with one exception: a name starting with "typekey." that is not an
 * array maps as java.lang.String does, to "string". Names not in the table give null, which other
 * code treats as not directly mappable.
 */
package com.elnovio.studio.gx.model;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class XmlSchemaTypeMappings {

    /**
     * Examples: "typekey.State" gives "string", "typekey.State[]" falls through to the table and
     * gives null, "java.lang.Integer" gives "int", and null gives null.
     */
    public static String get( String typeName ) {
      return typeName == null
          ? null
          : (typeName.startsWith( "typekey." ) && !typeName.endsWith( "[]" ))
          ? TYPE_MAPPING.get( "java.lang.String" )
          : TYPE_MAPPING.get( typeName );
    }

    /**
     * Primitives and their boxed types share one target. byte[] is the only array key, so
     * GXVarSpec maps a byte array whole as hexBinary. Monetary and spatial types are carried as
     * "string". Guava's builder rejects duplicate keys at build(), so a new entry must use a key
     * not already present.
     */
    private static final Map<String, String> TYPE_MAPPING = ImmutableMap.<String, String>builder()
      .put("boolean", "boolean")
      .put("byte", "byte")
      .put("byte[]", "hexBinary")
      .put("double", "double")
      .put("float", "float")
      .put("gw.xml.xsd.types.XSDDate", "date")
      .put("gw.xml.xsd.types.XSDDateTime", "dateTime")
      .put("gw.xml.xsd.types.XSDDuration", "duration")
      .put("gw.xml.xsd.types.XSDGDay", "gDay")
      .put("gw.xml.xsd.types.XSDGMonth", "gMonth")
      .put("gw.xml.xsd.types.XSDGMonthDay", "gMonthDay")
      .put("gw.xml.xsd.types.XSDGYearMonth", "gYearMonth")
      .put("gw.xml.xsd.types.XSDGYear", "gYear")
      .put("gw.xml.xsd.types.XSDTime", "time")
      .put("int", "int")
      .put("java.lang.Boolean", "boolean")
      .put("java.lang.Byte", "byte")
      .put("java.lang.Double", "double")
      .put("java.lang.Float", "float")
      .put("java.lang.Integer", "int")
      .put("java.lang.Long", "long")
      .put("java.lang.Short", "short")
      .put("java.lang.String", "string")
      .put("java.math.BigDecimal", "decimal")
      .put("java.math.BigInteger", "integer")
      .put("java.net.URI", "anyURI")
      .put("java.net.URL", "anyURI")
      .put("java.util.Calendar", "dateTime")
      .put("java.util.Date", "dateTime")
      .put("javax.xml.namespace.QName", "QName")
      .put("long", "long")
      .put("short", "short")
      .put("gw.api.financials.CurrencyAmount", "string")
      .put("gw.pl.currency.MonetaryAmount", "string")
      .put("gw.api.database.spatial.SpatialPoint", "string")
      .put("gw.api.database.spatial.SpatialPolygon", "string")
      .put("gw.xml.BinaryData", "base64Binary")
      .put("gw.xml.date.XmlDate", "date")
      .put("gw.xml.date.XmlDateTime", "dateTime")
      .put("gw.xml.date.XmlTime", "time")
      .put("gw.xml.date.XmlYearMonth", "gYearMonth")
      .put("gw.xml.date.XmlYear", "gYear")
      .put("gw.xml.date.XmlMonthDay", "gMonthDay")
      .put("gw.xml.date.XmlDay", "gDay")
      .put("gw.xml.date.XmlMonth", "gMonth")
      .put("gw.xml.date.XmlDuration", "duration")
      .build();
}
