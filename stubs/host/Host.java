package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Stand-in for the Android system around the app, on Robolectric: it starts the launcher
 * activity, keeps the activity stack (starts what the app starts, hands results back, resumes
 * what lies below a finished screen), creates the services the app starts or binds, and plays
 * the user's touches, keys and typing. Another app (camera, gallery, market) is not here: an
 * intent for one is left pending until answer() gives its result.
 */
public class Host {

	private static class Entry {
		ActivityController<? extends Activity> controller;
		Activity activity;
		Entry caller;
		int requestCode;
		Intent intent;
	}

	public final Application app = RuntimeEnvironment.getApplication();
	private final List<Entry> stack = new ArrayList<Entry>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private Activity anyActivity;
	private Entry pendingCaller;
	private int pendingRequestCode = -1;
	private Intent pendingIntent;
	private int toastsSeen;

	public Host() {
		// the phone's Bluetooth is on
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// bindService creates the real service, and its last unbind destroys it
		System.setProperty("robolectric.bindRealServices", "true");
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		// the phone's storage card is in (the head image is kept there)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		freshProcess();
	}

	/**
	 * A new Host is a new start of the app's process: the app's singletons left by an earlier
	 * test (holding that test's application) are dropped, as a process start would.
	 */
	private static void freshProcess() {
		String[] singletons = { "com.zalvatro.methods.SharedPreferencesUse", "com.zalvatro.methods.SysApplication",
				"com.zalvatro.methods.PostStandardData", "com.zalvatro.methods.IntnetState",
				"com.zalvatro.methods.PhoneInfo", "com.zalvatro.thread.PostUserInfoThread",
				"com.zalvatro.use.BoundMoreDeviceActivity" };
		for (String name : singletons) {
			try {
				java.lang.reflect.Field field = Class.forName(name).getDeclaredField("instance");
				field.setAccessible(true);
				field.set(null, null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		// other statics: the device list's bound service, the battery readings gathered so far
		try {
			java.lang.reflect.Field field = Class.forName("com.zalvatro.use.BoundMoreDeviceActivity").getDeclaredField("mBluetoothLeService");
			field.setAccessible(true);
			field.set(null, null);
			field = Class.forName("com.zalvatro.methods.SharedPreferencesUse").getDeclaredField("arrayList");
			field.setAccessible(true);
			((java.util.List<?>) field.get(null)).clear();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the app from the manifest's launcher intent. */
	public Activity launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		start(intent, null, -1);
		settle();
		return top();
	}

	/** Starts a screen from outside the app (another app's or the system's intent). */
	public Activity open(Intent intent) {
		start(intent, topEntry(), -1);
		settle();
		return top();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
	}

	public List<Activity> activities() {
		List<Activity> list = new ArrayList<Activity>();
		for (Entry e : stack) list.add(e.activity);
		return list;
	}

	public Intent pendingIntent() {
		return pendingIntent;
	}

	/** Gives the result of the other app that the last pending intent asked for. */
	public void answer(int resultCode, Intent data) {
		if (pendingCaller != null && stack.contains(pendingCaller) && pendingRequestCode >= 0) {
			shadowOf(pendingCaller.activity).receiveResult(pendingIntent, resultCode, data);
		}
		pendingCaller = null;
		pendingIntent = null;
		settle();
	}

	// ---------------------------------------------------------------- time

	/** Lets ms of app time pass (timers run), giving background threads a moment at each step. */
	public void idle(long ms) {
		for (long t = 0; t < ms; t += 100) {
			pause(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - t)));
			settle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		settle();
	}

	/** Waits, in real and app time, until the condition holds; false after timeoutMs. */
	public boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			settle();
			if (condition.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			pause(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	public boolean waitForScreen(Class<? extends Activity> cls, long timeoutMs) {
		return waitFor(() -> cls.isInstance(top()), timeoutMs);
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// ---------------------------------------------------------------- the system's part

	/** Carries out what the app asked of the system: started services and activities, finishes. */
	public void settle() {
		boolean changed = true;
		while (changed) {
			changed = false;
			shadowOf(Looper.getMainLooper()).idle();
			Intent service;
			while ((service = shadowOf(app).getNextStartedService()) != null) {
				startService(service);
				changed = true;
			}
			ShadowActivity.IntentForResult next;
			while ((next = nextStarted()) != null) {
				start(next.intent, stack.isEmpty() ? null : stack.get(stack.size() - 1), next.requestCode);
				changed = true;
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				Entry e = stack.get(i);
				if (e.activity.isFinishing() || e.activity.isDestroyed()) {
					finish(e);
					changed = true;
					break;
				}
			}
			if (changed && topEntry() != null && !top().hasWindowFocus()) {
				topEntry().controller.windowFocusChanged(true);
			}
		}
	}

	/** Robolectric logs each start twice, with and without its request code: takes both. */
	private ShadowActivity.IntentForResult nextStarted() {
		if (anyActivity == null) {
			Intent intent = shadowOf(app).getNextStartedActivity();
			return intent == null ? null : new ShadowActivity.IntentForResult(intent, -1);
		}
		ShadowActivity.IntentForResult next = shadowOf(anyActivity).getNextStartedActivityForResult();
		if (next != null) shadowOf(app).getNextStartedActivity();
		return next;
	}

	private void startService(Intent intent) {
		String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
		if (name == null) return;
		ServiceController<? extends Service> controller = services.get(name);
		if (controller == null) {
			controller = Robolectric.buildService(serviceClass(name), intent).create();
			services.put(name, controller);
		}
		controller.withIntent(intent).startCommand(0, 1);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Service> serviceClass(String name) {
		try {
			return (Class<? extends Service>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent, Entry caller, int requestCode) {
		Class<? extends Activity> cls = null;
		if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
			try {
				cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			} catch (ClassNotFoundException e) {
				cls = null;
			}
		}
		if (cls == null) {
			// another app's screen: it answers only through answer()
			pendingCaller = caller;
			pendingRequestCode = requestCode;
			pendingIntent = intent;
			return;
		}
		if (caller != null && caller == topEntry() && !caller.activity.isFinishing()) {
			caller.controller.pause();
		}
		Entry e = new Entry();
		e.caller = caller;
		e.requestCode = requestCode;
		e.intent = intent;
		stack.add(e);
		e.controller = Robolectric.buildActivity(cls, intent);
		e.activity = e.controller.get();
		anyActivity = e.activity;
		e.controller.setup();
		if (caller != null && stack.contains(caller) && !caller.activity.isFinishing()) {
			caller.controller.stop();
		}
	}

	private Entry topEntry() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	private void finish(Entry e) {
		boolean wasTop = e == topEntry();
		stack.remove(e);
		if (wasTop && !e.activity.isDestroyed()) {
			e.controller.pause();
		}
		Entry below = topEntry();
		if (e.requestCode >= 0 && e.caller != null && stack.contains(e.caller)) {
			ShadowActivity shadow = shadowOf(e.activity);
			shadowOf(e.caller.activity).receiveResult(e.intent, shadow.getResultCode(), shadow.getResultIntent());
		}
		if (wasTop && below != null && !below.activity.isFinishing()) {
			below.controller.restart();
			// one that finishes itself on its restart is not resumed, as on Android
			if (!below.activity.isFinishing()) below.controller.resume();
		}
		if (!e.activity.isDestroyed()) {
			e.controller.stop().destroy();
		}
	}

	// ---------------------------------------------------------------- the user's part

	/** Taps the view on screen showing this text, or with this id ("@name"). */
	public void tap(String target) {
		View view = find(target);
		if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
			Spanned text = (Spanned) ((TextView) view).getText();
			for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
				String spanText = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
				if (spanText.contains(target) || target.contains(spanText)) {
					span.onClick(view);
					idle(300);
					return;
				}
			}
		}
		touch(view, MotionEvent.ACTION_DOWN);
		touch(view, MotionEvent.ACTION_UP);
		idle(300);
	}

	/** Holds a touch on the view for ms. */
	public void longPress(String target, long ms) {
		View view = find(target);
		touch(view, MotionEvent.ACTION_DOWN);
		idle(ms);
		touch(view, MotionEvent.ACTION_UP);
		idle(300);
	}

	/** Types the text into the edit field, key by key, after clearing it. */
	public void type(String target, String text) {
		EditText edit = (EditText) find(target);
		edit.requestFocus();
		edit.setText("");
		for (char c : text.toCharArray()) {
			edit.getText().insert(edit.getSelectionEnd() < 0 ? edit.length() : edit.getSelectionEnd(), String.valueOf(c));
		}
		idle(100);
	}

	/** Swipes the pager on screen to its next page. */
	public void swipe() {
		ViewPager pager = (ViewPager) findOf(ViewPager.class);
		pager.setCurrentItem(pager.getCurrentItem() + 1, false);
		idle(500);
	}

	/** Pulls the list on screen down and lets go. */
	public void pull() {
		ListView list = (ListView) findOf(ListView.class);
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 50; y <= 1000; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 10, 10 + y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 1100, MotionEvent.ACTION_UP, 10, 1010, 0));
		idle(300);
	}

	/** The user leaves the app (home key) and comes back to it: the top screen stops and starts again. */
	public void homeAndBack() {
		Entry top = topEntry();
		top.controller.pause().stop();
		idle(300);
		top.controller.restart().resume();
		idle(300);
	}

	/**
	 * The user turns the phone's Bluetooth off or on: the adapter goes through its turning state
	 * to the new one, and the system broadcasts each step, as Android does.
	 */
	public void bluetooth(boolean on) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		int from = adapter.getState();
		int[] steps = on ? new int[] { BluetoothAdapter.STATE_TURNING_ON, BluetoothAdapter.STATE_ON }
				: new int[] { BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF };
		for (int state : steps) {
			shadowOf(adapter).setState(state);
			app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
					.putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, from).putExtra(BluetoothAdapter.EXTRA_STATE, state));
			from = state;
			idle(100);
		}
	}

	/** Presses the back key on the top window. */
	public void back() {
		Dialog dialog = topDialog();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		if (dialog != null) {
			dialog.dispatchKeyEvent(down);
			dialog.dispatchKeyEvent(up);
		} else {
			List<View> roots = roots();
			View root = roots.get(roots.size() - 1);
			if (root == top().getWindow().getDecorView()) {
				top().dispatchKeyEvent(down);
				top().dispatchKeyEvent(up);
			} else {
				root.dispatchKeyEvent(down);
				root.dispatchKeyEvent(up);
			}
		}
		idle(300);
	}

	private void touch(View view, int action) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		float x = location[0] + view.getWidth() / 2f;
		float y = location[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.getRootView().dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Dialog topDialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Dialog d = dialogs.get(i);
			if (d.isShowing() && activityOf(d.getContext()) == top()) return d;
		}
		return null;
	}

