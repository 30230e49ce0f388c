/*
 * Keeps a concurrently accessible instance counter per template id, seeded by
 * LoadProcessConfig.getProInstCount.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.processConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ProcessInstanceCount {
	public static Map<String,AtomicInteger> countMap = new ConcurrentHashMap<String,AtomicInteger>();
}
