// Stand-in for the application platform (not the real platform).
package com.elnovio.pl.metadata.codegen.index;

public interface MetadataIndex {
}
