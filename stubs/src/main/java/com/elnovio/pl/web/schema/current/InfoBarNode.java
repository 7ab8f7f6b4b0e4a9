// Stand-in for the application platform's page-file schema node InfoBar.
package com.elnovio.pl.web.schema.current;

public class InfoBarNode extends AbstractTopElementNode {
}
