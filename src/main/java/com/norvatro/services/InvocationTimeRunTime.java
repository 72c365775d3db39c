/*
 * Accumulates the elapsed times recorded for one intercepted signature and exposes statistics over
 * them as an MBean. Minimum and maximum are updated as each timing arrives. Total, average and
 * variance are recomputed from the stored list on each call, and reset clears the list and both
 * bounds.
 */
package com.norvatro.services;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.aspectwerkz.joinpoint.MethodSignature;
import org.codehaus.aspectwerkz.joinpoint.Signature;

/**
 * Runtime data for timing information
 */
public class InvocationTimeRunTime implements InvocationTimeRunTimeMBean {
  private List<Long>    timings;
  long                  minTime;
  long                  maxTime;
  Signature             signature;

  public InvocationTimeRunTime(Signature signature) {
    this.signature = signature;
    reset();
  }

  synchronized void addTiming(long time) {
    timings.add(time);
    // minTime starts at -1 as a no-data marker, so the first timing always becomes the minimum;
    // getMinTime reports the marker as 0.
    if (minTime == -1 || time < minTime) {
      minTime = time;
    }
    if (time > maxTime) {
      maxTime = time;
    }
  }

  public synchronized void reset() {
    timings = new ArrayList<Long>();
    minTime = -1;
    maxTime = 0;
  }

  public Method getMethod() {
    if (signature instanceof MethodSignature) {
      return ((MethodSignature) signature).getMethod();
    } else {
      return null;
    }
  }

  public int getTimingCount() {
    return timings.size();
  }

  public synchronized long getTotalTime() {
    long sum = 0;
    for (long time : timings) {
      sum += time;
    }
    return sum;
  }

  public long getMaxTime() {
    return maxTime;
  }

  public long getMinTime() {
    return minTime == -1 ? 0 : minTime;
  }

  public synchronized double getAverage() {
    long sum = 0;
    int count = getTimingCount();
    for (long time : timings) {
      sum += time;
    }
    return count == 0 ? 0 : (double) sum / (double) count;
  }

  /**
   * Population variance: it divides by the count, not count minus one, so timings 2 and 4 give
   * average 3 and variation (1 + 1) / 2 = 1, standard deviation 1.
   */
  public synchronized double getVariation() {
    int count = getTimingCount();
    double average = getAverage();

    double sum = 0d;
    for (long time : timings) {
      sum += (time - average) * (time - average);
    }
    return count == 0 ? 0 : sum / count;
  }

  public double getStandardDeviation() {
    return Math.sqrt(getVariation());
  }

}
