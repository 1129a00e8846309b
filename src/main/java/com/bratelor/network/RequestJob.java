package com.bratelor.network;

/**
 * A request queued on the RequestManager, with the processor that gets its reply, the
 * description string handed back to that processor and the caller's job type.
 */
public class RequestJob
{
	public HttpRequest req;
	public int type;
	ResponseProcessor processor;
	String desc;

	public RequestJob(HttpRequest req, ResponseProcessor processor, String desc, int type)
	{
		this.req = req;
		this.processor = processor;
		this.desc = desc;
		this.type = type;
	}
}
