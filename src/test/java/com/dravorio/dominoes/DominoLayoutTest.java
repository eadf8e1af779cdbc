package com.dravorio.dominoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import app.game.state.DominoTile;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The board rules, driven as DominoGameView drives DominoLayout: moves arrive as tile codes. */
@RunWith(RobolectricTestRunner.class)
public class DominoLayoutTest {
    private static final Rect BOARD = new Rect(0, 0, 400, 400);

    private static DominoLayout board(boolean allFives, int[]... moves) {
        DominoLayout layout = new DominoLayout();
        layout.reset(allFives);
        for (int[] move : moves) {
            layout.addTile(move[1], DominoTile.fromCode(move[0]));
        }
        return layout;
    }

    private static List<Integer> sides(List<DominoLayout.PlacedTile> placements) {
        List<Integer> sides = new ArrayList<>();
        for (DominoLayout.PlacedTile p : placements) {
            sides.add(p.side);
        }
        return sides;
    }

    @Test
    public void emptyBoardTakesAnyTileOnceInTheMiddle() {
        DominoLayout plain = board(false);
        assertTrue(plain.isEmptyNonSpinner());
        assertTrue(plain.canPlay(DominoTile.fromCode(35)));
        ArrayList<DominoLayout.PlacedTile> placements = plain.getPlacements(DominoTile.fromCode(35), BOARD);
        assertEquals(1, placements.size());
        assertEquals(200f, placements.get(0).area.centerX(), 1f);
        assertEquals(200f, placements.get(0).area.centerY(), 1f);
        assertEquals(0, placements.get(0).pips);

        // With all fives the opener scores both halves.
        DominoLayout fives = board(true);
        assertFalse(fives.isEmptyNonSpinner());
        assertEquals(8, fives.getPlacements(DominoTile.fromCode(35), BOARD).get(0).pips);
    }

    @Test
    public void aTileGoesOnlyWhereAnOpenEndMatchesIt() {
        // 2-5 leaves 2 open at the start and 5 at the end.
        DominoLayout layout = board(false, new int[] {25, 0});
        assertEquals(List.of(0), sides(layout.getPlacements(DominoTile.fromCode(26), BOARD)));
        assertEquals(List.of(1), sides(layout.getPlacements(DominoTile.fromCode(56), BOARD)));
        assertEquals(List.of(0, 1), sides(layout.getPlacements(DominoTile.fromCode(25), BOARD)));
        assertFalse(layout.canPlay(DominoTile.fromCode(16)));
        assertTrue(layout.getPlacements(DominoTile.fromCode(34), BOARD).isEmpty());

        // After 5-6 at the end, 6 is open there and 5 is not.
        layout.addTile(1, DominoTile.fromCode(56));
        assertTrue(layout.canPlay(DominoTile.fromCode(36)));
        assertFalse(layout.canPlay(DominoTile.fromCode(15)));
        assertEquals(2, layout.getLayouts(BOARD).size());
    }

    @Test
    public void theSpinnerOpensFourSidesAndScoresItsWholeValue() {
        DominoLayout layout = board(true, new int[] {66, 0});
        ArrayList<DominoLayout.PlacedTile> placements = layout.getPlacements(DominoTile.fromCode(26), BOARD);
        assertEquals(List.of(0, 1, 2, 3), sides(placements));
        // A 6-6 with a 6-2 added scores 12 + 2.
        for (DominoLayout.PlacedTile p : placements) {
            assertEquals(14, p.pips);
        }
        // Once the cross line has a tile, its far end is open and the spinner's other side too.
        layout.addTile(2, DominoTile.fromCode(16));
        assertTrue(layout.canPlay(DominoTile.fromCode(11)));
        assertEquals(List.of(0, 1, 3), sides(layout.getPlacements(DominoTile.fromCode(66), BOARD)));
    }

    @Test
    public void allFivesCountsEveryOpenEndButTheCoveredOne() {
        // 5-5 spinner, then 5-3 at the end: open ends are the 5-5 (start) and 3 (end).
        DominoLayout layout = board(true, new int[] {55, 0}, new int[] {35, 1});
        for (DominoLayout.PlacedTile p : layout.getPlacements(DominoTile.fromCode(23), BOARD)) {
            // 2-3 covers the 3: the 2 it leaves plus the double at the start, which counts both halves.
            assertEquals(1, p.side);
            assertEquals(12, p.pips);
        }
    }

    @Test
    public void recordedMovesMatchOnlyTheBoardTheyBuilt() {
        DominoLayout layout = board(false, new int[] {25, 0}, new int[] {56, 1});
        ArrayList<int[]> moves = new ArrayList<>();
        moves.add(new int[] {25, 0, 0});
        moves.add(new int[] {56, 0, 1});
        assertTrue(layout.matchesHistory(false, moves));
        assertFalse(layout.matchesHistory(true, moves));
        moves.set(1, new int[] {26, 0, 0});
        assertFalse(layout.matchesHistory(false, moves));
    }
}
