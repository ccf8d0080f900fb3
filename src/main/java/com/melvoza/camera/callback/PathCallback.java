/*
 * A one-method callback that is handed a path as a string.
 */
package com.melvoza.camera.callback;

public interface PathCallback {
    void onPathSelected(String path);
}
