/*
 * Resolves the app's launcher activity through the package manager, builds and shows it, then
 * follows the queue of activities it started, printing each screen. Each tree is printed after a
 * fixed 360 by 640 layout, one line per view. A line gives the view's class, id name, visibility,
 * text, selection, list size or current page, indented two spaces per level.
 */
package com.lorlator.smarthome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorlator.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.Servers;

/**
 * The README's start command: starts the stand-in servers, launches the app's launcher activity
 * under Robolectric and prints what each screen on the stack shows (view tree with ids and texts).
 * Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Starts the servers before any screen is built, so the app's first requests have
        // something to reach.
        Servers.cloud();
        // Limited to the app's own package, so only its launcher activity matches.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match; get(0) throws if the app declares no launcher activity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> main = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start and resume; visible() also makes the window visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(main).setup().visible();
        Await.settle(1000);
        print(controller.get());
        Intent next;
        // Each getNextStartedActivity call removes one intent from the queue. Because continue
        // still runs shown++, skipped intents also count toward the limit of five.
        for (int shown = 0; shown < 5 && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; shown++) {
            // Intents with no component name no activity class, so there is nothing to build.
            if (next.getComponent() == null) {
                continue;
            }
            // Built with the started intent itself, so the screen receives its extras.
            Activity started = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().visible().get();
            Await.settle(500);
            print(started);
        }
    }

    private static void print(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // An exact 360 by 640 measure and layout gives every view a size and makes lists lay out
        // their rows, so the printed tree includes list items.
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360, 640);
        System.out.println("==== " + activity.getClass().getName());
        // Starts at the content view, leaving out the window decor around it.
        print(activity.findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws a RuntimeException for ids with no resource entry,
                // such as ones generated in code; the numeric id is printed instead.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                line.append(" #").append(view.getId());
            }
        }
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.isSelected()) {
            line.append(" [selected]");
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            line.append(" items=").append(((RecyclerView) view).getAdapter().getItemCount());
        }
        if (view instanceof ViewPager) {
            line.append(" page=").append(((ViewPager) view).getCurrentItem());
        }
        System.out.println(line);
        // Children of a GONE group are not printed; invisible groups still show their children.
        if (view instanceof ViewGroup && view.getVisibility() != View.GONE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
