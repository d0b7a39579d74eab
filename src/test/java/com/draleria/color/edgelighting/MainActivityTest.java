package com.draleria.color.edgelighting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.draleria.color.edgelighting.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsFromTheLauncherWithBothLists() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView themes = activity.findViewById(R.id.theme_recycler);
        RecyclerView borders = activity.findViewById(R.id.border_recycler);
        assertEquals(4, themes.getAdapter().getItemCount());
        assertEquals(6, borders.getAdapter().getItemCount());
    }
}
