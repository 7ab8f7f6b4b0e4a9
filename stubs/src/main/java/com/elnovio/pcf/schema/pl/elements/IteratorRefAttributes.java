// Stand-in for the application platform's page-file schema attribute group IteratorRefAttributes.
package com.elnovio.pcf.schema.pl.elements;

public interface IteratorRefAttributes {
}
