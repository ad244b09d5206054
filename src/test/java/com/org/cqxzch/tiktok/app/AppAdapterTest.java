/*
 * Checks under Robolectric that an AppAdapter of strings, set on a real RecyclerView in a real
 * activity, shows its rows in the expected order after appends, inserts and a removal, and that
 * the last-page flag reads back. Each assertion goes through shown, so it checks the laid-out
 * child rows rather than the adapter's own list.
 */
package com.org.cqxzch.tiktok.app;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;

@RunWith(RobolectricTestRunner.class)
public class AppAdapterTest {

    /** The rows of a list laid out on screen, as their texts. */
    private static List<String> shown(RecyclerView list) {
        // An exact 480 by 2000 measure, followed by a layout at the same size, makes the list
        // create its children now instead of waiting for a frame; the tall height leaves room for
        // the few rows used here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * Each row is a bare TextView, so shown can cast every child and read the item text back.
     */
    static final class Rows extends AppAdapter<String> {
        Rows(Activity context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
            TextView text = new TextView(getContext());
            return new ViewHolder(text) {
                @Override
                public void onBindView(int position) {
                    text.setText(getItem(position));
                }
            };
        }
    }

    @Test
    public void insertsAndAppendsWhereTheRulesSay() {
        try (ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup()) {
            Activity activity = controller.get();
            RecyclerView list = new RecyclerView(activity);
            // Without an item animator a removed row is gone at the next layout, instead of
            // lingering as a disappearing child that shown would still count.
            list.setItemAnimator(null);
            activity.setContentView(list, new FrameLayout.LayoutParams(480, 2000));
            Rows adapter = new Rows(activity);
            list.setAdapter(adapter);

            adapter.appendItems(new ArrayList<>(Arrays.asList("a", "b")));
            adapter.appendItems(Arrays.asList("c"));
            // Only three items exist here, yet the expected list puts "d" last, so an index past
            // the end has to append.
            adapter.insertItem(7, "d");
            adapter.insertItem(0, "top");
            adapter.insertItems(1, Arrays.asList("x", "y"));
            assertEquals(Arrays.asList("top", "x", "y", "a", "b", "c", "d"), shown(list));

            adapter.removeItem("x");
            assertEquals(Arrays.asList("top", "y", "a", "b", "c", "d"), shown(list));
            adapter.setLastPage(true);
            assertEquals(true, adapter.isLastPage());
        }
    }
}
