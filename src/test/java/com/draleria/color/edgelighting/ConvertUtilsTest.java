/*
 * Checks Convert_Utils' two conversions: a colour list to and from its comma-ended string, and a
 * colour list to the array a gradient uses.
 */
package com.draleria.color.edgelighting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.draleria.color.edgelighting.Util.Convert_Utils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class ConvertUtilsTest {
    private static ArrayList<Integer> list(Integer... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    @Test
    public void themeColoursSurviveTheStringFormWithItsTrailingComma() {
        String text = Convert_Utils.INSTANCE.convertArrayIntToString(list(-13409025, 5, -1));
        assertEquals("-13409025,5,-1,", text);
        assertEquals(list(-13409025, 5, -1), Convert_Utils.INSTANCE.getArrayIntFromString(text));
        // An empty string gives an empty list.
        assertEquals(list(), Convert_Utils.INSTANCE.getArrayIntFromString(""));
    }

    @Test
    public void gradientColoursWrapAroundAndNeverFallBelowTwo() {
        // The first colour is appended to close the loop, so [1, 2, 3] gives [1, 2, 3, 1]. A
        // single colour is doubled, and an empty list gives a fixed pair.
        assertArrayEquals(new int[]{1, 2, 3, 1}, Convert_Utils.convertArray(list(1, 2, 3)));
        assertArrayEquals(new int[]{7, 7}, Convert_Utils.convertArray(list(7)));
        assertArrayEquals(new int[]{-65536, -65536}, Convert_Utils.convertArray(list()));
    }
}
