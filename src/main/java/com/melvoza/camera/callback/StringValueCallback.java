/*
 * A one-method callback that is handed a changed string value.
 */
package com.melvoza.camera.callback;

public interface StringValueCallback {
    void onValueChanged(String value);
}
