// Stand-in for the application platform's page-file schema node MenuLinks.
package com.elnovio.pl.web.schema.current;

public class MenuLinksNode extends AbstractTopElementNode {
}
