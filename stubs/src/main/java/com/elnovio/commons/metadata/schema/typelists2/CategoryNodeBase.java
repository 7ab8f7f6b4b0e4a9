// Stand-in for the application platform (not the real platform).
package com.elnovio.commons.metadata.schema.typelists2;

public class CategoryNodeBase {
}
