// Stand-in for the iFlytek cloud speech SDK (not served): a recognition error (the stand-in raises none).
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
