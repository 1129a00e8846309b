/*
 * Stand-in for the speech service's client SDK (com.iflytek.speech), which on a phone talks to a
 * separate speech app. Installs the speech app shipped in the app's assets.
 */
package com.iflytek.speech.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ApkInstaller {
	/** Copies the asset to a file others can read and asks Android to install it; false when that fails. */
	public static boolean installFromAssets(Context context, String assetName) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(assetName);
			File file = new File(context.getFilesDir(), assetName);
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			out = null;
			file.setReadable(true, false);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception ex) {
			}
		}
	}
}
