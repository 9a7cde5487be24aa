/*
 * Accumulates wall-clock time per named profiler in a map and logs it on demand. startProfiler
 * fetches or creates a ProfileData, stores it and stamps the current time. stopProfiler fetches
 * the record and adds the time elapsed since that stamp. dumpProfilerData logs each name with its
 * counter and its total in milliseconds. Only startProfiler puts records into the map.
 */
package com.dorvotor.sats;

import com.dorvotor.sats.base.SATSLog;

import java.util.HashMap;
import java.util.Map;

public class ProfileManagerImpl implements ProfilerManager
{
	class ProfileData {
		private long totalTime = 0;
		private int counter = 0; 
		private long timeStamp;
		
		
		
		public ProfileData(String profilerName) {
			
		}
		
		public int increaseCounter() {
			return ++counter;
		}
		
		public void startProfiling() {
			setTimeStamp(System.currentTimeMillis());
		}
		
		/**
		 * Adds the milliseconds since the last startProfiling to the total, then clears the stamp
		 * to 0.
		 */
		public void stopProfiling() {
			addTotalTime(System.currentTimeMillis() - timeStamp);
			setTimeStamp(0);
		}
		
		public int getCounter() {
			return counter;
		}
		public void setCounter(int counter) {
			this.counter = counter;
		}

		public void addTotalTime(long totalTime) {
			setTotalTime(getTotalTime() + totalTime);
		}
		
		public long getTotalTime() {
			return totalTime;
		}

		public void setTotalTime(long totalTime) {
			this.totalTime = totalTime;
		}

		public long getTimeStamp() {
			return timeStamp;
		}

		public void setTimeStamp(long timeStamp) {
			this.timeStamp = timeStamp;
		}
	}
	
	private Map<String, ProfileData> profilers = new HashMap<String, ProfileData>();
	
	@Override
	public void startProfiler(String profilerName) {
		ProfileData prof = getProfilerByName(profilerName);
		profilers.put(profilerName, prof);
		prof.startProfiling();
	}

	@Override
	public void stopProfiler(String profilerName) {
		ProfileData prof = getProfilerByName(profilerName);
		prof.stopProfiling();
	}

	@Override
	public void dumpProfilerData() {
		for (Map.Entry<String, ProfileData> p : profilers.entrySet() ) {
			SATSLog.d("Test", p.getKey() + "[" +p.getValue().getCounter() + "]: " + p.getValue().getTotalTime());
		}
		
	}
	
	/**
	 * Bumps the counter on every lookup of an existing record, from start and stop alike. One
	 * start/stop pair leaves counter at 1, and a second pair leaves it at 3. An unknown name gets
	 * a fresh record that this method does not store.
	 */
	private ProfileData getProfilerByName(String profilerName) {
		ProfileData profData = profilers.get(profilerName);
		
		if (profData != null) {
			profData.increaseCounter();
		} else {
			profData = new ProfileData(profilerName);
		}
		
		return profData;
	}

}
