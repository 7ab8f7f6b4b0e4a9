// Stand-in for the application platform's service token (not the real platform).
package com.elnovio.pl.system.service.context;

public class ServiceToken {
}
