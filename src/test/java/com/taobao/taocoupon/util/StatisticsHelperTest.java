/*
 * Robolectric tests of StatisticsHelper, driven either by AboutActivity's lifecycle or by direct
 * calls to startSession, createPage, beginPage, endPage, destroyPage and stopSession. Each test
 * starts a StandIn server and may set static Stats fields first. It then reads what arrived from
 * Stats.uploads, usually through records(), which picks one page's records. The library works on
 * its own threads, so the tests poll with waitFor and waitForTimestamp, which wait a bounded time
 * and never fail by themselves. restart() clears the helper's and StatEngine's static fields by
 * reflection to begin a new run, while the shared preferences stay.
 */
package com.taobao.taocoupon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.taobao.statistic.StatEngine;
import com.taobao.statistic.net.util.LogBuffer;
import com.taobao.taocoupon.AppConfig;
import com.taobao.taocoupon.activity.AboutActivity;

import standin.StandIn;
import standin.Stats;

/** The statistics as the screens drive them (BaseActivity: create, resume, pause, destroy). */
@RunWith(RobolectricTestRunner.class)
public class StatisticsHelperTest {

	/**
	 * One hour in milliseconds. Tests put it into Stats.offset, then check whether record times
	 * sit an hour ahead of the local clock or on it.
	 */
	private static final long HOUR = 3600000L;
	/**
	 * A new one is started before every test; its requests list is what waitForTimestamp polls and
	 * what one test clears.
	 */
	private StandIn server;
	private Context app;

