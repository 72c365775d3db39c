/*
 * Adds a batch lookup that returns the found instances keyed by database id.
 */
package com.norvatro.kernel.search.gps.api;

import java.util.Map;

public interface SpiderMultiEntityProvider extends SpiderEntityProvider {

  Map<Integer, ?> get(int[] aIds);

}
