/*
 * Stand-in for the speech service's client SDK (com.iflytek.speech), which on a phone talks to a
 * separate speech app. What the service reports while it listens; the app extends Stub.
 */
package com.iflytek.speech;

import android.os.RemoteException;

public interface RecognizerListener {
	void onVolumeChanged(int volume) throws RemoteException;

	void onResult(RecognizerResult result, boolean isLast) throws RemoteException;

	void onError(int errorCode) throws RemoteException;

	void onBeginOfSpeech() throws RemoteException;

	void onEndOfSpeech() throws RemoteException;

	public static abstract class Stub implements RecognizerListener {
		public abstract void onVolumeChanged(int volume) throws RemoteException;

		public abstract void onResult(RecognizerResult result, boolean isLast) throws RemoteException;

		public abstract void onError(int errorCode) throws RemoteException;

		public abstract void onBeginOfSpeech() throws RemoteException;

		public abstract void onEndOfSpeech() throws RemoteException;
	}
}
