package com.melvoza.camera.net.protocal;

public class ConstValue {

    /** System property that holds the account server's address, e.g. http://127.0.0.1:8765 */
    public static final String SERVER_PROPERTY = "melvoza.server";

    public static final String DES_KEY = "mZ4q8TcA";
    public static final String DES_IV = "r2Kx7pWe";

    public static String getServerUrl() {
        return System.getProperty(SERVER_PROPERTY, "http://127.0.0.1:8765");
    }
}
