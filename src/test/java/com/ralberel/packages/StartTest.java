/*
 * Checks what screens show: the shipped start screen's rows, the row type each JSON element kind
 * gets, and the layout its column setting picks. It also checks how a list card binds its text,
 * styled description and image, including a rebind that must clear them. openScreen takes a
 * screen's elements as a JSON array written with single quotes and returns the RecyclerView that
 * shows them.
 */
package com.ralberel.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberel.packages.activity.ActivityMain;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void opensOnTheStartScreenOfTheShippedContent() {
        RecyclerView rows = waitForScreen(start());
        assertEquals(8, rows.getAdapter().getItemCount());
        // View type 6 is the menu kind, the same numbering Launcher's KINDS table names.
        assertEquals(6, rows.getAdapter().getItemViewType(0));
        assertEquals("Apps", ((TextView) row(rows, 0).findViewById(R.id.textViewTitle)).getText().toString());
    }

    @Test
    public void aScreenShowsEachElementKindAndItsColumns() {
        ActivityMain activity = start();
        RecyclerView rows = openScreen(activity, "[{'id':'settings_element','column_layout':2},"
                + "{'id':'menu_element'},{'id':'list_element','list_type':1},"
                + "{'id':'list_element','list_type':2},{'id':'list_element','list_type':3},"
                + "{'id':'list_element','list_type':4},{'id':'list_element','list_type':5},"
                + "{'id':'native_ads_element'},{'id':'offer_element'},{'id':'unknown'}]");
        // Ten elements give eight rows. The menu is 6, list types 1 to 5 keep their number, native
        // ads are 10 and offers 7, while settings_element and the unknown id add no row.
        int[] kinds = {6, 1, 2, 3, 4, 5, 10, 7};
        assertEquals(kinds.length, rows.getAdapter().getItemCount());
        for (int i = 0; i < kinds.length; i++) {
            assertEquals(kinds[i], rows.getAdapter().getItemViewType(i));
            assertNotNull(row(rows, i));
        }
        // column_layout 2 on the settings element gives a two-span staggered grid; leaving it out
        // gives a linear list.
        assertEquals(2, ((StaggeredGridLayoutManager) rows.getLayoutManager()).getSpanCount());
        assertTrue(openScreen(activity, "[{'id':'settings_element'},{'id':'menu_element'}]")
                .getLayoutManager() instanceof LinearLayoutManager);

        // Cut-off JSON gives an empty list rather than an exception.
        assertEquals(0, openScreen(activity, "[{'id':").getAdapter().getItemCount());
    }

    @Test
    public void aCardShowsItsTitleDescriptionAndImage() {
        ActivityMain activity = start();
        View card = row(waitForScreen(activity), 1);
        assertEquals("Website", ((TextView) card.findViewById(R.id.textViewTitle)).getText().toString());
        CharSequence description = ((TextView) card.findViewById(R.id.textViewDescription)).getText();
        assertEquals("Our web page", description.toString());
        // A single StyleSpan shows the description was set as styled text, not as a plain string.
        assertEquals(1, ((Spanned) description).getSpans(0, description.length(), StyleSpan.class).length);
        ImageView image = card.findViewById(R.id.imageViewItem);
        // The preview image arrives later, and the visibility checks only hold once a drawable is
        // set.
        waitUntil(() -> image.getDrawable() != null);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.progressBar).getVisibility());

        RecyclerView rows = openScreen(activity, "[{'id':'list_element','list_type':1,'list_text_title':'A',"
                + "'list_text_description':'B','list_text_button':'C','list_link_preview_image':"
                + "'assets://preview_green.png'},{'id':'list_element','list_type':1}]");
        card = row(rows, 0);
        // Binding row 0's holder to element 1, which has no text or image, must hide every field
        // rather than leave A, B, C and the preview showing.
        rows.getAdapter().onBindViewHolder(rows.findViewHolderForAdapterPosition(0), 1);
        for (int id : new int[]{R.id.textViewTitle, R.id.textViewDescription, R.id.buttonView, R.id.imageViewItem}) {
            assertEquals(View.GONE, card.findViewById(id).getVisibility());
        }
    }
}
