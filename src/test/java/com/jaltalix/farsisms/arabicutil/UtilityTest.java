/*
 * Points Utility.PostStat at a local StatsServer through the farsisms.stats.host system property
 * and checks that two calls send identical usage queries.
 */
package com.jaltalix.farsisms.arabicutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stats.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

	@Test
	public void postStatSendsTheUsageFigures() throws Exception {
		List<String> Queries = new CopyOnWriteArrayList<>();
		// Port 0 lets the system pick a free port, which is read back below.
		HttpServer Server = StatsServer.start(0, Queries::add);
		String Host = System.getProperty("farsisms.stats.host");
		try {
			System.setProperty("farsisms.stats.host", "127.0.0.1:" + Server.getAddress().getPort());
			Utility.PostStat(RuntimeEnvironment.getApplication());
			Utility.PostStat(RuntimeEnvironment.getApplication());
		} finally {
			System.setProperty("farsisms.stats.host", Host);
			Server.stop(0);
		}
		assertEquals(2, Queries.size());
		// OsVer, DeviceMod and DeviceMade take the values that Robolectric's device reports.
		assertTrue(Queries.get(0), Queries.get(0).matches("App=FarsiSms&NetName=[^&]*&OsVer=15&DeviceMod=robolectric&Imei=\\d+&DeviceMade=robolectric"));
		assertEquals(Queries.get(0), Queries.get(1));
	}
}
