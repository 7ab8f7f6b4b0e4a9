// Stand-in for the application platform (not the real platform).
package com.elnovio.commons.metadata.schema.dm2;

public class SubtypeNode {
}
