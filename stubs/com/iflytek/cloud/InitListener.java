// Stand-in for the iFlytek cloud speech SDK (not served): the recogniser's init callback type.
package com.iflytek.cloud;

public interface InitListener {
}
