// Stand-in for the application platform's page-file schema marker of elements that iterate over values.
package com.elnovio.pcf.schema.pl;

public interface HasIterator {
}
