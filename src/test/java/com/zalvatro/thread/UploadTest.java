/*
 * Checks that sensor and history rows stored locally are posted to Server and then removed from
 * the database. The history test starts the app with Server down and expects the incomplete row to
 * go unsent while the two complete ones wait. Once Server is back, both arrive under the path
 * "preservation" with their columns renamed: device_address becomes bt_ip, eat_score becomes
 * best_time, the_temperature becomes bt_temperature, use_time becomes begin_preservation_gmt, and
 * the record time becomes bt_create_gmt. The second test starts the four upload threads directly
 * and checks that each one empties its table onto its own server path.
 */
package com.zalvatro.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.zalvatro.sql.DataDbHelper;

import java.util.List;
import java.util.Map;

import host.Host;
import server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	private static final String A = "C4:BE:84:00:00:01";
	private Server server;
	private Host host;
	private SQLiteDatabase db;

	@Before
	public void setUp() throws Exception {
		server = Server.start();
		host = new Host();
		// The helper is opened with the same file name and version the upload code reads, so rows
		// inserted here are the ones it finds.
		db = new DataDbHelper(host.app, "tangqiukeji.db", null, 1).getWritableDatabase();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void historyRows_goToTheServerAtStart_andLeaveTheDatabase_onceTheServerIsBack() throws Exception {
		// rows as BluetoothLeService keeps them; the third lacks its remaining time
		insert("history_temperature", "user_id", "1000", "device_address", A, "the_temperature", "20", "bt_pressure",
				"81300", "eat_score", "1070", "eat_time", "1797000600", "use_time", "1797000000");
		insert("history_temperature", "user_id", "1000", "device_address", A, "the_temperature", "21", "bt_pressure",
				"81300", "eat_score", "1060", "eat_time", "1797001200", "use_time", "1797000000");
		insert("history_temperature", "user_id", "1000", "device_address", A, "the_temperature", "21", "bt_pressure",
				"81300", "eat_time", "1797001800", "use_time", "1797000000");
		// Server is stopped before launch, so the first upload attempt cannot reach it.
		server.stop();
		host.launch();
		// With Server still down, the count falls from 3 to 2: the row without eat_score leaves
		// the table without being sent, and the two complete rows stay.
		assertTrue(host.waitFor(() -> count("history_temperature") == 2, 5000));

		// The field is given the new instance so that tearDown stops the running server.
		server = Server.start();
		assertTrue(host.waitFor(() -> count("history_temperature") == 0, 10000));
		assertEquals("1070", sent("preservation", "1797000600").get("best_time"));
		Map<String, String> row = sent("preservation", "1797001200");
		assertEquals(A, row.get("bt_ip"));
		assertEquals("1000", row.get("user_id"));
		assertEquals("1060", row.get("best_time"));
		assertEquals("21", row.get("bt_temperature"));
		assertEquals("1797000000", row.get("begin_preservation_gmt"));
		// The row without eat_score was dropped, so no request carries its time.
		assertEquals(null, sent("preservation", "1797001800"));
	}

	@Test
	public void eachUploadThread_findsItsTable_sendsItsRows_andEmptiesIt() {
		insert("temperature", "user_id", "1000", "device_address", A, "the_time", "1797000001", "the_temperature", "2550");
		insert("pressure", "user_id", "1000", "device_address", A, "the_time", "1797000002", "the_pressure", "81300");
		insert("acceleration", "user_id", "1000", "device_address", A, "the_time", "1797000003", "acceleration_x", "1",
				"acceleration_y", "2", "acceleration_z", "3");
		insert("palstance", "user_id", "1000", "device_address", A, "the_time", "1797000004", "palstance_x", "4",
				"palstance_y", "5", "palstance_z", "6");
		// Each thread is started on its own, without launching the app, to test it in isolation.
		new PostTemperatureThread(host.app).start();
		new PostPressureThread(host.app).start();
		new PostAccelerationThread(host.app).start();
		new PostPalstanceThread(host.app).start();
		assertTrue(host.waitFor(() -> count("temperature") + count("pressure") + count("acceleration") + count("palstance") == 0,
				10000));
		// The temperature table's rows go to "preservation", the same path history uses, with the
		// value put in bt_temperature.
		assertEquals("2550", sent("preservation", "1797000001").get("bt_temperature"));
		assertEquals("81300", sent("pressure", "1797000002").get("pressure"));
		assertEquals("3", sent("acceleration", "1797000003").get("z"));
		assertEquals("4", sent("palstance", "1797000004").get("x"));
	}

	private void insert(String table, String... columnsAndValues) {
		ContentValues values = new ContentValues();
		// Arguments come as (column, value) pairs, so i moves two places at a time.
		for (int i = 0; i < columnsAndValues.length; i += 2) values.put(columnsAndValues[i], columnsAndValues[i + 1]);
		db.insert(table, null, values);
	}

	private long count(String table) {
		return DatabaseUtils.queryNumEntries(db, table);
	}

	private Map<String, String> sent(String path, String time) {
		// Rows are matched on bt_create_gmt, the field each record's own time is sent in. The
		// method returns null when no row has that time.
		List<Map<String, String>> rows = server.rows.get(path);
		synchronized (rows) {
			for (Map<String, String> row : rows) {
				if (time.equals(row.get("bt_create_gmt"))) return row;
			}
		}
		return null;
	}
}
