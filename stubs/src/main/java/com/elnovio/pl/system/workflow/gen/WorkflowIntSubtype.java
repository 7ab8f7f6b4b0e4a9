// Stand-in for the application platform (not the real platform).
package com.elnovio.pl.system.workflow.gen;

public class WorkflowIntSubtype {
}
