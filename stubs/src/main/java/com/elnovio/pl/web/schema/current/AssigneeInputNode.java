// Stand-in for the application platform's page-file schema node AssigneeInput.
package com.elnovio.pl.web.schema.current;

public class AssigneeInputNode extends InputNode {
}
