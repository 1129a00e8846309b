package com.bratelor.network;

import android.util.Log;

import app.gardelia.UserConfigPreferences;

import java.util.Vector;

/**
 * Keeps one queue of common requests, worked in order by one background thread. Each job's
 * processor is called on that thread, also when the request fails.
 */
public class RequestManager implements Runnable
{
	private static final String TAG = "RequestManager";
	private static RequestManager m_instance = null;

	private UserConfigPreferences m_userConfig = null;
	private Vector<RequestJob> m_commonQueue = new Vector<RequestJob>();

	private RequestManager()
	{
		Thread thread = new Thread(this, TAG);
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * The latest non-null preferences given are the ones whose cookies the requests use.
	 */
	public static synchronized RequestManager getInstance(UserConfigPreferences userConfig)
	{
		if (m_instance == null)
			m_instance = new RequestManager();
		if (userConfig != null)
			m_instance.m_userConfig = userConfig;
		return m_instance;
	}

	public void addCommonRequest(RequestJob job)
	{
		synchronized (m_commonQueue)
		{
			m_commonQueue.addElement(job);
			m_commonQueue.notify();
		}
	}

	/**
	 * Drops the queued jobs; a request already being sent still gets its reply.
	 */
	public void cancelCommonRequests()
	{
		synchronized (m_commonQueue)
		{
			m_commonQueue.removeAllElements();
		}
	}

	public void run()
	{
		while (true)
		{
			RequestJob job;
			synchronized (m_commonQueue)
			{
				while (m_commonQueue.isEmpty())
				{
					try
					{
						m_commonQueue.wait();
					}
					catch (InterruptedException ex)
					{
						return;
					}
				}
				job = m_commonQueue.remove(0);
			}

			HttpConnector conn = new HttpConnector(m_userConfig, job);
			conn.connect();
			try
			{
				job.processor.responseReceived(conn, job.desc);
			}
			catch (Throwable ex)
			{
				// a failing processor must not stop the queue
				Log.e(TAG, "error=" + ex.toString());
			}
		}
	}
}
