// Stand-in for the application platform's page-file schema element AcceleratedMenuActions.
package com.elnovio.pcf.schema.pl.elements;

public class AcceleratedMenuActionsNode extends AbstractTopElementNode {
}
