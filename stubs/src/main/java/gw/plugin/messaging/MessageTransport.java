// Stand-in for the language runtime's plugin support (not the real runtime).
package gw.plugin.messaging;

public class MessageTransport {
}
