package server;

/** Server stand-in: answers one request path of the stub server. */
public interface Handler {
    Reply handle(Request r) throws Exception;
}
