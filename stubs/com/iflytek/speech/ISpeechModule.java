/*
 * Stand-in for the speech service's client SDK (com.iflytek.speech), which on a phone talks to a
 * separate speech app. A module of that service, as handed to InitListener.onInit.
 */
package com.iflytek.speech;

public interface ISpeechModule {
}
