/*
 * Each pass builds the activity named by the current intent, then polls the main looper for up to
 * 3 s for an activity that the new screen starts itself. The loop ends when a screen starts
 * nothing in that window, and that screen is the one reported. collectTexts walks the decor view
 * depth-first, so texts print in view-tree order. The same decor view, already laid out by
 * setup(), is drawn into an ARGB bitmap and written as PNG.
 */
package com.pelraria.csi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README), not a test: launches the manifest's launcher activity against the
 * backend stand-in, follows the screens the app opens by itself, then prints the screen in front
 * with its visible texts and saves a screenshot to target/start.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity front = null;
        while (intent != null) {
            // asSubclass throws ClassCastException if the component is not an Activity. setup()
            // drives the activity from create through resume to visible, so its views are attached
            // and measured.
            front = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Cleared so the outer loop stops unless the poll below finds a newly started
            // activity.
            intent = null;
            // A screen that starts its successor only after more than 3 s is treated as the last
            // one.
            for (long end = System.currentTimeMillis() + 3000; intent == null && System.currentTimeMillis() < end; ) {
                // Runs queued main-looper tasks, so posted callbacks and delivered replies get a
                // chance to start the next activity.
                shadowOf(Looper.getMainLooper()).idle();
                // Returns null until the activity starts something, and removes the intent it
                // returns.
                intent = shadowOf(front).getNextStartedActivity();
                Thread.sleep(50);
            }
        }
        View root = front.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen: " + front.getClass().getName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // createBitmap rejects a zero width or height, so this depends on the decor view having
        // been laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; the directory must already exist or the
        // stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    /**
     * Pre-order recursion: a view's own text is added before its children's texts.
     */
    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty field falls back to its hint, so blank inputs still list their prompt.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
