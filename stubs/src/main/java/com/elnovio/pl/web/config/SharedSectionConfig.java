// Stand-in for the application platform's page-file configuration of a shared section.
package com.elnovio.pl.web.config;

public class SharedSectionConfig extends SectionWidgetConfig {
}
