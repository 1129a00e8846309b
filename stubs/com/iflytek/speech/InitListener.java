/*
 * Stand-in for the speech service's client SDK (com.iflytek.speech), which on a phone talks to a
 * separate speech app. Told when a module has bound to the service; code 0 means ready.
 */
package com.iflytek.speech;

public interface InitListener {
	void onInit(ISpeechModule module, int code);
}
