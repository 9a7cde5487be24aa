/*
 * Shared static timer table keyed by name. start counts calls and stamps the time, stop adds the
 * elapsed milliseconds, and dumpStats logs the count and total for each key.
 */
package com.dorvotor.sats;

import com.dorvotor.sats.base.SATSLog;

import java.util.HashMap;
import java.util.Map;

public class Profiler
{
	class ProfileObject
	{
		public int count = 0;
		public long time = 0;
		/**
		 * -1 means no timing is running for this key.
		 */
		public long timeStamp = -1;
	}

	public static Profiler p = new Profiler();

	Map<String, ProfileObject> mMap = new HashMap<String, ProfileObject>();

	public void start(String key)
	{
		ProfileObject o = mMap.get(key);

		if (o == null) {
			o = new ProfileObject();
			mMap.put(key, o);
		}

		// A repeated start before stop keeps the first stamp, so nested calls are timed from the
		// outermost start.
		if (o.timeStamp == -1) {
			o.timeStamp = System.currentTimeMillis();
		}

		o.count++;
	}

	public void stop(String key)
	{
		long curTime = System.currentTimeMillis();

		ProfileObject o = mMap.get(key);

		if (o != null) {
			if (o.timeStamp != -1) {
				long diffTime = curTime - o.timeStamp;
				o.time += diffTime;
				o.timeStamp = -1;
			}
		}
	}

	public void dumpStats()
	{
		for (Map.Entry<String, ProfileObject> obj : mMap.entrySet()) {
			SATSLog.d("Test", obj.getKey() + "[" + obj.getValue().count + "]" + ": " + obj.getValue().time);
		}
	}
}
