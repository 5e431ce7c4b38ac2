/*
 * Stand-in backend (see BackendServer): a 200 reply that is not JSON, such as an uploaded file
 * served back (FileEndpoints): its bytes and their content type.
 */
package server;

final class Blob {
    final String type;
    final byte[] bytes;

    Blob(String type, byte[] bytes) {
        this.type = type;
        this.bytes = bytes;
    }
}
