/*
 * Stand-in backend (see BackendServer): one handler a path. It returns the JSON body of a 200
 * reply (a Map or List), or throws Reply for another status.
 */
package server;

interface Endpoint {
    Object handle(Request request) throws Exception;
}
