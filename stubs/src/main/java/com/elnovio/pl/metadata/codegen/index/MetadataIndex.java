// Stand-in for the application platform's metadata index (not the real platform).
package com.elnovio.pl.metadata.codegen.index;

public interface MetadataIndex {
}
