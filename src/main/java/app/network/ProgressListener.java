/*
 * Receives the bytes read so far and the body's total length, for each id.
 */
package app.network;

public interface ProgressListener<ID> {
    void onProgress(ID id, long progress, long max);
}
