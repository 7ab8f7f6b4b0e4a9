// Stand-in for the application platform (not the real platform).
package com.elnovio.pl.system.service;

public class ServerDebugService {
}
