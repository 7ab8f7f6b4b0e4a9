// Stand-in for the application platform's page-file schema element AbstractLocation.
package com.elnovio.pcf.schema.pl.elements;

public abstract class AbstractLocationNode extends AbstractTopElementNode {
}
