/*
 * Callbacks an element sends when tapped and when its delete control is pressed.
 */
package com.melvoza.camera.widget.base;

public interface ElementListener {

    void onElementSelected(AbsIVElement element);

    void onElementDeleted(AbsIVElement element);
}
