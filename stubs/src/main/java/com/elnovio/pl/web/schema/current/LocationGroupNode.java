// Stand-in for the application platform's page-file schema node LocationGroup.
package com.elnovio.pl.web.schema.current;

public class LocationGroupNode extends AbstractTopElementNode {
}
