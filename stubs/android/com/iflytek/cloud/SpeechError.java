// Stand-in for the iFlytek speech SDK (not served): an error of an utterance.
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
