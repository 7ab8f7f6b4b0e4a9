// Stand-in for the application platform's page-file schema node AcceleratedMenuActions.
package com.elnovio.pl.web.schema.current;

public class AcceleratedMenuActionsNode extends AbstractTopElementNode {
}