	@Before
	public void start() throws Exception {
		server = StandIn.start();
		Stats.reset();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void aScreenOpenedAndClosedSendsItsPageEventsAndTheAccountStampedWithTheServersTime() throws Exception {
		Stats.offset = HOUR;
		ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
		waitFor(1); // the first page's enter is sent at once
		// The check below relies on this 20 ms pause: the records with ids 2002 and 2004 must
		// carry a field 3 of at least 20.
		Thread.sleep(20);
		StatisticsHelper.updateUserAccount("seller1");
		about.pause().stop().destroy();

		List<String> ids = new ArrayList<String>();
		for (String record : records("Page_About")) {
			String[] f = record.split("\\|\\|", -1);
			// Each stamp must be within a minute of the local clock plus HOUR. With the local
			// clock at T, any stamp from T+3540000 to T+3660000 passes.
			assertTrue(record, Math.abs(Long.parseLong(f[0]) - System.currentTimeMillis() - HOUR) < 60000);
			ids.add(f[2]);
			if (f[2].equals("2002") || f[2].equals("2004")) {
				assertTrue(record, Long.parseLong(f[3]) >= 20);
			}
		}
		// records() keeps upload order and record order, so the ids must have arrived in exactly
		// this sequence.
		assertEquals("[2003, 2001, 2002, 2004]", ids.toString());
		// Only the newest upload is checked: its type must be 7, and its session header must hold
		// the account set above as '||'-field 11 and 2.0.0 as field 25.
		Stats.Upload last = Stats.uploads.get(Stats.uploads.size() - 1);
		assertEquals(7, last.type);
		assertEquals("seller1", last.session.split("\\|\\|")[11]);
		assertEquals("2.0.0", last.session.split("\\|\\|")[25]);
	}

	@Test
	public void withTheLoggingForcedAScreenOpensAndClosesThoughTheLibraryIsMissing() throws Exception {
		AppConfig.forceLogging = true; // the library's debug mode: its missing native library turns the tracking off
		// The finally turns the static flag back off even when this test fails, so the tests after
		// it are not run with the logging forced.
		try {
			ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
			Field started = StatEngine.class.getDeclaredField("initSession");
			started.setAccessible(true);
			// Polls up to 500 times at 10 ms, about 5 s, for StatEngine's static initSession to be
			// set. If it never is, the loop just ends and the screen is closed anyway.
			for (int i = 0; i < 500 && started.get(null) == null; i++) {
				Thread.sleep(10); // the session starts on its own thread
			}
			about.pause().stop().destroy();
		} finally {
			AppConfig.forceLogging = false;
		}
		assertEquals(0, Stats.uploads.size());
	}

	@Test
	public void withoutTheServersTimeTheEventsGoAtTheStopOnTheLocalClock() throws Exception {
		Stats.offset = HOUR;
		Stats.timestampFail = "FAIL_SYS_ERROR::service busy";
		StatisticsHelper.startSession(app);
		StatisticsHelper.createPage("Home");
		StatisticsHelper.beginPage("Home");
		// Once the timestamp request has gone out, 300 ms more must pass with no upload at all;
		// the four records are looked for only after stopSession.
		waitForTimestamp();
		Thread.sleep(300);
		assertEquals(0, Stats.uploads.size());
		StatisticsHelper.endPage("Home");
		StatisticsHelper.destroyPage("Home");
		StatisticsHelper.stopSession();

		List<String> records = records("Page_Home");
		assertEquals(4, records.size());
		// Although Stats.offset is an hour here, the first record's time must be within a minute
		// of the local clock, not of the local clock plus HOUR.
		assertTrue(Math.abs(Long.parseLong(records.get(0).split("\\|\\|")[0]) - System.currentTimeMillis()) < 60000);
	}

	@Test
	public void aServersTimeThatIsNoWholeNumberLetsTheEventsGoAtOnceOnTheLocalClock() throws Exception {
		Stats.time = "1.7E12";
		StatisticsHelper.startSession(app);
		StatisticsHelper.createPage("Home");
		StatisticsHelper.beginPage("Home");
		waitFor(1);
		// The records are read before stopSession, so both expected records must already have been
		// uploaded while the session ran.
		List<String> records = records("Page_Home");
		StatisticsHelper.stopSession();
		assertEquals(2, records.size());
		assertTrue(Math.abs(Long.parseLong(records.get(0).split("\\|\\|")[0]) - System.currentTimeMillis()) < 60000);
	}

	@Test
	public void aPageCreatedTwiceAtOnceIsSentOnce() throws Exception {
		StatisticsHelper.startSession(app);
		StatisticsHelper.createPage("Home");
		StatisticsHelper.beginPage("Home");
		waitFor(1); // the first page's create and enter go at once
		StatisticsHelper.createPage("Shop");
		// The second create of the same page comes right after the first; after the stop, only one
		// Page_Shop record may exist.
		StatisticsHelper.createPage("Shop");
		StatisticsHelper.stopSession();
		assertEquals(1, records("Page_Shop").size());
	}

	@Test
	public void theTraceJoinsTheLastEntriesAskedFor() {
		LogBuffer trace = new LogBuffer(); // as StatModule keeps the pages, with no length limit set
		for (String page : new String[] {"a", "b", "c", "d", "e"}) {
			trace.add(page);
		}
		// Five entries are added and two are asked for, so only the newest two come back, in the
		// order they were added, joined by the separator.
		assertEquals("d,e", trace.joinRecent(2, ","));
	}

	@Test
	public void aRefusedUploadIsReportedByTheNextSession() throws Exception {
		Stats.refuseUploads = true;
		StatisticsHelper.startSession(app);
		StatisticsHelper.createPage("Home");
		StatisticsHelper.beginPage("Home");
		waitForTimestamp();
		StatisticsHelper.stopSession();
		assertEquals(0, Stats.uploads.size());

		Stats.refuseUploads = false;
		// Clearing the list makes waitForTimestamp below wait for this second session's own
		// timestamp request, rather than return at once on the first session's.
		server.requests.clear();
		StatisticsHelper.startSession(app);
		waitForTimestamp();
		StatisticsHelper.stopSession();

		String reports = records("Page_Usertrack").toString();
		// The report is found by its text: a Page_Usertrack 6003 record whose JSON holds index 0
		// and uploadFail true.
		assertTrue(reports, reports.contains("Page_Usertrack||6003||{") && reports.contains("\"index\":0") && reports.contains("\"uploadFail\":\"true\""));
	}

	@Test
	public void aBufferStoredByARunThatEndedUnsentIsSentOnceByTheNextStart() throws Exception {
		StatisticsHelper.startSession(app);
		StatisticsHelper.createPage("Home");
		StatisticsHelper.beginPage("Home");
		waitFor(1); // the first page's create and enter go at once
		Thread.sleep(10100); // the buffer is stored at the first record 10 s after the last store
		StatisticsHelper.endPage("Home");
		SharedPreferences kept = app.getSharedPreferences("usertrack_status", Context.MODE_PRIVATE);
		// Waits up to about 5 s for the TSBuffer preference in usertrack_status to be non-empty,
		// before the first simulated process end.
		for (int i = 0; i < 500 && kept.getString("TSBuffer", "").isEmpty(); i++) {
			Thread.sleep(10);
		}
		String[] pages = {"Shop", "Item"};
		// Stats.uploads is never cleared between runs, so run 0 waits for 3 uploads in all and run
		// 1 for 4, both counted from the test's start.
		for (int run = 0; run < pages.length; run++) {
			restart(); // the process ends here, without stopSession
			StatisticsHelper.startSession(app);
			StatisticsHelper.createPage(pages[run]);
			StatisticsHelper.beginPage(pages[run]);
			waitFor(3 + run); // the first start also sends the stored buffer
		}
		StatisticsHelper.endPage("Item");
		StatisticsHelper.stopSession();

		List<String> home = new ArrayList<String>();
		for (Stats.Upload upload : Stats.uploads) {
			for (String record : upload.records) {
				// With a limit of six fields, f[3] is the page and f[4] the id, whatever follows;
				// each Home record is noted as upload type and id.
				String[] f = record.split("\\|\\|", 6);
				if (f[3].equals("Page_Home")) {
					home.add(upload.type + ":" + f[4]);
				}
			}
		}
		// Each Home record must appear exactly once: the first two in uploads of type 9 and the
		// 2002 record in one of type 3, so the second start did not send the stored buffer again.
		assertEquals("[9:2003, 9:2001, 3:2002]", home.toString());
	}

	/** A new process: the helper's count and the library's sessions start empty; the stored preferences stay. */
	private static void restart() throws Exception {
		// Setting refCount to zero and both StatEngine session fields to null lets the next
		// startSession begin as it would in a fresh process.
		Field count = StatisticsHelper.class.getDeclaredField("refCount");
		count.setAccessible(true);
		count.setInt(null, 0);
		for (String name : new String[] {"initSession", "activeSession"}) {
			Field session = StatEngine.class.getDeclaredField(name);
			session.setAccessible(true);
			session.set(null, null);
		}
	}

	private void waitForTimestamp() throws InterruptedException {
		// Gives up silently after 500 tries at 10 ms, about 5 s. A request that never came then
		// shows up as a failed assertion later, not here.
		for (int i = 0; i < 500 && !server.requests.contains("mtop.common.getTimestamp"); i++) {
			Thread.sleep(10);
		}
	}

	private void waitFor(int uploads) throws InterruptedException {
		// Waits until there are at least this many uploads, counted since the test began, or about
		// 10 s have passed; it does not fail on a timeout.
		for (int i = 0; i < 1000 && Stats.uploads.size() < uploads; i++) {
			Thread.sleep(10);
		}
	}

	/** The records of all uploads, without the session and trip that head each: time||page||id||... */
	private static List<String> records(String page) {
		List<String> records = new ArrayList<String>();
		for (Stats.Upload upload : Stats.uploads) {
			for (String record : upload.records) {
				// A limit of four keeps the page and everything after it in f[3]. For
				// 'T||a||b||Page_Home||2001||x' the entry is 'T||Page_Home||2001||x'. A record
				// with fewer than four fields throws here.
				String[] f = record.split("\\|\\|", 4);
				// The page is matched together with its separator, so asking for Page_Home does
				// not also catch a longer name that starts with it.
				if (f[3].startsWith(page + "||")) {
					records.add(f[0] + "||" + f[3]);
				}
			}
		}
		return records;
	}
}
