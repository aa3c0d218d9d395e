/*
 * Checks that the list screen's refresh button reloads its data in place, using a minimal subclass
 * whose loader and adapter do no real work.
 */
package com.quarinex.component.base;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarinex.czjorg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ItemListActivityTest {

    /** A list screen whose loader answers page 1 of 1 with two rows. */
    public static class Rows extends ItemListActivity<String> {
        @Override
        protected String getPageTitle() {
            return "rows";
        }

        @Override
        protected DataLoader<String> createLoader() {
            // The loader answers at once, ignoring mode and page size, so each load finishes
            // inside the call that starts it.
            return (mode, pageSize, callback) -> callback.onSuccess(1, 1, Arrays.asList("a", "b"));
        }

        @Override
        protected ItemAdapter<String> createAdapter() {
            return new ItemAdapter<String>() {
                @Override
                protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                    // ViewHolder is abstract, hence the empty anonymous subclass around a plain
                    // TextView.
                    return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                    };
                }

                @Override
                protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
                }
            };
        }
    }

    @Test
    public void theRefreshButtonReplacesTheRowsInsteadOfAddingThem() {
        // setupActivity runs the lifecycle through resume, so the first load has already filled
        // the adapter with two rows.
        Rows screen = Robolectric.setupActivity(Rows.class);
        screen.findViewById(R.id.tv_refresh).performClick();
        // Appending would have produced a, b, a, b.
        assertEquals(Arrays.asList("a", "b"), screen.getAdapter().getItems());
    }
}
