/*
 * Drives the app by hand inside Robolectric. run() fakes a device with a camera flash and opens
 * the launch activity. It then reads commands from standard input, applies each one to the top
 * screen or to the device, runs the main looper and prints the resulting view tree. Screens are
 * kept as a stack of activity controllers: open() pushes them, whether they were started by the
 * launcher or by the app through pump(), and back pops them. The torch is read both from the old
 * camera API through BusyCamera and from camera2's camera "0".
 */
package com.privevel.strobo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start, a host and no test: runs the app in Robolectric as a phone's launcher does, opening
 * the manifest's MAIN/LAUNCHER activity, and prints the screen. Each line of standard input is then
 * an act of the user or the device (see the README), and the screen is printed again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BusyCamera.class)
public class Launcher {

    /**
     * The top of the deque is the visible, resumed screen; those below it were paused and stopped
     * by open().
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private Application app;
    private CameraManager cameras;
    /**
     * The last intent the app sent outside itself, kept so that a later pick command can answer it
     * as its result.
     */
    private Intent outside;
    /**
     * How many ShadowLog entries show() has already looked at, so each call handles only the new
     * ones.
     */
    private int logs;
    /**
     * Text of the last toast printed, so the same latest toast is not printed again after every
     * command.
     */
    private String toast;

    public static void main(String[] args) {
        // Runs run() as a JUnit test so that the Robolectric runner sets up the Android
        // environment; failures are printed as stack traces.
        for (Failure failure : new JUnitCore().run(Launcher.class).getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(0); // the strobe thread never ends by itself
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The device: a camera with a flash, also reachable through camera2 as camera "0".
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        cameras.setTorchMode("0", false);
        // The package manager resolves the manifest's launcher activity, and open() builds it
        // through to resumed.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; show()) {
            // Splits off the command word: "seek velocidade 5" gives word[0] "seek" and word[1]
            // "velocidade 5", which the seek case splits again into a view name and a progress.
            String[] word = line.trim().split(" ", 2);
            System.out.println("> " + line.trim());
            // An unknown command word matches no case, but the loop still pumps and prints the
            // screen.
            switch (word[0]) {
                case "tap": find(word[1]).performClick(); break;
                case "seek": ((SeekBar) find(word[1].split(" ")[0])).setProgress(Integer.parseInt(word[1].split(" ")[1])); break;
                case "wait": waitFor(Long.parseLong(word[1])); break;
                case "back":
                    // Back destroys the top screen; with no screen left the process ends,
                    // otherwise the screen below is restarted and resumed.
                    stack.pop().pause().stop().destroy();
                    if (stack.isEmpty()) {
                        System.exit(0);
                    }
                    stack.peek().restart().resume();
                    break;
                case "pick":
                    byte[] image = Files.readAllBytes(Path.of(word[1]));
                    // The picked file gets a documents-provider content URI named after it, and
                    // the content resolver serves the file's bytes under that URI.
                    Uri uri = Uri.parse("content://com.android.providers.media.documents/" + Path.of(word[1]).getFileName());
                    shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(image));
                    // Answers the last outside intent with an OK result that carries the URI and a
                    // read grant.
                    shadowOf(stack.peek().get()).receiveResult(outside, Activity.RESULT_OK,
                            new Intent().setData(uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                    break;
                // flash drops the flash feature, camera makes opening through the old camera API
                // throw, and camera2 removes camera "0".
                case "flash": shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false); break;
                case "camera": BusyCamera.busy = true; break;
                case "camera2": shadowOf(cameras).removeCamera("0"); break;
            }
            // Every command ends by running queued main-thread work and opening any activities the
            // command started.
            pump();
        }
    }

    private void open(Intent intent) throws Exception {
        // The current screen is paused before the new one is created and stopped after it, in the
        // order Android uses when one activity starts another.
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) {
            below.pause();
        }
        // Builds the activity class named in the intent's component and takes it through setup to
        // resumed.
        stack.push(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
        if (below != null) {
            below.stop();
        }
    }

