/*
 * A single test checks that ScoreDatabaseHelper keeps one best time per level key and returns
 * "60:00" for a level with no stored time. A second put overwrites the first, and onUpgrade
 * empties the table.
 */
package com.welrevel.matchinggame;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScoreDatabaseHelperTest extends AppTestBase {

    @Test
    public void keepsOneBestTimePerLevelAndReplacesIt() {
        ScoreDatabaseHelper scores = ScoreDatabaseHelper.getInstance(context());
        assertEquals("60:00", scores.getBestTime("1"));

        scores.putBestTime("1", "02:10");
        scores.putBestTime("2", "03:00");
        assertEquals("02:10", scores.getBestTime("1"));

        // A second put for "1" replaces the old time instead of adding a row, and level "2" keeps
        // its own value.
        scores.putBestTime("1", "01:30");
        assertEquals("01:30", scores.getBestTime("1"));
        assertEquals("03:00", scores.getBestTime("2"));
        assertEquals("60:00", scores.getBestTime("4"));

        // A raised DATABASE_VERSION runs onUpgrade on the stored table: it starts afresh.
        scores.onUpgrade(scores.getWritableDatabase(), 1, 2);
        assertEquals("60:00", scores.getBestTime("1"));
        scores.putBestTime("1", "01:10");
        assertEquals("01:10", scores.getBestTime("1"));
    }
}
