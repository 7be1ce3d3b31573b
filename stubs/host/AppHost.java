package host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.List;

import box.Box;
import server.Server;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host does: under Robolectric, from the manifest's launcher intent, and
 * plays a user's commands, one a line, from the file named by -Dexec.args (or standard input):
 *
 *   tap TEXT|@id     tap what shows TEXT, or the view with that id
 *   type @id TEXT    type TEXT into an edit field
 *   press @id MS     hold a touch for MS milliseconds
 *   swipe            next page of the pager on screen
 *   pull             pull the list down to refresh
 *   back             the back key
 *   launch           start the app again from the launcher
 *   answer ok|cancel the other app the app went to (gallery, camera, crop, market) answers:
 *                    ok = the user chose a picture, took a photo, cropped it; cancel = backed out
 *   wait MS          let MS milliseconds pass
 *   box press [N]    press the button of box N (default 1): confirms a pairing, or starts pumping
 *   box away [N]     box N goes out of radio range; box back [N] brings it back
 *   box empty [N]    box N is empty: its pumping ends under vacuum, not fresh
 *   box tilt [N]     box N is tilted or shaken (it holds its pumping); box level [N] sets it down
 *   box fresh MIN [N]  box N was pumped fresh MIN minutes ago, with its history records since
 *   box add          one more new box switched on beside the phone
 *   quit
 *
 * Each screen it reaches is printed (its activity and visible texts) and drawn to
 * target/screens/NN-Activity.png. The server stand-in (stubs/server) runs beside it and prints
 * the check codes it "sends"; one already running on its port is used instead. One new box
 * (stubs/box, address C4:BE:84:00:00:01) is switched on beside the phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	private Host host;
	private int shots;
	private Activity shown;
	private List<String> shownTexts;
	private Intent shownOther;

	public static void main(String[] args) throws Exception {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		if (args.length > 0) System.setProperty("host.script", args[0]);
		Result result = JUnitCore.runClasses(AppHost.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		try {
			Server.start();
		} catch (java.net.BindException e) {
			System.out.println("(using the server stand-in already on port " + Server.PORT + ")");
		}
		host = new Host();
		Box.inRange(address(1));
		host.launch();
		show();
		String script = System.getProperty("host.script");
		BufferedReader in = new BufferedReader(script == null ? new InputStreamReader(System.in, "UTF-8")
				: new FileReader(new File(script), java.nio.charset.StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			System.out.println("> " + line);
			String[] words = line.split("\\s+", 3);
			try {
				switch (words[0]) {
				case "tap": host.tap(line.substring(4).trim()); break;
				case "type": host.type(words[1], words.length > 2 ? words[2] : ""); break;
				case "press": host.longPress(words[1], Long.parseLong(words[2])); break;
				case "swipe": host.swipe(); break;
				case "pull": host.pull(); break;
				case "back": host.back(); break;
				case "launch": host.launch(); break;
				case "answer": answer(words.length > 1 && words[1].equals("ok")); break;
				case "wait": waitShowing(Long.parseLong(words[1])); break;
				case "box": box(line.split("\\s+")); break;
				case "quit": return;
				default: System.out.println("  ? unknown command");
				}
			} catch (RuntimeException e) {
				System.out.println("  ! " + e.getMessage());
			}
			waitShowing(500);
		}
		waitShowing(2000);
	}

	private static String address(int n) {
		return String.format("C4:BE:84:00:00:%02X", n);
	}

	private void box(String[] words) {
		List<Box> boxes = Box.all();
		if (words.length > 1 && words[1].equals("add")) {
			Box.inRange(address(boxes.size() + 1));
			System.out.println("  box " + (boxes.size() + 1) + " is on: " + address(boxes.size() + 1));
			return;
		}
		int n = words.length > 1 && words[1].equals("fresh") ? 3 : 2;
		Box box = boxes.get(words.length > n ? Integer.parseInt(words[n]) - 1 : 0);
		switch (words.length > 1 ? words[1] : "") {
		case "press": box.pressButton(); break;
		case "away": box.away(); break;
		case "back": box.back(); break;
		case "empty": box.setEmpty(true); break;
		case "tilt": box.setTilted(true); break;
		case "level": box.setTilted(false); break;
		case "fresh": box.pumpedAgo(Integer.parseInt(words[2])); break;
		default: System.out.println("  ? box press|away|back|empty|tilt|level [N], box fresh MIN [N], box add"); return;
		}
		System.out.println("  box " + box.address + ": state " + box.useState() + (box.boundUser() == null ? ", not bound" : ", bound to user " + box.boundUser()));
	}

	/** Lets time pass, printing each screen reached on the way. */
	private void waitShowing(long ms) throws Exception {
		for (long t = 0; t < ms; t += 100) {
			host.idle(100);
			if (host.top() != shown) show();
		}
		show();
	}

	/** Plays the other app (gallery, camera, crop, market) that the pending intent went to. */
	private void answer(boolean ok) throws Exception {
		Intent intent = host.pendingIntent();
		if (intent == null) throw new IllegalStateException("no other app is waiting");
		String action = String.valueOf(intent.getAction());
		Intent data = null;
		if (ok && action.equals(Intent.ACTION_PICK)) {
			data = new Intent().setData(Uri.parse("content://media/external/images/media/1"));
		} else if (ok && action.equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
			Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			File photo = new File(output.getPath());
			photo.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(photo);
			picture(640, 0xff8d6e63).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} else if (ok && action.equals("com.android.camera.action.CROP")) {
			data = new Intent().putExtra("data", picture(intent.getIntExtra("outputX", 160), 0xffffb74d));
		} else {
			ok = false;
		}
		host.answer(ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
	}

	private static Bitmap picture(int size, int color) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	private void show() throws Exception {
		String toast = host.newToast();
		if (toast != null) System.out.println("  (toast) " + toast);
		Intent other = host.pendingIntent();
		if (other != null && other != shownOther) System.out.println("  (in another app) " + other);
		shownOther = other;
		Activity top = host.top();
		if (top == null) {
			if (shown != null) System.out.println("== the app has closed ==");
			shown = null;
			return;
		}
		List<String> texts = host.texts();
		if (top == shown && texts.equals(shownTexts)) return;
		shown = top;
		shownTexts = texts;
		File png = new File(String.format("target/screens/%02d-%s.png", ++shots, top.getClass().getSimpleName()));
		host.shot(png);
		System.out.println("== " + top.getClass().getSimpleName() + " ==  " + png);
		System.out.println("   " + String.join(" | ", texts));
	}
}
