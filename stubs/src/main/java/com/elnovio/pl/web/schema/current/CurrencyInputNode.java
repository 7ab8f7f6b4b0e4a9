// Stand-in for the application platform's page-file schema node CurrencyInput.
package com.elnovio.pl.web.schema.current;

public class CurrencyInputNode extends InputNode {
}
