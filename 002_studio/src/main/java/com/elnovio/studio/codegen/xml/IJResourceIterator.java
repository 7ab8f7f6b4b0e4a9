/*
 * Holds only the fixed list of file extensions treated as XML resources.
 */
package com.elnovio.studio.codegen.xml;

import java.util.Arrays;
import java.util.List;

public final class IJResourceIterator {
  public static final List<String> XML_EXTENSIONS = Arrays.asList("gx", "xsd", "xsdi", "wsdl");
}
