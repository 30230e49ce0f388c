/*
 * Checks the replies that MQRequesterAdapter's requester gives for a small data set sent to one
 * system and a comma-separated service list.
 */
package com.ixroza.cloudplatform.mq.base;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class MQRequesterAdapterTest {

	@Test
	public void requesterAnswersOneStatusRecordPerRecordAndService() throws Exception {
		JSONArray data = new JSONArray("[{\"ID\":\"1\",\"NAME\":\"a\"},{\"ID\":\"2\",\"NAME\":\"b\"}]");
		MQRequesterAdapter adapter = new MQRequesterAdapter("DEMO", data, "SYS1", "S1,S2");

		JSONArray reply = adapter.requester(data);

		// Two records times two services give four replies, each with status "0" and the record's
		// ID beside the service ID.
		assertEquals(4, reply.length());
		Set<String> seen = new HashSet<String>();
		for (int i = 0; i < reply.length(); i++) {
			JSONObject r = reply.getJSONObject(i);
			assertEquals("0", r.getString("status"));
			seen.add(r.getString("ID") + "/" + r.getString("serviceID"));
		}
		// The replies are compared as a set, since their order is not asserted.
		assertEquals(new HashSet<String>(java.util.Arrays.asList("1/S1", "1/S2", "2/S1", "2/S2")), seen);
	}

	@Test
	public void requesterSendsNumericAndBooleanValues() throws Exception {
		JSONArray data = new JSONArray("[{\"ID\":7,\"ACTIVE\":true}]");
		JSONObject r = new MQRequesterAdapter("DEMO", data, "SYS1", "S1").requester(data).getJSONObject(0);
		// The numeric ID 7 and the boolean true come back as the strings "7" and "true".
		assertEquals("7", r.getString("ID"));
		assertEquals("true", r.getString("ACTIVE"));
	}
}
