// Stand-in for iFlytek's SpeechError.
package com.iflytek.speech;

public class SpeechError {
}
