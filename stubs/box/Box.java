package box;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for the vacuum lunch box, a Bluetooth LE device that can't be had here. It lives on
 * Robolectric's Bluetooth shadows, keeps the real state of a box and speaks the bytes written
 * down in com.zalvatro.service.BluetoothUtils (big endian; fff5/fff6 codes are 2-byte signed).
 *
 * <h3>Air and link</h3>
 * A box in range that no phone is linked to advertises every 500 ms as "ZalvaTro.FH" (service
 * fff0) to each LE scan the app runs (ShadowBluetoothAdapter's scan callbacks). connectGatt
 * (ShadowBluetoothDevice) hands the new BluetoothGatt to its box: in range, the link comes up
 * 300 ms later; out of range it fails after 30 s with status 133, as Android's does. A box that
 * goes out of range drops its links with status 8 (link timeout). Through ShadowBluetoothGatt the
 * box offers service fff0 (fff1..fff8) and the battery service 180f (2a19), answers reads and
 * writes, and notifies a characteristic only after the app wrote ENABLE_NOTIFICATION_VALUE to its
 * 2902 descriptor. The app hears back as on Android: on a later turn of the main looper, and no
 * more once it has closed that BluetoothGatt.
 *
 * <h3>What it says</h3>
 * <ul>
 * <li>fff5 (read/write): "TQ+PAIR:uid" / "TQ+BIND:uid" ask to pair with user uid; the box answers
 * 100 (not paired) or 101 (bound to another user) until its button is pressed, then its use state
 * to that user: 0 factory, -15 standby, -13 pumping, -14 fresh, -11 empty box under vacuum,
 * -12 leaking. From its bound user it takes "TQ+FIND:46" (beeps), "TQ+ELEIN:12" (lets the vacuum
 * out: standby) and "TQ+RESET:0" (factory state: unbound, history and fresh time cleared).</li>
 * <li>fff1 (notify, every second while pumping, else every 5 s and at each change of state),
 * 18 bytes: time 0-3, temperature 6-8 (0.01 °C), pressure 9-11 (Pa), humidity 12-14 (%),
 * battery 15, use state 16.</li>
 * <li>fff2 (read, notified when fresh starts), 7 bytes: normal pressure 0-2, fresh start time
 * 3-6 (0: never).</li>
 * <li>fff8 (read), 16 bytes: the history records of the fresh period, one a read, oldest first,
 * each link from the first: time 0-3, temperature 6-8 (°C), pressure 9-11, byte 15 = 1 when more
 * follow, 0 for the last, -1 when there is none. A record is taken every 10 minutes while the
 * box holds its vacuum (fresh, or empty).</li>
 * <li>fff6 (notify): error 300 none, 301 battery too low to pump (at the press, or falling to 10 %
 * while pumping: it stops and stands by), 303 leak, 304 tilted or shaken while pumping (it holds
 * its pump until level again, then says 300 and pumps on).</li>
 * <li>fff4 (write): 4 bytes time + 1 sets the box's clock. 2a19 (read, notify every 5 s):
 * battery percent.</li>
 * </ul>
 * Times are box seconds (Unix seconds less 946656000), counted from 0 at switch-on until the app
 * sets the clock, on the app's main-looper clock: a test lets hours pass with
 * shadowOf(Looper.getMainLooper()).idleFor(...). The phone's wall clock (System.currentTimeMillis,
 * which the app sets the box's clock from, and reads to time a fresh period) is this machine's and
 * does not move with it: for a fresh period hours long, use pumpedAgo.
 *
 * <h3>Use</h3>
 * <pre>
 * Box box = Box.inRange("C4:BE:84:00:00:01"); // a new box switched on beside the phone
 * box.pressButton();    // confirms the pairing the app asked for; else, idle, starts pumping:
 *                       // 20 s later it is fresh (or empty, see setEmpty)
 * box.away(); box.back();                      // out of, back in radio range
 * box.bindTo("1000");   // already paired with that user (as a setup)
 * box.setBattery(8); box.setTemperature(30); box.setLeaking(true); box.setEmpty(true); box.setTilted(true);
 * box.pumpedAgo(420);  // fresh for 7 hours already, with its history records (see pumpedAgo)
 * box.useState(); box.boundUser(); box.pressure(); box.freshStart(); box.history().size();
 * box.error(); box.finds(); box.isLinked();    // what the box is
 * Box.all();                                   // boxes switched on, in order
 * </pre>
 * The boxes belong to the running application: a new test starts with none.
 */
public class Box {

	public static final String NAME = "ZalvaTro.FH";
	public static final UUID SERVICE = uuid("fff0"), FFF1 = uuid("fff1"), FFF2 = uuid("fff2"), FFF3 = uuid("fff3"),
			FFF4 = uuid("fff4"), FFF5 = uuid("fff5"), FFF6 = uuid("fff6"), FFF7 = uuid("fff7"), FFF8 = uuid("fff8"),
			BATTERY_SERVICE = uuid("180f"), BATTERY_LEVEL = uuid("2a19"), CCCD = uuid("2902");

	public static final int FACTORY = 0, EMPTY = -11, LEAKING = -12, PUMPING = -13, FRESH = -14, STANDBY = -15;
	public static final int NOT_PAIR = 100, PAIR_FAILURE = 101;
	public static final int NO_ERROR = 300, LOW_BATTERY = 301, LEAK = 303, TILTED = 304;

	/** Pa at rest; pumping takes it down by PUMP_DROP at PUMP_RATE a second. */
	public static final int NORMAL_PRESSURE = 101300, PUMP_DROP = 20000, PUMP_RATE = 1000;
	/** Seconds between history records while fresh; seconds a leaking box pumps before giving up. */
	public static final int RECORD_EVERY = 600, LEAK_GIVE_UP = 10;

	private static final int TICK = 100, LINK_UP = 300, LINK_GIVE_UP = 30000, ADVERTISE = 500;
	private static final int GATT_ERROR = 133, LINK_TIMEOUT = 8;

	// ---------------------------------------------------------------- the air

	private static Application app;
	private static Handler handler;
	private static final List<Box> boxes = new ArrayList<Box>();
	private static long ticks;

	/** A new box (factory state, battery 80 %, 25 °C) switched on in range of the phone. */
	public static Box inRange(String address) {
		world();
		Box box = new Box(address);
		boxes.add(box);
		return box;
	}

	public static List<Box> all() {
		world();
		return new ArrayList<Box>(boxes);
	}

	private static void world() {
		if (app == RuntimeEnvironment.getApplication()) return;
		app = RuntimeEnvironment.getApplication();
		boxes.clear();
		handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ticks++;
				for (Box box : new ArrayList<Box>(boxes)) box.tick();
				handler.postDelayed(this, TICK);
			}
		}, TICK);
	}

	private static BluetoothAdapter adapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	private static UUID uuid(String short16) {
		return UUID.fromString("0000" + short16 + "-0000-1000-8000-00805f9b34fb");
	}

	// ---------------------------------------------------------------- the box

	public final String address;
	private final BluetoothDevice device;
	private final BluetoothGattService service, batteryService;
	private final BluetoothGattCharacteristic fff1, fff2, fff4, fff6, level;
	private final List<Link> links = new ArrayList<Link>();
	private final List<byte[]> history = new ArrayList<byte[]>();

	private boolean inRange = true, leaking, empty, tilted;
	private String boundUser, waitingUser;
	private int useState = FACTORY, error = NO_ERROR, battery = 80, temperature = 2500, pressure = NORMAL_PRESSURE;
	private int pumpSeconds, finds, calibrationParam;
	private long clockBase, clockSetAt = SystemClock.uptimeMillis(), freshStart, lastRecord, lastSecond;

	private Box(String address) {
		this.address = address;
		device = adapter().getRemoteDevice(address);
		shadowOf(device).setName(NAME);
		shadowOf(device).setGattConnectionInterceptor(gatt -> links.add(new Link(gatt)));

		service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		int read = BluetoothGattCharacteristic.PROPERTY_READ, write = BluetoothGattCharacteristic.PROPERTY_WRITE,
				notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
		fff1 = add(service, FFF1, read | notify);
		fff2 = add(service, FFF2, read | notify);
		add(service, FFF3, read | write);
		fff4 = add(service, FFF4, read | write);
		add(service, FFF5, read | write);
		fff6 = add(service, FFF6, notify);
		add(service, FFF7, read);
		add(service, FFF8, read);
		batteryService = new BluetoothGattService(BATTERY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		level = add(batteryService, BATTERY_LEVEL, read | notify);
	}

	private static BluetoothGattCharacteristic add(BluetoothGattService service, UUID uuid, int properties) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
		// the shadow answers a read only of a characteristic that holds a value
		c.setValue(new byte[] { 0 });
		if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
			c.addDescriptor(new BluetoothGattDescriptor(CCCD,
					BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		}
		service.addCharacteristic(c);
		return c;
	}

	// ---------------------------------------------------------------- what a person does with it

	/**
	 * The box's one button: confirms the pairing a phone asked for; otherwise, when the box is
	 * idle, starts pumping (not with the battery at 10 % or less: error 301).
	 */
	public void pressButton() {
		if (waitingUser != null) {
			boundUser = waitingUser;
			waitingUser = null;
		} else if (useState == FACTORY || useState == STANDBY || useState == LEAKING) {
			if (battery <= 10) {
				setError(LOW_BATTERY);
				return;
			}
			setError(NO_ERROR);
			pumpSeconds = 0;
			setUseState(PUMPING);
		}
	}

	/** Out of radio range: its links drop (status 8), it is heard no more. */
	public void away() {
		inRange = false;
		for (Link link : new ArrayList<Link>(links)) {
			if (link.up) link.lost(LINK_TIMEOUT);
		}
	}

	/** Back in range: it advertises again, and connects a phone still waiting for it. */
	public void back() {
		inRange = true;
	}

	/** As if paired with this user earlier. */
	public void bindTo(String userId) {
		boundUser = userId;
	}

	public void setBattery(int percent) {
		battery = percent;
	}

	public void setTemperature(int celsius) {
		temperature = celsius * 100;
	}

	/** A leaking box pumps LEAK_GIVE_UP seconds in vain, then says error 303 and state -12. */
	public void setLeaking(boolean leaking) {
		this.leaking = leaking;
	}

	/** An empty box ends its pumping under vacuum (-11) instead of fresh (-14). */
	public void setEmpty(boolean empty) {
		this.empty = empty;
	}

	/** Tilted or shaken, a pumping box holds its pump and says 304 until it is level again. */
	public void setTilted(boolean tilted) {
		this.tilted = tilted;
	}

	/**
	 * As if pumped that many minutes ago, its clock set by the phone then: fresh (or empty, see
	 * setEmpty) since, with a history record every RECORD_EVERY seconds of it at its temperature.
	 */
	public void pumpedAgo(int minutes) {
		clockBase = System.currentTimeMillis() / 1000 - 946656000L;
		clockSetAt = SystemClock.uptimeMillis();
		freshStart = now() - minutes * 60L;
		pressure = NORMAL_PRESSURE - PUMP_DROP;
		history.clear();
		for (lastRecord = freshStart; lastRecord + RECORD_EVERY <= now(); lastRecord += RECORD_EVERY) {
			history.add(record(lastRecord + RECORD_EVERY));
		}
		for (Link link : links) link.cursor = 0;
		setUseState(empty ? EMPTY : FRESH);
		notify(fff2, fff2());
	}

	// ---------------------------------------------------------------- what it is

	public int useState() {
		return useState;
	}

	public String boundUser() {
		return boundUser;
	}

	public int pressure() {
		return pressure;
	}

	public int error() {
		return error;
	}

	/** Box seconds of the last fresh start, 0 if never. */
	public long freshStart() {
		return freshStart;
	}

	/** The fff8 records of this fresh period, oldest first. */
	public List<byte[]> history() {
		return new ArrayList<byte[]>(history);
	}

	/** How often it beeped for TQ+FIND. */
	public int finds() {
		return finds;
	}

	/** A phone is linked to it. */
	public boolean isLinked() {
		for (Link link : links) {
			if (link.up) return true;
		}
		return false;
	}

	/** The box's clock, in box seconds. */
	public long now() {
		return clockBase + (SystemClock.uptimeMillis() - clockSetAt) / 1000;
	}

	// ---------------------------------------------------------------- its life

	private void tick() {
		long uptime = SystemClock.uptimeMillis();
		for (Link link : new ArrayList<Link>(links)) link.tick(uptime);
		if (inRange && !isLinked() && ticks % (ADVERTISE / TICK) == 0) advertise();
		if (uptime - lastSecond >= 1000) {
			lastSecond = uptime;
			second();
		}
	}

	private void second() {
		long now = now();
		if (useState == PUMPING && battery <= 10) {
			pressure = NORMAL_PRESSURE;
			setError(LOW_BATTERY);
			setUseState(STANDBY);
		} else if (useState == PUMPING && tilted) {
			setError(TILTED);
		} else if (useState == PUMPING) {
			setError(NO_ERROR);
			pumpSeconds++;
			if (leaking) {
				if (pumpSeconds >= LEAK_GIVE_UP) {
					pressure = NORMAL_PRESSURE;
					setError(LEAK);
					setUseState(LEAKING);
				}
			} else {
				pressure = Math.max(NORMAL_PRESSURE - PUMP_DROP, pressure - PUMP_RATE);
				if (pressure <= NORMAL_PRESSURE - PUMP_DROP) {
					battery = Math.max(0, battery - 1);
					freshStart = now;
					lastRecord = now;
					history.clear();
					for (Link link : links) link.cursor = 0;
					setUseState(empty ? EMPTY : FRESH);
					notify(fff2, fff2());
				}
			}
		} else if ((useState == FRESH || useState == EMPTY) && now - lastRecord >= RECORD_EVERY) {
			lastRecord = now;
			history.add(record(now));
		}
		if (useState == PUMPING || now % 5 == 0) notify(fff1, fff1());
		if (now % 5 == 0) notify(level, new byte[] { (byte) battery });
	}

	private byte[] record(long time) {
		return concat(int4(time), new byte[2], int3(temperature / 100), int3(pressure), new byte[4]);
	}

	private void setUseState(int state) {
		if (state == useState) return;
		useState = state;
		notify(fff1, fff1());
	}

	private void setError(int code) {
		if (code == error) return;
		error = code;
		notify(fff6, int2(code));
	}

	private void advertise() {
		byte[] name = NAME.getBytes(StandardCharsets.US_ASCII);
		byte[] record = concat(new byte[] { 2, 0x01, 0x06, 3, 0x03, (byte) 0xf0, (byte) 0xff, (byte) (name.length + 1), 0x09 },
				name);
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<BluetoothAdapter.LeScanCallback>(
				shadowOf(adapter()).getLeScanCallbacks())) {
			scan.onLeScan(device, -60, record);
		}
	}

	/** A command written to fff5 by the user of this link. */
	private void command(Link link, byte[] data) {
		int end = 0;
		while (end < data.length && data[end] != 0) end++;
		String text = new String(data, 0, end, StandardCharsets.US_ASCII);
		if (text.startsWith("TQ+PAIR:") || text.startsWith("TQ+BIND:")) {
			link.user = text.substring(8);
			if (!link.user.equals(boundUser)) waitingUser = link.user;
			return;
		}
		if (link.user == null || !link.user.equals(boundUser)) return;
		if (text.startsWith("TQ+FIND:")) {
			finds++;
		} else if (text.startsWith("TQ+ELEIN:")) {
			if (useState == PUMPING || useState == FRESH || useState == EMPTY) {
				pressure = NORMAL_PRESSURE;
				setUseState(STANDBY);
			}
		} else if (text.startsWith("TQ+RESET:")) {
			boundUser = null;
			waitingUser = null;
			pressure = NORMAL_PRESSURE;
			freshStart = 0;
			history.clear();
			setError(NO_ERROR);
			setUseState(FACTORY);
		}
	}

	/** What a read of this characteristic gets on this link. */
	private byte[] answer(Link link, UUID uuid) {
		if (uuid.equals(FFF5)) {
			if (link.user != null && link.user.equals(boundUser)) return int2(useState);
			return int2(boundUser == null ? NOT_PAIR : PAIR_FAILURE);
		}
		if (uuid.equals(FFF1)) return fff1();
		if (uuid.equals(FFF2)) return fff2();
		if (uuid.equals(FFF4)) return concat(int4(now()), new byte[] { (byte) calibrationParam });
		if (uuid.equals(BATTERY_LEVEL)) return new byte[] { (byte) battery };
		if (uuid.equals(FFF8)) {
			if (link.cursor >= history.size()) {
				byte[] none = new byte[16];
				none[15] = -1;
				return none;
			}
			byte[] record = history.get(link.cursor++).clone();
			record[15] = (byte) (link.cursor < history.size() ? 1 : 0);
			return record;
		}
		return new byte[] { 0 };
	}

	private byte[] fff1() {
		return concat(int4(now()), new byte[2], int3(temperature), int3(pressure), int3(60),
				new byte[] { (byte) battery, (byte) useState, 0 });
	}

	private byte[] fff2() {
		return concat(int3(NORMAL_PRESSURE), int4(freshStart));
	}

	private void notify(BluetoothGattCharacteristic c, byte[] value) {
		for (Link link : new ArrayList<Link>(links)) {
			if (link.up && link.notifying.contains(c.getUuid())) link.changed(c, value);
		}
	}

	private static byte[] int2(int v) {
		return new byte[] { (byte) (v >> 8), (byte) v };
	}

	private static byte[] int3(int v) {
		return new byte[] { (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}

	private static byte[] int4(long v) {
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}

	private static byte[] concat(byte[]... parts) {
		int n = 0;
		for (byte[] p : parts) n += p.length;
		byte[] all = new byte[n];
		n = 0;
		for (byte[] p : parts) {
			System.arraycopy(p, 0, all, n, p.length);
			n += p.length;
		}
		return all;
	}

	// ---------------------------------------------------------------- a phone's link

	/**
	 * One BluetoothGatt of the app to this box. It stands between ShadowBluetoothGatt, which
	 * calls back at once, and the app's callback, which it calls as Android does: later, on
	 * another turn of the looper, in order, and no more once the app has closed the BluetoothGatt.
	 * The box sees each write and read, and answers, as it happens.
	 */
	private class Link extends BluetoothGattCallback {
		final BluetoothGatt gatt;
		final ShadowBluetoothGatt shadow;
		final BluetoothGattCallback app;
		final long asked = SystemClock.uptimeMillis();
		final Set<UUID> notifying = new HashSet<UUID>();
		boolean up, ended;
		String user;
		int cursor;

		Link(BluetoothGatt gatt) {
			this.gatt = gatt;
			shadow = shadowOf(gatt);
			app = shadow.getGattCallback();
			shadow.setGattCallback(this);
			shadow.addDiscoverableService(service);
			shadow.addDiscoverableService(batteryService);
			for (BluetoothGattService s : new BluetoothGattService[] { service, batteryService }) {
				for (BluetoothGattCharacteristic c : s.getCharacteristics()) shadow.allowCharacteristicNotification(c);
			}
		}

		void tick(long uptime) {
			if (shadow.isClosed()) {
				end();
			} else if (!up && inRange && uptime - asked >= LINK_UP) {
				up = true;
				shadow.notifyConnection(address);
			} else if (!up && uptime - asked >= LINK_GIVE_UP) {
				lost(GATT_ERROR);
			}
		}

		void lost(final int status) {
			end();
			later(new Runnable() {
				@Override
				public void run() {
					app.onConnectionStateChange(gatt, status, BluetoothProfile.STATE_DISCONNECTED);
				}
			});
		}

		private void end() {
			up = false;
			ended = true;
			links.remove(this);
			if (user != null && user.equals(waitingUser)) waitingUser = null;
		}

		/** Calls the app back on a later turn of the looper, unless it has closed the gatt. */
		void later(final Runnable call) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!shadow.isClosed()) call.run();
				}
			});
		}

		void changed(final BluetoothGattCharacteristic c, final byte[] value) {
			later(new Runnable() {
				@Override
				public void run() {
					c.setValue(value);
					app.onCharacteristicChanged(gatt, c, value);
				}
			});
		}

		@Override
		public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
			if (ended) return;
			if (newState == BluetoothProfile.STATE_DISCONNECTED) end();
			later(new Runnable() {
				@Override
				public void run() {
					app.onConnectionStateChange(g, status, newState);
				}
			});
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt g, final int status) {
			if (!up) return;
			later(new Runnable() {
				@Override
				public void run() {
					app.onServicesDiscovered(g, status);
				}
			});
		}

		@Override
		public void onCharacteristicRead(final BluetoothGatt g, final BluetoothGattCharacteristic c, byte[] value,
				final int status) {
			if (!up) return;
			final byte[] answer = answer(this, c.getUuid());
			later(new Runnable() {
				@Override
				public void run() {
					c.setValue(answer);
					app.onCharacteristicRead(g, c, answer, status);
				}
			});
		}

		@Override
		public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic c, final int status) {
			if (!up) return;
			byte[] data = c.getValue();
			if (c.getUuid().equals(FFF5)) {
				command(this, data);
			} else if (c.getUuid().equals(FFF4) && data.length >= 5) {
				clockBase = ((data[0] & 0xffL) << 24) | ((data[1] & 0xff) << 16) | ((data[2] & 0xff) << 8) | (data[3] & 0xff);
				clockSetAt = SystemClock.uptimeMillis();
				calibrationParam = data[4];
			}
			later(new Runnable() {
				@Override
				public void run() {
					app.onCharacteristicWrite(g, c, status);
				}
			});
		}

		@Override
		public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor d, final int status) {
			if (!up) return;
			if (d.getUuid().equals(CCCD)) {
				if (Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
					notifying.add(d.getCharacteristic().getUuid());
				} else {
					notifying.remove(d.getCharacteristic().getUuid());
				}
			}
			later(new Runnable() {
				@Override
				public void run() {
					app.onDescriptorWrite(g, d, status);
				}
			});
		}
	}
}