	// ---------------------------------------------------------------- what is on screen

	/** The windows of the top activity: its own, then its dialogs and popups, lowest first. */
	private List<View> roots() {
		List<View> roots = new ArrayList<View>();
		Activity top = top();
		if (top == null) return roots;
		roots.add(top.getWindow().getDecorView());
		for (View view : windowViews()) {
			if (view != top.getWindow().getDecorView() && view.isShown() && activityOf(view.getContext()) == top) {
				roots.add(view);
			}
		}
		return roots;
	}

	@SuppressWarnings("unchecked")
	private static List<View> windowViews() {
		try {
			Class<?> global = Class.forName("android.view.WindowManagerGlobal");
			Object instance = global.getMethod("getInstance").invoke(null);
			java.lang.reflect.Field field = global.getDeclaredField("mViews");
			field.setAccessible(true);
			return new ArrayList<View>((List<View>) field.get(instance));
		} catch (Exception e) {
			return new ArrayList<View>();
		}
	}

	private static Activity activityOf(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) return (Activity) context;
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	/** The texts shown on screen, top window last; an edit field as [its text]. */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (View root : roots()) collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!onScreen(view)) return;
		if (view instanceof EditText) {
			texts.add("[" + ((EditText) view).getText() + "]");
		} else if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString().trim();
			if (text.length() > 0) texts.add(text);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
		}
	}

	/** Shown, and inside the window (not on a pager's page beside the current one). */
	private static boolean onScreen(View view) {
		return view.isShown() && (view.getWidth() == 0 || view.getGlobalVisibleRect(new Rect()));
	}

	/** The text of a toast shown since the last call, or null. */
	public String newToast() {
		if (ShadowToast.shownToastCount() == toastsSeen) return null;
		toastsSeen = ShadowToast.shownToastCount();
		return ShadowToast.getTextOfLatestToast();
	}

	public View find(String target) {
		List<View> roots = roots();
		for (int pass = 0; pass < 3; pass++) {
			for (int i = roots.size() - 1; i >= 0; i--) {
				View found = find(roots.get(i), target, pass);
				if (found != null) return found;
			}
		}
		throw new IllegalArgumentException("nothing on screen shows " + target + ": " + texts());
	}

	private View find(View view, String target, int pass) {
		if (!onScreen(view)) return null;
		if (pass == 0 && target.startsWith("@") && view.getId() != View.NO_ID
				&& target.substring(1).equals(idName(view.getId()))) {
			return view;
		}
		if (view instanceof TextView && !target.startsWith("@")) {
			String text = ((TextView) view).getText().toString().trim();
			if (pass == 1 && text.equals(target)) return view;
			if (pass == 2 && text.contains(target)) return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View found = find(group.getChildAt(i), target, pass);
				if (found != null) return found;
			}
		}
		return null;
	}

	private String idName(int id) {
		try {
			return app.getResources().getResourceEntryName(id);
		} catch (Exception e) {
			return null;
		}
	}

	private View findOf(Class<?> cls) {
		List<View> roots = roots();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View found = findOf(roots.get(i), cls);
			if (found != null) return found;
		}
		throw new IllegalArgumentException("no " + cls.getSimpleName() + " on screen");
	}

	private static View findOf(View view, Class<?> cls) {
		if (!view.isShown()) return null;
		if (cls.isInstance(view)) return view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findOf(group.getChildAt(i), cls);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Draws the screen, with its dialogs and popups, into a PNG file. */
	public void shot(File file) throws Exception {
		View decor = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (View root : roots()) {
			// a window is placed by its gravity, as the window manager would
			int x = 0, y = 0;
			if (root != decor && root.getLayoutParams() instanceof WindowManager.LayoutParams) {
				WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
				if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
					canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
				}
				int gravity = params.gravity;
				x = (decor.getWidth() - root.getWidth()) / 2;
				y = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? decor.getHeight() - root.getHeight()
						: (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? 0 : (decor.getHeight() - root.getHeight()) / 2;
			}
			canvas.save();
			canvas.translate(x, y);
			root.draw(canvas);
			canvas.restore();
		}
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
