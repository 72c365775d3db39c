package com.norvatro.services;

/**
 * MBean Interface that exposes stats on methods that are timed.
 */
public interface InvocationTimeRunTimeMBean {
  /**
   * For a standard MBean, JMX requires this interface name to be the implementing class name plus
   * MBean.
   */
  int getTimingCount();

  void reset();

  long getTotalTime();

  long getMaxTime();

  long getMinTime();

  double getAverage();

  double getVariation();

  double getStandardDeviation();
}
