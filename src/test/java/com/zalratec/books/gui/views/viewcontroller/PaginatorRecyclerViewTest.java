/*
 * Checks that PaginatorRecyclerView reports scroll positions to its pagination delegate, asks for
 * the next page only at the end, and still calls scroll listeners added with addOnScrollListener.
 * Rows supplies 50 rows of 100 px each, and the list is laid out at 400 by 1000 px, so ten rows
 * fill the view.
 */
package com.zalratec.books.gui.views.viewcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PaginatorRecyclerViewTest {

    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // The fixed 100 px row height makes positions predictable: scrolling 1000 px moves the
            // first visible row by exactly ten.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return 50;
        }
    }

    @Test
    public void asksForTheNextPageWhenScrolledToTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PaginatorRecyclerView list = new PaginatorRecyclerView(activity, null);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Rows());
        // The counters are single-element arrays so the anonymous delegate and listener can update
        // them.
        final int[] bottom = {0};
        final int[] lastFirstVisible = {-1};
        list.setPaginationDelegate(new PaginatorRecyclerView.IPaginationDelegate() {
            @Override
            public void onScrolledToTheBottom() {
                bottom[0]++;
            }

            @Override
            public void onScrollPositionChanged(int firstVisibleItemPosition, int visibleItemCount, int totalItemsCount) {
                lastFirstVisible[0] = firstVisibleItemPosition;
            }
        });
        // This second, outside listener shows that the list's own pagination handling still lets
        // other scroll listeners receive onScrolled.
        final int[] outsideScrolls = {0};
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                outsideScrolls[0]++;
            }
        });
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(400, 1000));
        activity.setContentView(root);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 1000);

        // After scrolling 1000 px, rows 10 to 19 fill the view and row 49 is far off, so no bottom
        // callback has fired yet.
        list.scrollBy(0, 1000);
        assertEquals(10, lastFirstVisible[0]);
        assertEquals(0, bottom[0]);
        assertTrue(outsideScrolls[0] > 0);

        // The content is 50 * 100 = 5000 px in a 1000 px view, so scrolling stops at an offset of
        // 4000. The first visible row becomes 40 and the last becomes 49, which reaches the
        // bottom.
        list.scrollBy(0, 4000);
        assertEquals(40, lastFirstVisible[0]);
        assertTrue(bottom[0] > 0);
    }
}