    /** Runs the main thread and opens what the app started: its own screens, or nothing outside it. */
    private void pump() throws Exception {
        ShadowLooper.idleMainLooper();
        // Drains every intent started since the last pump: the app's own activities are pushed,
        // and anything else is only recorded and printed.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                open(next);
            } else {
                outside = next;
                System.out.println("started outside the app: " + next + " " + next.getExtras());
            }
        }
    }

    /**
     * Lets real time pass in 5 ms steps, advancing the main looper by the same 5 ms and pumping,
     * while counting dark-to-lit turns; a torch that lights at 200 ms and again at 450 ms in a 500
     * ms wait counts 2.
     */
    private void waitFor(long ms) throws Exception {
        int flashes = 0;
        boolean lit = torch();
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; pump()) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper(5);
            // Flips lit on each change and counts only changes to lit, so a torch already lit at
            // the start is counted only after it goes dark and lights again.
            if (torch() != lit && (lit = !lit)) {
                flashes++;
            }
        }
        System.out.println("torch lit " + flashes + " times in " + ms + " ms");
    }

    private boolean torch() throws Exception {
        // Lit when the old camera held by the app is in torch mode, or when camera "0" still
        // exists and has its torch on; the length check skips getTorchMode once that camera is
        // removed.
        return BusyCamera.torch() || cameras.getCameraIdList().length > 0 && shadowOf(cameras).getTorchMode("0");
    }

    private View find(String name) {
        // A showing dialog is searched instead of the screen, so its buttons can be tapped while
        // it covers the screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return find(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : root(), name);
    }

    private View find(View view, String name) {
        // Matches a view by its id's resource entry name or by a text view's exact text, depth
        // first, returning the first match in child order, or null when nothing matches.
        View found = name.equals(id(view)) || view instanceof TextView && name.equals(((TextView) view).getText().toString()) ? view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), name);
        }
        return found;
    }

    private View root() {
        // The activity's content frame, which holds the layout set by setContentView.
        return stack.peek().get().findViewById(android.R.id.content);
    }

    private String id(View view) {
        // Views without a positive id print no name; the name is resolved through the view's own
        // resources.
        return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
    }

    private void show() throws Exception {
        // Takes the log entries added since the last show, and sets logs to the new total within
        // the same expression.
        for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(logs, logs = ShadowLog.getLogs().size())) {
            // Only the ad, analytics and crash-report tags are printed; other logging is skipped.
            if (item.tag.matches("Ads|EasyTracker|Fabric|Crashlytics")) {
                System.out.println("log " + item.tag + ": " + item.msg + (item.throwable != null ? " " + item.throwable : ""));
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
            System.out.println("toast: " + (toast = ShadowToast.getTextOfLatestToast()));
        }
        // The top of the stack is reported as resumed, since open() and back both leave it
        // resumed.
        System.out.println("screen: " + stack.peek().get().getClass().getSimpleName() + " (resumed), torch " + (torch() ? "lit" : "dark"));
        print(root(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }

    private void print(View view, String indent) {
        // One line per view: the class, the #id, quoted text, seek progress as current/max, and
        // markers for a bitmap background, any visibility other than visible, and an image button
        // that cannot be clicked; children follow two spaces deeper.
        String line = indent + view.getClass().getSimpleName() + (id(view) != null ? " #" + id(view) : "")
                + (view instanceof TextView && ((TextView) view).length() > 0 ? " \"" + ((TextView) view).getText() + '"' : "")
                + (view instanceof SeekBar ? " progress " + ((SeekBar) view).getProgress() + "/" + ((SeekBar) view).getMax() : "")
                + (view.getBackground() instanceof BitmapDrawable ? " background picture" : "")
                + (view.getVisibility() != View.VISIBLE ? " hidden" : "")
                + (view instanceof ImageButton && !view.isClickable() ? " unclickable" : "");
        System.out.println(line);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
