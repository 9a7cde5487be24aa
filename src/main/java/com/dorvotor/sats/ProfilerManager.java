/*
 * Contract for named timers that are started, stopped and then logged.
 */
package com.dorvotor.sats;

public interface ProfilerManager
{
	public void startProfiler(String profilerName);
	public void stopProfiler(String profilerName);
	public void dumpProfilerData();
}
