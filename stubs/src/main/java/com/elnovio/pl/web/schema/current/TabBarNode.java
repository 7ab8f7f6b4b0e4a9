// Stand-in for the application platform's page-file schema node TabBar.
package com.elnovio.pl.web.schema.current;

public class TabBarNode extends AbstractTopElementNode {
}
