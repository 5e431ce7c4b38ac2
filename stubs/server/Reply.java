/*
 * Stand-in backend (see BackendServer): a reply other than 200, thrown by an endpoint, e.g. 401
 * when the nick and password the app sends do not match an account.
 */
package server;

final class Reply extends RuntimeException {
    final int code;
    final Object body;

    Reply(int code, Object body) {
        super(null, null, false, false);
        this.code = code;
        this.body = body;
    }
}
