// Stand-in for the application platform (not the real platform).
package com.elnovio.commons.metadata.internal.loader2;

public class EntityXMLNodeMatcher {
}
