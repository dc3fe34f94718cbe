/*
 * Robolectric tests of TableView with its adapter and of DragImageView, each placed in a bare
 * Activity and driven directly.
 */
package com.lorlator.smarthome.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.TableView;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;
import com.lorlator.smarthome.widget.view.DragImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The table and the floating button widgets, which no screen shows yet. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void tableLaysItemsOutInFourColumnsAndTakesNoData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TableView table = new TableView(activity);
        activity.setContentView(table);
        // Each item takes a 100 px row height in a four-column grid.
        TableView.TableViewAdapter adapter = TableView.TableViewAdapter.Create(R.layout.include_no_device, 100);
        table.setAdapter(adapter);

        // Six items in four columns need two rows (6 / 4 rounded up), and 2 × 100 gives a height
        // of 200.
        adapter.setNewData(Collections.nCopies(6, SmartMap.Create()));
        assertEquals(200, table.getLayoutParams().height);
        // Null data empties the table instead of throwing.
        adapter.setNewData(null);
        assertEquals(0, table.getChildCount());
    }

    private static void touch(DragImageView view, int action, float x, float y) {
        // Builds a touch event at the given point, with down time and event time 0 and no meta
        // state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void floatingButtonDraggedDownIsNoTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        DragImageView button = new DragImageView(activity);
        root.addView(button, 100, 100);
        activity.setContentView(root);
        // Runs the posted work on the main looper so the button is laid out before any touch is
        // sent.
        shadowOf(Looper.getMainLooper()).idle();
        int[] taps = {0};
        button.setOnDragViewClickListener(() -> taps[0]++);

        touch(button, MotionEvent.ACTION_DOWN, 50, 50);
        // A 200 px move downward makes this a drag, so the release fires no click; a later down
        // and up at one point does fire one.
        touch(button, MotionEvent.ACTION_MOVE, 52, 250);
        touch(button, MotionEvent.ACTION_UP, 52, 250);
        assertEquals(0, taps[0]);
        touch(button, MotionEvent.ACTION_DOWN, 60, 60);
        touch(button, MotionEvent.ACTION_UP, 60, 60);
        assertEquals(1, taps[0]);
    }
}
