/*
 * Tracks the tiles of a dominoes board in board units, scores possible moves and maps the board to
 * screen pixels. addTile adds a tile at one of four open sides: 0 and 1 are the main line's ends,
 * and 2 and 3 are the cross line through a spinner double. It picks the tile's flip so the
 * touching halves match, then positions it with placeFree, placeInSnake, placeAroundSpinner or
 * placeOnBranch, each of which ends in attach. getPlacements previews placements whose pips match
 * an open end, scored through score and endValue, and getLayouts returns every stored tile. Both
 * map board units to pixels through computeTransform, and reset is the only setter of the mode and
 * clears all state.
 */
package com.dravorio.dominoes;

import util.ImageLoadOptions;

import android.graphics.Rect;
import android.graphics.RectF;

import app.game.state.DominoTile;
import app.game.state.TileLayout;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Positions are kept in board units with the first tile or the spinner at the origin and y growing
 * downward; only getPlacements and getLayouts scale them to pixels, and all state is changed in
 * place by addTile and reset.
 */
public final class DominoLayout {

    // Main line of play; once a spinner is set it is part of this line.
    private final ArrayList<TilePlacement> chain = new ArrayList<>();
    // Cross line through the spinner (open sides 2 and 3).
    private final ArrayList<TilePlacement> branch = new ArrayList<>();
    /**
     * Index of the spinner in chain, or -1 while none is set; it is only ever assigned where the
     * added tile is a double, and it is incremented whenever a tile is inserted in front of it.
     */
    private int spinnerIndex = -1;
    /**
     * Index of the spinner inside branch, or -1 before the cross line starts; adding at side 2
     * increments it so it keeps pointing at the spinner and equals the distance of the newest side
     * 2 tile.
     */
    private int branchSpinnerIndex = -1;
    /**
     * Written only by reset; decides whether addTile and getPlacements use the free layout or the
     * spinner layouts with scoring.
     */
    private boolean spinnerMode = false;
    /**
     * Union of the tiles placed in free (non-spinner) mode, used by placeFree to decide when a
     * line wraps; it starts at the zero rect after reset, so it always contains the origin.
     */
    private final RectF bounds = new RectF();

    /**
     * Gives false instead of throwing when the index falls outside the list, so a history that
     * runs past a line's end is simply rejected.
     */
    private static boolean matchesAt(ArrayList<TilePlacement> list, int index, DominoTile tile) {
        return index >= 0 && index < list.size() && Objects.equals(tile, list.get(index).tile);
    }

    // Pips counted at the given open side when scoring.
    private int endValue(int side) {
        // An empty board contributes nothing at any side.
        if (chain.size() == 0) {
            return 0;
        }
        // Side 2 is open only once a spinner exists; with no spinner it counts 0.
        if (side == 2) {
            if (spinnerIndex < 0) {
                return 0;
            }
            if (branchSpinnerIndex >= 0) {
                // Only the spinner is on the board and the cross line holds just the spinner's
                // copy, so the spinner's two halves count, e.g. a 5-5 spinner gives 10.
                if (chain.size() == 1 && branch.size() == 1) {
                    return branch.get(0).tile.row * 2;
                }
                // Nothing has been played on side 2 yet: the spinner itself counts there only
                // while the main line is still the spinner alone, otherwise this end scores 0.
                if (branchSpinnerIndex == 0) {
                    if (chain.size() != 1) {
                        return 0;
                    }
                    return chain.get(spinnerIndex).tile.row * 2;
                }
                TilePlacement first = branch.get(0);
                // A double at the end of the cross line counts both halves, e.g. a 4-4 at side 2
                // adds 8, while a non-double adds only its exposed half.
                if (first.isDouble()) {
                    return 2 * first.pipsOnSide(2);
                }
                return first.pipsOnSide(2);
            }
            // No cross line yet: the spinner's doubled value counts here only while it is the sole
            // tile on the main line.
            if (chain.size() <= 1) {
                return chain.get(spinnerIndex).tile.row * 2;
            }
            return 0;
        }

        if (side == 3) {
            if (spinnerIndex < 0) {
                return 0;
            }
            if (branchSpinnerIndex >= 0) {
                if (chain.size() == 1 && branch.size() == 1) {
                    return branch.get(0).tile.row * 2;
                }
                if (branchSpinnerIndex == branch.size() - 1) {
                    if (chain.size() != 1) {
                        return 0;
                    }
                    return chain.get(spinnerIndex).tile.row * 2;
                }
                // The side 3 end is read through fromEnd on branch, the same way side 1 reads
                // chain below.
                TilePlacement last = (TilePlacement) ImageLoadOptions.fromEnd(branch, 1);
                if (last.isDouble()) {
                    return 2 * last.pipsOnSide(3);
                }
                return last.pipsOnSide(3);
            }
            if (chain.size() <= 1) {
                return chain.get(spinnerIndex).tile.row * 2;
            }
            return 0;
        }
        // Side 0 is the start of the main line, index 0 of chain.
        if (side == 0) {
            if (spinnerIndex < 0) {
                // Without a spinner this is the exposed half of the first tile, e.g. 2 for an
                // unflipped 2-6.
                return chain.get(0).pipsOnSide(0);
            }
            // The spinner is itself the start tile: its doubled value counts while the cross line
            // holds at most its own copy, and 0 once the cross line has grown.
            if (spinnerIndex == 0) {
                if (branch.size() <= 1) {
                    return chain.get(0).tile.row * 2;
                }
                return 0;
            }
            TilePlacement first = chain.get(0);
            // A double at the start counts both halves.
            if (first.isDouble()) {
                return first.tile.row * 2;
            }
            return first.pipsOnSide(0);
        }
        if (side == 1) {
            if (spinnerIndex < 0) {
                // Without a spinner the side 1 end is the exposed half of the tile fromEnd returns
                // for chain.
                return ((TilePlacement) ImageLoadOptions.fromEnd(chain, 1)).pipsOnSide(1);
            }
            // The spinner is the end tile: same rule as for side 0, doubled value until the cross
            // line grows.
            if (spinnerIndex == chain.size() - 1) {
                if (branch.size() <= 1) {
                    return chain.get(spinnerIndex).tile.row * 2;
                }
                return 0;
            }
            TilePlacement last = (TilePlacement) ImageLoadOptions.fromEnd(chain, 1);
            if (last.isDouble()) {
                return last.tile.row * 2;
            }
            return last.pipsOnSide(1);
        }
        // Any side outside 0 to 3 yields -100, which score would add as it is.
        return -100;
    }

    // Sum of the open ends after playing the tile at the given side.
    private int score(DominoTile tile, int side, boolean flipped) {
        // The result is the sum of all open ends after the move: the new tile's exposed pips plus
        // endValue for the other ends that stay open.
        int row = tile.row;
        int col = tile.col;
        // The new tile's exposed half: both halves for a double, otherwise side 0 or 2 exposes the
        // smaller half and side 1 or 3 the larger, swapped when flipped. For 2-5: unflipped at
        // side 1 gives 5, flipped at side 0 gives 5, unflipped at side 2 gives 2.
        int total = row == col ? row * 2 : (!flipped) ? ((side == 2 || side == 0) ? Math.min(row, col) : Math.max(row, col))
        : ((side == 2 || side == 0) ? Math.max(row, col) : Math.min(row, col));

        // With a spinner, which ends count depends on which lines have grown past the spinner, so
        // the cases below pick the ends instead of summing all four.
        if (spinnerIndex >= 0) {
            // Only the spinner is down, so its two halves plus the new tile count; a 6-6 spinner
            // and 6-3 played at side 1 (flipped, exposing 3) gives 12 + 3 = 15.
            if (chain.size() == 1 && branch.size() == 0) {
                return chain.get(0).tile.row * 2 + total;
            }
            // The cross line holds at most the spinner: a move on the main line adds the opposite
            // main-line end, and any other side number adds nothing more.
            if (branch.size() <= 1) {
                if (side != 2 && side != 3) {
                    if (side == 0) {
                        return total + endValue(1);
                    }
                    if (side != 1) {
                        return total;
                    }
                    return total + endValue(0);
                }
                // A move onto the cross line: the main-line end occupied by the spinner itself is
                // skipped, so only the far end is added, or both ends when the spinner is in the
                // middle.
                if (chain.size() > 1) {
                    if (spinnerIndex == 0) {
                        return total + endValue(1);
                    }
                    if (spinnerIndex == chain.size() - 1) {
                        return total + endValue(0);
                    }
                    total += endValue(0);
                    return total + endValue(1);
                }
                // The main line is the spinner alone here, so its doubled value is added to the
                // new tile.
                return chain.get(0).tile.row * 2 + total;
            }
            // The cross line has grown but the main line is only the spinner: mirror of the block
            // above with the cross ends.
            if (chain.size() <= 1) {
                if (side != 0 && side != 1) {
                    if (side == 2) {
                        return total + endValue(3);
                    }
                    if (side != 3) {
                        return total;
                    }
                    return total + endValue(2);
                }
                // A move on the main line: the cross-line end still sitting on the spinner is
                // skipped, like the main-line case above.
                if (branchSpinnerIndex == 0) {
                    return total + endValue(3);
                }
                if (branchSpinnerIndex == branch.size() - 1) {
                    return total + endValue(2);
                }
                total += endValue(2);
                return total + endValue(3);
            }
        }
        // General case: every open end other than the one being covered is added through endValue.
        if (side != 2) {
            total += endValue(2);
        }
        if (side != 3) {
            total += endValue(3);
        }
        if (side != 0) {
            total += endValue(0);
        }
        if (side != 1) {
            total += endValue(1);
        }
        return total;
    }

    // Number of tiles beyond the first ten on each side of the lead tile.
    private int[] branchCounts() {

        // Fewer than ten tiles never need a turn in the snake, so both counts are zero.
        if (chain.size() < 10) {
            return new int[]{0, 0};
        }
        // The lead tile is the one with the smallest chainPosition, i.e. the one played first,
        // since each TilePlacement is created with the tile count at that moment.
        int leadIndex = 0;
        int lowest = chain.get(0).chainPosition;
        for (int i = 1; i < chain.size(); i++) {
            int position = chain.get(i).chainPosition;
            if (position < lowest) {
                lowest = position;
                leadIndex = i;
            }
        }
        TilePlacement left = null;
        TilePlacement right = null;
        int leftCount = 0;
        int rightCount = 0;
        int leftStep = 1;
        int rightStep = 1;
        // Walks outward from the lead in play order, always taking the neighbour with the lower
        // chainPosition next, the same order relayout uses; each tile walked once ten or more have
        // been laid is counted on its side.
        for (int i = 0; i < chain.size(); i++) {
            if (i == 0) {
                leftStep = 1;
                rightStep = 1;
                leftCount = 0;
                rightCount = 0;
            } else {
                int leftIndex = leadIndex - leftStep;
                int rightIndex = leadIndex + rightStep;
                // Tiles already laid besides the lead; the first neighbour sees 1. With 12 tiles
                // and the lead at index 0, every step goes right and laid reaches 10 and 11,
                // giving {0, 2}.
                int laid = leftStep + rightStep - 1;
                if (leftIndex < 0) {
                    left = null;
                } else {
                    left = chain.get(leftIndex);
                }
                if (rightIndex >= chain.size()) {
                    right = null;
                } else {
                    right = chain.get(rightIndex);
                }
                // Only a left neighbour remains, so the left side takes the step.
                if (left != null && right == null) {
                    if (laid >= 10) {
                        leftCount++;
                    }
                    leftStep++;
                    continue;
                }
                if (left == null && right != null) {
                    if (laid >= 10) {
                        rightCount++;
                    }
                    rightStep++;
                    continue;
                }
                // Both neighbours exist: the one played earlier wins, and a tie goes to the left.
                if (left != null && right != null) {
                    if (left.chainPosition <= right.chainPosition) {
                        if (laid >= 10) {
                            leftCount++;
                        }
                        leftStep++;
                    } else {
                        if (laid >= 10) {
                            rightCount++;
                        }
                        rightStep++;
                    }
                }
            }
        }
        // getPlacements adds one to each count to preview the next tile, and addTile reads the
        // count for the side it just extended.
        return new int[]{leftCount, rightCount};
    }

    // Returns {scale, offsetX, offsetY} that fit all placed tiles into the given rect.
    private float[] computeTransform(Rect rect) {

        // The extent starts at the zero rect, so the origin is always inside it even when every
        // tile lies on one side of it.
        final RectF extent = new RectF();

        for (TilePlacement placed : chain) {
            if (placed.bounds.left < extent.left) extent.left = placed.bounds.left;
            if (placed.bounds.right > extent.right) extent.right = placed.bounds.right;
            if (placed.bounds.top < extent.top) extent.top = placed.bounds.top;
            if (placed.bounds.bottom > extent.bottom) extent.bottom = placed.bounds.bottom;
        }

        for (TilePlacement placed : branch) {
            if (placed.bounds.left < extent.left) extent.left = placed.bounds.left;
            if (placed.bounds.right > extent.right) extent.right = placed.bounds.right;
            if (placed.bounds.top < extent.top) extent.top = placed.bounds.top;
            if (placed.bounds.bottom > extent.bottom) extent.bottom = placed.bounds.bottom;
        }

        float padding = 4.2f;
        // Scale is the smaller of the two axis fits with 4.2 units of padding, capped at a sixth
        // of the rect's shorter side, which is an integer division. For a 600 by 400 rect and a 10
        // by 4 extent: 600/14.2 ≈ 42.25, 400/8.2 ≈ 48.78, cap 400/6 = 66, so 42.25.
        float scale = Math.min(Math.min(rect.width() / (extent.width() + padding), rect.height() / (extent.height() + padding)), Math.min(rect.width(), rect.height()) / 6);
        RectF scaled = new RectF((extent.left * scale), (extent.top * scale), (extent.right * scale), (extent.bottom * scale));
        // The offsets move the scaled extent's centre onto the rect's centre; callers add them
        // after scaling.
        return new float[]{scale, rect.centerX() - scaled.centerX(), rect.centerY() - scaled.centerY()};
    }

    // Places a tile on the cross line through the spinner, turning as that line grows.
    private static void placeOnBranch(TilePlacement placed, TilePlacement anchor, int step, boolean atStart) {
        // turned is true when the flip differs from atStart, so the rotation tests below, which
        // compare turned with atStart, reduce to whether the tile is unflipped.
        boolean turned = placed.isFlipped() && !atStart || !placed.isFlipped() && atStart;
        // step is the distance from the spinner along the cross line. The start end runs left,
        // turns up at step 3, right at 9, down at 14 and left at 24, and the other end mirrors it.
        if (step < 3) {
            // Doubles lie crosswise to the direction of travel, upright while the line runs
            // sideways.
            if (placed.tile.row == placed.tile.col) {
                placed.rotation = 90;
            } else if (turned && atStart || !turned && !atStart) {
                placed.rotation = 0;
            } else {
                placed.rotation = 180;
            }
            attach(placed, anchor, atStart ? 2 : 3, -1, placed.rotation);
        } else if (step == 3) {
            if (placed.tile.row == placed.tile.col) {
                placed.rotation = 90;
                attach(placed, anchor, atStart ? 2 : 3, -1, 90);
            } else {
                if (turned && atStart || !turned && !atStart) {
                    placed.rotation = 90;
                } else {
                    placed.rotation = -90;
                }
                attach(placed, anchor, atStart ? 0 : 1, atStart ? 2 : 3, placed.rotation);
            }
        } else if (step < 9) {
            if (placed.tile.row == placed.tile.col) {
                placed.rotation = 0;
            } else if (turned && atStart || !turned && !atStart) {
                placed.rotation = 90;
            } else {
                placed.rotation = -90;
            }
            attach(placed, anchor, atStart ? 0 : 1, -1, placed.rotation);
        } else if (step == 9) {
            if (placed.tile.row == placed.tile.col) {
                placed.rotation = 0;
                attach(placed, anchor, atStart ? 0 : 1, -1, 0);
            } else {
                if (turned && atStart || !turned && !atStart) {
                    placed.rotation = 180;
                } else {
                    placed.rotation = 0;
                }
                attach(placed, anchor, atStart ? 3 : 2, atStart ? 0 : 1, placed.rotation);
            }
        } else if (step < 14) {
            if (placed.tile.row == placed.tile.col) {
                placed.rotation = 90;
            } else if (turned && atStart || !turned && !atStart) {
                placed.rotation = 180;
            } else {
                placed.rotation = 0;
            }
            attach(placed, anchor, atStart ? 3 : 2, -1, placed.rotation);
        } else if (step == 14) {
            if (placed.tile.row == placed.tile.col) {
                placed.rotation = 90;
                attach(placed, anchor, atStart ? 3 : 2, -1, 90);
            } else {
                if (turned && atStart || !turned && !atStart) {
                    placed.rotation = -90;
                } else {
                    placed.rotation = 90;
                }
                attach(placed, anchor, atStart ? 3 : 2, atStart ? 0 : 1, placed.rotation);
            }
        } else if (step < 24) {
            if (placed.tile.row == placed.tile.col) {
                placed.rotation = 0;
            } else if (turned && atStart || !turned && !atStart) {
                placed.rotation = -90;
            } else {
                placed.rotation = 90;
            }
            attach(placed, anchor, atStart ? 1 : 0, -1, placed.rotation);
        } else if (step == 24) {
            if (placed.tile.row == placed.tile.col) {
                placed.rotation = 0;
                attach(placed, anchor, atStart ? 1 : 0, -1, 0);
            } else {
                if (turned && atStart || !turned && !atStart) {
                    placed.rotation = 0;
                } else {
                    placed.rotation = 180;
                }
                attach(placed, anchor, atStart ? 2 : 3, atStart ? 1 : 0, placed.rotation);
            }
        } else {
            if (placed.tile.row == placed.tile.col) {
                placed.rotation = 90;
            } else if (turned && atStart || !turned && !atStart) {
                placed.rotation = 0;
            } else {
                placed.rotation = 180;
            }
            attach(placed, anchor, atStart ? 2 : 3, -1, placed.rotation);
        }
    }

    // Snake layout used in spinner mode while no spinner is set.
    private static void placeInSnake(TilePlacement placed, TilePlacement anchor, int step, boolean atStart) {
        // sameWay is true when the flip equals atStart, so the rotation tests below, which compare
        // sameWay with atStart, reduce to whether the tile is flipped.
        boolean sameWay = placed.isFlipped() && atStart || !placed.isFlipped() && !atStart;
        // step is the snake count from branchCounts: 0 for the first ten tiles, which run straight
        // up (start) or down from the anchor.
        if (step == 0) {
            if (placed.tile.row == placed.tile.col) {
                placed.rotation = 0;
            } else if (sameWay && atStart || !sameWay && !atStart) {
                placed.rotation = -90;
            } else {
                placed.rotation = 90;
            }
            attach(placed, anchor, atStart ? 0 : 1, -1, placed.rotation);
            return;
        }
        // Steps 1 to 3 turn sideways: right for the start end, left for the other, lined up with
        // the anchor's top or bottom edge. A double at step 1 still continues the vertical line.
        if (step < 3) {
            if (placed.tile.row == placed.tile.col) {
                if (step == 1) {
                    placed.rotation = 0;
                    attach(placed, anchor, atStart ? 0 : 1, -1, 0);
                    return;
                }
                placed.rotation = 90;
                attach(placed, anchor, atStart ? 3 : 2, -1, 90);
                return;
            }
            if (sameWay && atStart || !sameWay && !atStart) {
                placed.rotation = 0;
            } else {
                placed.rotation = 180;
            }
            attach(placed, anchor, atStart ? 3 : 2, atStart ? 0 : 1, placed.rotation);
            return;
        }
        // Step 3 stands the tile upright beside the anchor, ready to run back vertically.
        if (step == 3) {
            if (placed.tile.row == placed.tile.col) {
                placed.rotation = 90;
                attach(placed, anchor, atStart ? 3 : 2, -1, 90);
            } else {
                if (sameWay && atStart || !sameWay && !atStart) {
                    placed.rotation = 90;
                } else {
                    placed.rotation = -90;
                }
                attach(placed, anchor, atStart ? 3 : 2, atStart ? 0 : 1, placed.rotation);
            }
            return;
        }
        // Steps 4 to 11 run vertically in the opposite direction to step 0, so the line folds back
        // beside itself.
        if (step < 12) {
            if (placed.tile.row == placed.tile.col) {
                placed.rotation = 0;
                attach(placed, anchor, atStart ? 1 : 0, -1, 0);
            } else {
                if (sameWay && atStart || !sameWay && !atStart) {
                    placed.rotation = 90;
                } else {
                    placed.rotation = -90;
                }
                attach(placed, anchor, atStart ? 1 : 0, -1, placed.rotation);
            }
            return;
        }
        // From step 12 the snake turns sideways again, lined up with the other anchor edge; a
        // double at step 12 still finishes the vertical run.
        if (placed.tile.row == placed.tile.col) {
            if (step == 12) {
                placed.rotation = 0;
                attach(placed, anchor, atStart ? 1 : 0, -1, 0);
            } else {
                placed.rotation = 90;
                attach(placed, anchor, atStart ? 3 : 2, -1, 90);
            }
            return;
        }
        // For a non-double the rotation is 0 when flipped and 180 otherwise.
        if (sameWay && atStart || !sameWay && !atStart) {
            placed.rotation = 0;
        } else {
            placed.rotation = 180;
        }
        attach(placed, anchor, atStart ? 3 : 2, atStart ? 1 : 0, placed.rotation);
    }

    // Free layout used outside spinner mode; the line wraps when it runs past the board bounds.
    private static void placeFree(TilePlacement placed, TilePlacement anchor, RectF boardBounds, boolean atStart) {
        // anchor.side records how the anchor was laid: -1 for the first tile, 0 above, 1 below, 2
        // left, 3 right. It decides whether the line continues vertically or turns.
        int anchorSide = anchor.side;
        // Anchor is the first tile: the new tile goes straight above (start) or below it, upright
        // unless a double.
        if (anchorSide < 0) {
            if (placed.isDouble()) {
                placed.rotation = 0;
            } else if (placed.isFlipped()) {
                placed.rotation = -90;
            } else {
                placed.rotation = 90;
            }
            if (atStart) {
                placed.side = 0;
                attach(placed, anchor, 0, -1, placed.rotation);
                // Wrap when the span from the new tile's top to the board's lowest edge exceeds 21
                // units, e.g. board bottom 2 and new top -19.5 gives 21.5. The tile then lies flat
                // to the left of the anchor, lined up with its top.
                if (boardBounds.bottom - placed.bounds.top > 21.0f) {
                    placed.side = 2;
                    // A flat non-double uses 180 where it would have used -90, and 0 otherwise, so
                    // its touching half stays next to the anchor.
                    if (!placed.isDouble()) {
                        if (placed.rotation == -90) {
                            placed.rotation = 180;
                        } else {
                            placed.rotation = 0;
                        }
                    }
                    attach(placed, anchor, 2, 0, placed.rotation);
                }
            } else {
                placed.side = 1;
                attach(placed, anchor, 1, -1, placed.rotation);
                if (placed.bounds.bottom - boardBounds.top > 21.0f) {
                    placed.side = 3;
                    if (!placed.isDouble()) {
                        if (placed.rotation == -90) {
                            placed.rotation = 180;
                        } else {
                            placed.rotation = 0;
                        }
                    }
                    attach(placed, anchor, 3, 1, placed.rotation);
                }
            }
        } else if (anchorSide == 2) {
            // After a sideways tile the line turns vertical toward the board's vertical centre:
            // below is 1 when that centre lies lower than the anchor's, so the next tile's side
            // becomes 1 and the line goes down.
            int below = (boardBounds.centerY() > anchor.bounds.centerY()) ? 1 : 0;
            placed.side = below;
            if (placed.isDouble()) {
                placed.rotation = 90;
            } else if (below != 0) {
                placed.rotation = placed.isFlipped() ? 90 : -90;
            } else {
                placed.rotation = (!placed.isFlipped()) ? 90 : -90;
            }
            // The upright tile sits left of the anchor, lined up with its top when heading down
            // (align 0) and its bottom when heading up.
            attach(placed, anchor, 2, below ^ 1, placed.rotation);
        } else if (anchorSide == 3) {
            int below = (boardBounds.centerY() > anchor.bounds.centerY()) ? 1 : 0;
            placed.side = below;
            if (placed.isDouble()) {
                placed.rotation = 90;
            } else if (below != 0) {
                placed.rotation = (!placed.isFlipped()) ? 90 : -90;
            } else {
                placed.rotation = placed.isFlipped() ? 90 : -90;
            }
            attach(placed, anchor, 3, below ^ 1, placed.rotation);
        } else if (anchorSide == 0) {
            if (placed.isDouble()) {
                placed.rotation = 0;
            } else if (atStart) {
                placed.rotation = placed.isFlipped() ? -90 : 90;
            } else {
                placed.rotation = (!placed.isFlipped()) ? -90 : 90;
            }
            placed.side = 0;
            attach(placed, anchor, 0, -1, placed.rotation);

            if (boardBounds.bottom - placed.bounds.top > 21.0f) {
                if (atStart) {
                    placed.side = 2;
                    if (!placed.isDouble()) {
                        if (placed.rotation == -90) {
                            placed.rotation = 180;
                        } else {
                            placed.rotation = 0;
                        }
                    }
                    attach(placed, anchor, 2, 0, placed.rotation);
                } else {
                    placed.side = 3;
                    if (!placed.isDouble()) {
                        if (placed.rotation == -90) {
                            placed.rotation = 0;
                        } else {
                            placed.rotation = 180;
                        }
                    }
                    attach(placed, anchor, 3, 0, placed.rotation);
                }
            }
        } else if (anchorSide == 1) {
            placed.side = 1;
            if (placed.isDouble()) {
                placed.rotation = 0;
            } else if (atStart) {
                placed.rotation = (!placed.isFlipped()) ? -90 : 90;
            } else {
                placed.rotation = placed.isFlipped() ? -90 : 90;
            }
            placed.side = 1;
            attach(placed, anchor, 1, -1, placed.rotation);

            if (placed.bounds.bottom - boardBounds.top > 21.0f) {
                if (atStart) {
                    placed.side = 2;
                    if (!placed.isDouble()) {
                        if (placed.rotation == -90) {
                            placed.rotation = 0;
                        } else {
                            placed.rotation = 180;
                        }
                    }
                    attach(placed, anchor, 2, 1, placed.rotation);
                } else {
                    placed.side = 3;
                    if (!placed.isDouble()) {
                        if (placed.rotation == -90) {
                            placed.rotation = 180;
                        } else {
                            placed.rotation = 0;
                        }
                    }
                    attach(placed, anchor, 3, 1, placed.rotation);
                }
            }
        }
    }

    // Sets the tile's bounds next to the anchor: side 2 left, 3 right, 0 above, 1 below;
    // align picks the edge to line up with (-1 centres it). Tiles are 2x1 units with a 0.1 gap.
    private static void attach(TilePlacement placed, TilePlacement anchor, int side, int align, int rotation) {
        // Rotation 0 or 180 gives a flat 2 by 1 tile; any other value an upright 1 by 2 one.
        float width = 1.0f;
        float height;
        if (rotation != 0 && rotation != 180) {
            height = 2.0f;
        } else {
            height = 1.0f;
            width = 2.0f;
        }
        RectF anchorBounds = anchor.bounds;
        // Example: anchor (0, 0, 1, 2), side 3, centred, rotation 0 gives left 1.1, top 0.5, right
        // 3.1, bottom 1.5.
        if (side == 2) {
            // For left and right placement align 0 lines up the top edges and 1 the bottom edges;
            // any other value centres vertically.
            if (align == 0) {
                float left = anchorBounds.left;
                float top = anchorBounds.top;
                placed.bounds.set(left - 0.1f - width, top, left - 0.1f, height + top);
            } else if (align == 1) {
                float left = anchorBounds.left;
                float bottom = anchorBounds.bottom;
                placed.bounds.set(left - 0.1f - width, bottom - height, left - 0.1f, bottom);
            } else {
                float newLeft = anchorBounds.left - 0.1f - width;
                float centerY = anchorBounds.centerY();
                float halfHeight = height / 2.0f;
                placed.bounds.set(newLeft, centerY - halfHeight, anchorBounds.left - 0.1f, anchorBounds.centerY() + halfHeight);
            }
        } else if (side == 3) {
            if (align == 0) {
                float right = anchorBounds.right;
                float top = anchorBounds.top;
                placed.bounds.set(right + 0.1f, top, right + 0.1f + width, height + top);
            } else if (align == 1) {
                float right = anchorBounds.right;
                float bottom = anchorBounds.bottom;
                placed.bounds.set(right + 0.1f, bottom - height, right + 0.1f + width, bottom);
            } else {
                float newLeft = anchorBounds.right + 0.1f;
                float centerY = anchorBounds.centerY();
                float halfHeight = height / 2.0f;
                placed.bounds.set(newLeft, centerY - halfHeight, anchorBounds.right + 0.1f + width, anchorBounds.centerY() + halfHeight);
            }
        } else if (side == 0) {
            // For placement above or below align 2 lines up the left edges and 3 the right edges;
            // any other value centres horizontally. A side outside 0 to 3 leaves the bounds
            // unchanged.
            if (align == 2) {
                float left = anchorBounds.left;
                float top = anchorBounds.top;
                placed.bounds.set(left, top - 0.1f - height, width + left, top - 0.1f);
            } else if (align == 3) {
                float right = anchorBounds.right;
                float top = anchorBounds.top;
                placed.bounds.set(right - width, top - 0.1f - height, right, top - 0.1f);
            } else {
                float centerX = anchorBounds.centerX();
                float halfWidth = width / 2.0f;
                placed.bounds.set(centerX - halfWidth, anchorBounds.top - 0.1f - height, anchorBounds.centerX() + halfWidth, anchorBounds.top - 0.1f);
            }
        } else if (side == 1) {
            if (align == 2) {
                float left = anchorBounds.left;
                float bottom = anchorBounds.bottom;
                placed.bounds.set(left, bottom + 0.1f, width + left, bottom + 0.1f + height);
            } else if (align == 3) {
                float right = anchorBounds.right;
                float bottom = anchorBounds.bottom;
                placed.bounds.set(right - width, bottom + 0.1f, right, bottom + 0.1f + height);
            } else {
                float centerX = anchorBounds.centerX();
                float halfWidth = width / 2.0f;
                placed.bounds.set(centerX - halfWidth, anchorBounds.bottom + 0.1f, anchorBounds.centerX() + halfWidth, anchorBounds.bottom + 0.1f + height);
            }
        }
    }

    /**
     * Grows the shared bounds to cover rect; it never shrinks, so only reset brings it back to the
     * zero rect.
     */
    private void expandBounds(RectF rect) {
        if (rect.left < bounds.left) {
            bounds.left = rect.left;
        }
        if (rect.right > bounds.right) {
            bounds.right = rect.right;
        }
        if (rect.top < bounds.top) {
            bounds.top = rect.top;
        }
        if (rect.bottom > bounds.bottom) {
            bounds.bottom = rect.bottom;
        }
    }

    // Places a tile on the main line once a spinner is set; the line turns at fixed step counts.
    private static void placeAroundSpinner(TilePlacement placed, TilePlacement anchor, int step, boolean atStart) {
        boolean flipped = placed.isFlipped();
        // turned is the flip compared with atStart; negating or swapping the rotation again for
        // atStart cancels that out, so every non-double gets -90 (upright) or 0 (flat) when
        // flipped and 90 or 180 when not, on either end.
        boolean turned = flipped && !atStart || !placed.isFlipped() && atStart;
        // step is the distance from the spinner. The start end runs up, turns right at 5, down at
        // 9, left at 19 and up again at 25, and the other end mirrors it.
        if (step < 5) {
            if (placed.tile.row == placed.tile.col) {
                placed.rotation = 0;
            } else {
                placed.rotation = turned ? -90 : 90;
                if (atStart) {
                    placed.rotation = -placed.rotation;
                }
            }
            attach(placed, anchor, atStart ? 0 : 1, -1, placed.rotation);
            return;
        }
        // First corner: a non-double lies flat beside the anchor, lined up with the anchor's top
        // (start) or bottom edge; a double still ends the vertical run.
        if (step == 5) {
            if (placed.tile.row == placed.tile.col) {
                placed.rotation = 0;
                attach(placed, anchor, atStart ? 0 : 1, -1, 0);
                return;
            }
            placed.rotation = turned ? 0 : 180;
            if (atStart) {
                placed.rotation = (placed.rotation == 0) ? 180 : 0;
            }
            attach(placed, anchor, atStart ? 3 : 2, atStart ? 0 : 1, placed.rotation);
            return;
        }

        // Steps 6 to 8 run sideways, with doubles upright across the line.
        if (step < 9) {
            if (placed.tile.row == placed.tile.col) {
                placed.rotation = 90;
            } else {
                placed.rotation = turned ? 0 : 180;
                if (atStart) {
                    placed.rotation = (placed.rotation == 0) ? 180 : 0;
                }
            }
            attach(placed, anchor, atStart ? 3 : 2, -1, placed.rotation);
            return;
        }

        // Second corner: an upright non-double heads back vertically.
        if (step == 9) {
            if (placed.tile.row == placed.tile.col) {
                placed.rotation = 90;
                attach(placed, anchor, atStart ? 3 : 2, -1, 90);
                return;
            }
            placed.rotation = turned ? 90 : -90;
            if (atStart) {
                placed.rotation = -placed.rotation;
            }
            // A double anchor lies upright across the sideways run, so the corner tile goes below
            // (start) or above it, lined up with one edge, instead of beside it.
            if (anchor.isDouble()) {
                attach(placed, anchor, atStart ? 1 : 0, atStart ? 3 : 2, placed.rotation);
            } else {
                attach(placed, anchor, atStart ? 3 : 2, atStart ? 0 : 1, placed.rotation);
            }
            return;
        }

        // Steps 10 to 18 run vertically, opposite to the first stretch.
        if (step < 19) {
            if (placed.tile.row == placed.tile.col) {
                placed.rotation = 0;
            } else {
                placed.rotation = turned ? 90 : -90;
                if (atStart) {
                    placed.rotation = -placed.rotation;
                }
            }
            attach(placed, anchor, atStart ? 1 : 0, -1, placed.rotation);
            return;
        }

        // Third corner: the tile lies flat and heads the other way sideways.
        if (step == 19) {
            if (placed.tile.row == placed.tile.col) {
                placed.rotation = 0;
                attach(placed, anchor, atStart ? 1 : 0, -1, 0);
                return;
            }
            placed.rotation = turned ? 180 : 0;
            if (atStart) {
                placed.rotation = (placed.rotation == 0) ? 180 : 0;
            }
            attach(placed, anchor, atStart ? 2 : 3, atStart ? 1 : 0, placed.rotation);
            return;
        }

        // Steps 20 to 24 run sideways, opposite to the stretch after step 5.
        if (step < 25) {
            if (placed.tile.row == placed.tile.col) {
                placed.rotation = 90;
            } else {
                placed.rotation = turned ? 180 : 0;
                if (atStart) {
                    placed.rotation = (placed.rotation == 0) ? 180 : 0;
                }
            }
            attach(placed, anchor, atStart ? 2 : 3, -1, placed.rotation);
            return;
        }

        // Fourth corner: an upright tile lined up with the anchor's bottom (start) or top edge.
        if (step == 25) {
            if (placed.tile.row == placed.tile.col) {
                placed.rotation = 90;
                attach(placed, anchor, atStart ? 2 : 3, -1, 90);
                return;
            }
            placed.rotation = turned ? -90 : 90;
            if (atStart) {
                placed.rotation = -placed.rotation;
            }
            attach(placed, anchor, atStart ? 2 : 3, atStart ? 1 : 0, placed.rotation);
            return;
        }

        // Past step 25 the line runs vertically again as at the start.
        if (placed.tile.row == placed.tile.col) {
            placed.rotation = 0;
        } else {
            placed.rotation = turned ? -90 : 90;
            if (atStart) {
                placed.rotation = -placed.rotation;
            }
        }
        attach(placed, anchor, atStart ? 0 : 1, -1, placed.rotation);
    }

    // Lays out every chain tile again, outward from the lead tile or from the spinner.
    private void relayout() {
        // Positions depend on play order, so after a spinner appears every chain tile is placed
        // again from the origin; branch tiles are not touched.
        int spinner = spinnerIndex;
        if (spinner == -1) {
            // Lead tile is the one created when the board held no tiles (chainPosition 0), falling
            // back to index 0.
            int lead = 0;
            while (true) {
                if (lead >= chain.size()) {
                    lead = 0;
                    break;
                }
                if (chain.get(lead).chainPosition == 0) {
                    break;
                }
                lead++;
            }

            // Step counters: leftStep and rightStep are distances from the lead, and the snake
            // steps count only tiles laid once ten are down.
            int leftStep = 0;
            int rightStep = 0;
            int rightSnakeStep = 0;
            int leftSnakeStep = 0;
            for (int i = 0; i < chain.size(); i++) {
                if (i == 0) {
                    TilePlacement first = chain.get(lead);
                    // The lead sits upright at the origin, and both step counters reach 1 before
                    // the next iteration, since this branch also falls through to rightStep++.
                    first.bounds.set(0.0f, 0.0f, 1.0f, 2.0f);
                    first.rotation = 90;
                    leftStep++;
                } else {
                    int leftIndex = lead - leftStep;
                    TilePlacement left;
                    if (leftIndex < 0) {
                        left = null;
                    } else {
                        left = chain.get(leftIndex);
                    }
                    int rightIndex = lead + rightStep;
                    TilePlacement right;
                    if (rightIndex >= chain.size()) {
                        right = null;
                    } else {
                        right = chain.get(rightIndex);
                    }
                    // Same walk as branchCounts: the neighbour played earlier goes next, a tie
                    // goes right, and the snake step rises only once ten tiles are laid.
                    int laid = leftStep + rightStep - 1;
                    if (left == null && right == null) {
                        continue;
                    }
                    if (right == null || left != null && left.chainPosition < right.chainPosition) {
                        // The anchor is the neighbour one step nearer the lead, already placed
                        // earlier in this walk.
                        TilePlacement anchor = chain.get(leftIndex + 1);
                        if (laid >= 10) {
                            leftSnakeStep++;
                        }
                        placeInSnake(left, anchor, leftSnakeStep, true);
                        leftStep++;
                        continue;
                    }
                    TilePlacement anchor = chain.get(rightIndex - 1);
                    if (laid >= 10) {
                        rightSnakeStep++;
                    }
                    placeInSnake(right, anchor, rightSnakeStep, false);
                }
                // Reached by the lead and by right-side placements; left placements continue past
                // it.
                rightStep++;
            }
            return;
        }
        int leftStep = 0;
        int rightStep = 0;
        for (int i = 0; i < chain.size(); i++) {
            if (i == 0) {
                // The spinner lies flat at the origin, and the main line grows from it on both
                // sides.
                TilePlacement center = chain.get(spinner);
                center.rotation = 0;
                center.bounds.set(0.0f, 0.0f, 2.0f, 1.0f);
                leftStep = 1;
                rightStep = 1;
            } else {
                int leftIndex = spinner - leftStep;
                TilePlacement left;
                if (leftIndex < 0) {
                    left = null;
                } else {
                    left = chain.get(leftIndex);
                }
                int rightIndex = spinner + rightStep;
                TilePlacement right;
                if (rightIndex >= chain.size()) {
                    right = null;
                } else {
                    right = chain.get(rightIndex);
                }
                if (left != null || right != null) {
                    // The neighbour played earlier goes next, a tie going to the right; the step
                    // passed on is its distance from the spinner.
                    if (right != null && (left == null || left.chainPosition >= right.chainPosition)) {
                        placeAroundSpinner(right, chain.get(rightIndex - 1), rightStep, false);
                        rightStep++;
                    } else {
                        placeAroundSpinner(left, chain.get(leftIndex + 1), leftStep, true);
                        leftStep++;
                    }
                }
            }
        }
    }

    /**
     * side 0 and 1 add to the main line's start and end, 2 and 3 to the cross line. The caller's
     * side must match the pips, since only the flip is worked out here.
     */
    public final void addTile(int side, DominoTile tile) {
        // Free mode: placement through placeFree, with the shared bounds grown after each tile.
        if (!spinnerMode) {
            boolean isDouble = tile.row == tile.col;
            int max = Math.max(tile.row, tile.col);
            int count = tileCount();
            // On an empty board, or when side is negative, the tile is appended at the origin: a
            // double flat, any other tile upright, with side -1 so placeFree treats it as the
            // first tile.
            if (chain.size() != 0 && side >= 0) {
                if (side == 0) {
                    if (chain.size() == 0) {
                        TilePlacement placed = new TilePlacement(count, 0, tile);
                        if (isDouble) {
                            placed.rotation = 0;
                            placed.bounds.set(0.0f, 0.0f, 2.0f, 1.0f);
                        } else {
                            placed.rotation = 90;
                            placed.bounds.set(0.0f, 0.0f, 1.0f, 2.0f);
                        }
                        placed.side = -1;
                        chain.add(placed);
                        expandBounds(placed.bounds);
                    } else {
                        // Flip 0 leaves the larger half on side 1, touching the start; so flip is
                        // 0 when the start shows the tile's larger half. E.g. start shows 3 and
                        // the tile is 3-5: flip 1 turns the 3 inward.
                        int flip = max == chain.get(0).pipsOnSide(0) ? 0 : 1;
                        TilePlacement placed = new TilePlacement(count, flip, tile);
                        chain.add(0, placed);
                        placeFree(placed, chain.get(1), bounds, true);
                        expandBounds(placed.bounds);
                    }
                } else if (side == 1) {
                    if (chain.size() == 0) {
                        TilePlacement placed = new TilePlacement(count, 0, tile);
                        if (isDouble) {
                            placed.rotation = 0;
                            placed.bounds.set(0.0f, 0.0f, 2.0f, 1.0f);
                        } else {
                            placed.rotation = 90;
                            placed.bounds.set(0.0f, 0.0f, 1.0f, 2.0f);
                        }
                        placed.side = -1;
                        chain.add(placed);
                        expandBounds(placed.bounds);
                    } else {
                        // At the end the touching half is pipsOnSide(0), the smaller one unless
                        // flipped, so flip is 1 when the end shows the larger half.
                        int flip = max != ((TilePlacement) ImageLoadOptions.fromEnd(chain, 1)).pipsOnSide(1) ? 0 : 1;
                        TilePlacement placed = new TilePlacement(count, flip, tile);
                        chain.add(placed);
                        placeFree(placed, chain.get(chain.size() - 2), bounds, false);
                        expandBounds(placed.bounds);
                    }
                }
            } else {
                // In this mode a side of 2 or 3 adds nothing.
                TilePlacement placed = new TilePlacement(count, 0, tile);
                if (isDouble) {
                    placed.rotation = 0;
                    placed.bounds.set(0.0f, 0.0f, 2.0f, 1.0f);
                } else {
                    placed.rotation = 90;
                    placed.bounds.set(0.0f, 0.0f, 1.0f, 2.0f);
                }
                placed.side = -1;
                chain.add(placed);
                expandBounds(placed.bounds);
            }
            return;
        }
        // Spinner mode: the first double becomes the spinner and the board is laid out around it;
        // no shared bounds are kept.
        boolean isDouble = tile.row == tile.col;
        int max = Math.max(tile.row, tile.col);
        int count = tileCount();
        if (chain.size() != 0 && side >= 0) {
            if (side == 0) {
                // A double at the start becomes the spinner if none exists; with a spinner already
                // set it is placed like any other tile.
                if (isDouble) {
                    TilePlacement placed = new TilePlacement(count, 0, tile);
                    // Inserting at index 0 moves the spinner one place back, and the new value is
                    // also the new tile's distance from it.
                    if (spinnerIndex >= 0) {
                        chain.add(0, placed);
                        spinnerIndex++;
                        placeAroundSpinner(placed, chain.get(1), spinnerIndex, true);
                    } else {
                        // New spinner at the front: relayout rebuilds every position around it,
                        // replacing the bounds set on the next line.
                        chain.add(0, placed);
                        spinnerIndex = 0;
                        placed.rotation = 0;
                        placed.bounds.set(0.0f, 0.0f, 2.0f, 1.0f);
                        relayout();
                    }
                } else if (spinnerIndex >= 0) {
                    // Same flip rule as free mode's start; the new tile's distance from the
                    // spinner is the updated spinnerIndex.
                    int flip = max == chain.get(0).pipsOnSide(0) ? 0 : 1;
                    TilePlacement placed = new TilePlacement(count, flip, tile);
                    chain.add(0, placed);
                    if (spinnerIndex >= 0) {
                        spinnerIndex++;
                    }
                    placeAroundSpinner(placed, chain.get(1), spinnerIndex, true);
                } else if (chain.size() == 0) {
                    TilePlacement placed = new TilePlacement(count, 0, tile);
                    placed.rotation = 90;
                    placed.bounds.set(0.0f, 0.0f, 1.0f, 2.0f);
                    chain.add(placed);
                } else {
                    // No spinner yet: the snake count for the start side is read after the insert,
                    // so it includes this tile.
                    int flip = max == chain.get(0).pipsOnSide(0) ? 0 : 1;
                    TilePlacement placed = new TilePlacement(count, flip, tile);
                    chain.add(0, placed);
                    placeInSnake(placed, chain.get(1), branchCounts()[0], true);
                }
            } else if (side == 1) {
                // End side mirrors the start: a double becomes the spinner if none exists,
                // otherwise it is placed at its distance, size - 1 - spinnerIndex.
                if (isDouble) {
                    TilePlacement placed = new TilePlacement(count, 0, tile);
                    if (spinnerIndex >= 0) {
                        chain.add(placed);
                        placeAroundSpinner(placed, (TilePlacement) ImageLoadOptions.fromEnd(chain, 2), chain.size() - 1 - spinnerIndex, false);
                    } else {
                        chain.add(placed);
                        spinnerIndex = chain.size() - 1;
                        placed.rotation = 0;
                        placed.bounds.set(0.0f, 0.0f, 2.0f, 1.0f);
                        relayout();
                    }
                } else if (spinnerIndex >= 0) {
                    // The end shows pipsOnSide(1); flip 1 turns the tile's larger half inward when
                    // it matches.
                    int flip = max == ((TilePlacement) ImageLoadOptions.fromEnd(chain, 1)).pipsOnSide(1) ? 1 : 0;
                    TilePlacement placed = new TilePlacement(count, flip, tile);
                    chain.add(placed);
                    placeAroundSpinner(placed, (TilePlacement) ImageLoadOptions.fromEnd(chain, 2), chain.size() - 1 - spinnerIndex, false);
                } else if (chain.size() == 0) {
                    TilePlacement placed = new TilePlacement(count, 0, tile);
                    placed.rotation = 90;
                    placed.bounds.set(0.0f, 0.0f, 1.0f, 2.0f);
                    chain.add(placed);
                } else {
                    int flip = max == ((TilePlacement) ImageLoadOptions.fromEnd(chain, 1)).pipsOnSide(1) ? 1 : 0;
                    TilePlacement placed = new TilePlacement(count, flip, tile);
                    chain.add(placed);
                    placeInSnake(placed, (TilePlacement) ImageLoadOptions.fromEnd(chain, 2), branchCounts()[1], false);
                }
            } else if (side == 2) {
                // Cross-line moves require a spinner, since the cross line is seeded from chain at
                // spinnerIndex.
                int flip;
                if (!isDouble) {
                    // The cross line starts at the spinner.
                    if (branch.size() == 0) {
                        // The same TilePlacement object goes into both lists, which is why
                        // tileCount and getLayouts leave out the branch copy.
                        branch.add(chain.get(spinnerIndex));
                        branchSpinnerIndex = 0;
                    }
                    // Flip 1 unless the side 2 end shows the tile's larger half, the same rule as
                    // the main line's start.
                    if (branch.get(0).pipsOnSide(2) != max) {
                        flip = 1;
                    } else {
                        flip = 0;
                    }
                } else {
                    flip = 0;
                }
                TilePlacement placed = new TilePlacement(count, flip, tile);
                // Inserting at the front shifts the spinner, so the index is bumped and then
                // equals the new tile's distance along the cross line.
                branch.add(0, placed);
                branchSpinnerIndex++;
                placeOnBranch(placed, branch.get(1), branchSpinnerIndex, true);
            } else if (side == 3) {
                int flip;
                if (!isDouble) {
                    if (branch.size() == 0) {
                        branch.add(chain.get(spinnerIndex));
                        branchSpinnerIndex = 0;
                    }
                    // Flip 1 when the side 3 end shows the larger half, so that half touches it.
                    if (((TilePlacement) ImageLoadOptions.fromEnd(branch, 1)).pipsOnSide(3) == max) {
                        flip = 1;
                    } else {
                        flip = 0;
                    }
                } else {
                    flip = 0;
                }
                TilePlacement placed = new TilePlacement(count, flip, tile);
                branch.add(placed);
                // Distance from the spinner is the count of branch tiles after it.
                placeOnBranch(placed, (TilePlacement) ImageLoadOptions.fromEnd(branch, 2), branch.size() - 1 - branchSpinnerIndex, false);
            }
            return;
        }
        // Empty board or negative side in spinner mode: a double becomes the spinner at index 0
        // and the board is rebuilt around it; any other tile goes upright at the origin.
        if (isDouble) {
            TilePlacement placed = new TilePlacement(count, 0, tile);
            chain.add(0, placed);
            spinnerIndex = 0;
            placed.rotation = 0;
            placed.bounds.set(0.0f, 0.0f, 2.0f, 1.0f);
            relayout();
        } else {
            TilePlacement placed = new TilePlacement(count, 0, tile);
            placed.rotation = 90;
            placed.bounds.set(0.0f, 0.0f, 1.0f, 2.0f);
            chain.add(placed);
        }
    }

    // Checks whether the recorded moves ({tile code, ?, side}) describe the current board.
    public final boolean matchesHistory(boolean spinnerMode, ArrayList<int[]> moves) {
        // The board can match only in the same mode, and only when the move count equals
        // tileCount; both empty counts as a match.
        if (this.spinnerMode == spinnerMode) {
            if (moves.size() == 0 && chain.size() == 0) {
                return true;
            }
            if (moves.size() == tileCount()) {
                // The first move must be the lead, the tile with the lowest chainPosition.
                int lowest = chain.get(0).chainPosition;
                int leadIndex = 0;
                for (int i = 1; i < chain.size(); i++) {
                    int position = chain.get(i).chainPosition;
                    if (lowest > position) {
                        leadIndex = i;
                        lowest = position;
                    }
                }
                int leftBranchStep = 0;
                int rightBranchStep = 0;
                int startStep = 0;
                int endStep = 0;
                // Each move's [2] entry is its side; the n-th move on a side must be the tile n
                // steps out from the lead on the main line or from the spinner on the cross line.
                // Moves with other side values are not checked.
                for (int i = 0; i < moves.size(); i++) {
                    if (i == 0) {
                        // Tiles are compared through DominoTile.fromCode on entry [0] and
                        // Objects.equals.
                        if (!Objects.equals(chain.get(leadIndex).tile, DominoTile.fromCode(moves.get(i)[0]))) {
                            return false;
                        }
                    } else {
                        int movedSide = moves.get(i)[2];
                        if (movedSide == 2) {
                            leftBranchStep++;
                            if (branchSpinnerIndex < 0 || !matchesAt(branch, branchSpinnerIndex - leftBranchStep, DominoTile.fromCode(moves.get(i)[0]))) {
                                return false;
                            }
                        } else if (movedSide == 3) {
                            rightBranchStep++;
                            if (branchSpinnerIndex < 0 || !matchesAt(branch, branchSpinnerIndex + rightBranchStep, DominoTile.fromCode(moves.get(i)[0]))) {
                                return false;
                            }
                        } else if (movedSide == 0) {
                            startStep++;
                            if (!matchesAt(chain, leadIndex - startStep, DominoTile.fromCode(moves.get(i)[0]))) {
                                return false;
                            }
                        } else if (movedSide == 1) {
                            endStep++;
                            if (!matchesAt(chain, leadIndex + endStep, DominoTile.fromCode(moves.get(i)[0]))) {
                                return false;
                            }
                        }
                    }
                }
                // Every checked move matched its position.
                return true;
            }
        }
        return false;
    }

    // Possible placements of the tile, in screen coordinates for the given rect.
    public final ArrayList<PlacedTile> getPlacements(DominoTile tile, Rect rect) {
        ArrayList<PlacedTile> candidates;
        // Candidates are built in board units first and converted to pixels at the end; each gets
        // the side it would take and, in spinner mode, its score.
        if (spinnerMode) {
            candidates = new ArrayList<>();
            int count = tileCount();
            int max = Math.max(tile.row, tile.col);
            int min = Math.min(tile.row, tile.col);
            // With a spinner, both main-line ends and the cross sides are offered, each placed at
            // the distance it would have from the spinner.
            if (spinnerIndex >= 0) {
                int startPips = chain.get(0).pipsOnSide(0);
                if (startPips == min || startPips == max) {
                    // Flip 1 when the start shows the tile's smaller half, so pipsOnSide(1) of the
                    // preview equals the start's pips; a 3-5 at a start showing 3 would then
                    // expose 5.
                    int flip = startPips == min ? 1 : 0;
                    TilePlacement placed = new TilePlacement(count, flip, tile);
                    placeAroundSpinner(placed, chain.get(0), spinnerIndex + 1, true);
                    candidates.add(new PlacedTile(tile, placed.bounds, 0, score(tile, 0, placed.isFlipped()), placed.isFlipped()));
                }

                // For the end the rule is reversed: flip 1 when the end shows the larger half, so
                // pipsOnSide(0) touches it.
                int endPips = ((TilePlacement) ImageLoadOptions.fromEnd(chain, 1)).pipsOnSide(1);
                if (endPips == min || endPips == max) {
                    int flip = endPips == max ? 1 : 0;
                    TilePlacement placed = new TilePlacement(count, flip, tile);
                    placeAroundSpinner(placed, (TilePlacement) ImageLoadOptions.fromEnd(chain, 1), chain.size() - spinnerIndex, false);
                    candidates.add(new PlacedTile(tile, placed.bounds, 1, score(tile, 1, placed.isFlipped()), placed.isFlipped()));
                }
                // Once the cross line exists its two ends are offered like the main-line ends,
                // with the same flip rules.
                if (branch.size() > 0) {
                    int leftPips = branch.get(0).pipsOnSide(2);
                    if (leftPips == min || leftPips == max) {
                        int flip = leftPips == min ? 1 : 0;
                        TilePlacement placed = new TilePlacement(count, flip, tile);
                        placeOnBranch(placed, branch.get(0), branchSpinnerIndex + 1, true);
                        candidates.add(new PlacedTile(tile, placed.bounds, 2, score(tile, 2, placed.isFlipped()), placed.isFlipped()));
                    }
                    int rightPips = ((TilePlacement) ImageLoadOptions.fromEnd(branch, 1)).pipsOnSide(3);
                    if (rightPips == min || rightPips == max) {
                        int flip = rightPips == max ? 1 : 0;
                        TilePlacement placed = new TilePlacement(count, flip, tile);
                        placeOnBranch(placed, (TilePlacement) ImageLoadOptions.fromEnd(branch, 1), branch.size() - branchSpinnerIndex, false);
                        candidates.add(new PlacedTile(tile, placed.bounds, 3, score(tile, 3, placed.isFlipped()), placed.isFlipped()));
                    }
                } else {
                    // Before the cross line starts, a tile that matches the spinner double is
                    // offered on both sides of it at distance 1.
                    int spinnerPips = chain.get(spinnerIndex).tile.row;
                    if (spinnerPips == min || spinnerPips == max) {
                        int flip = spinnerPips == min ? 1 : 0;
                        TilePlacement leftPlaced = new TilePlacement(count, flip, tile);
                        placeOnBranch(leftPlaced, chain.get(spinnerIndex), 1, true);
                        candidates.add(new PlacedTile(tile, leftPlaced.bounds, 2, score(tile, 2, leftPlaced.isFlipped()), leftPlaced.isFlipped()));
                        int rightFlip = spinnerPips == max ? 1 : 0;
                        TilePlacement rightPlaced = new TilePlacement(count, rightFlip, tile);
                        placeOnBranch(rightPlaced, chain.get(spinnerIndex), 1, false);
                        candidates.add(new PlacedTile(tile, rightPlaced.bounds, 3, score(tile, 3, rightPlaced.isFlipped()), rightPlaced.isFlipped()));
                    }
                }
            } else if (count == 0) {
                // First tile of the game: a double lies flat and any other tile stands upright at
                // the origin, and its score is the sum of both halves.
                final RectF shape;
                if (tile.row == tile.col) {
                    shape = new RectF(0.0f, 0.0f, 2.0f, 1.0f);
                } else {
                    shape = new RectF(0.0f, 0.0f, 1.0f, 2.0f);
                }
                candidates.add(new PlacedTile(tile, shape, 0, tile.row + tile.col, false));
            } else {
                int startPips = chain.get(0).pipsOnSide(0);
                int endPips = ((TilePlacement) ImageLoadOptions.fromEnd(chain, 1)).pipsOnSide(1);
                // Snake counts for the next tile: one extra on each side once ten tiles are down,
                // matching what addTile reads after inserting.
                int[] counts = branchCounts();
                if (chain.size() >= 10) {
                    counts[0]++;
                    counts[1]++;
                }
                if (startPips == max || startPips == min) {
                    int flip = min == startPips ? 1 : 0;
                    TilePlacement placed = new TilePlacement(count, flip, tile);
                    placeInSnake(placed, chain.get(0), counts[0], true);
                    candidates.add(new PlacedTile(tile, placed.bounds, 0, score(tile, 0, placed.isFlipped()), placed.isFlipped()));
                }
                if (endPips == max || endPips == min) {
                    int flip = max == endPips ? 1 : 0;
                    TilePlacement placed = new TilePlacement(count, flip, tile);
                    placeInSnake(placed, (TilePlacement) ImageLoadOptions.fromEnd(chain, 1), counts[1], false);
                    candidates.add(new PlacedTile(tile, placed.bounds, 1, score(tile, 1, placed.isFlipped()), placed.isFlipped()));
                }
            }
        } else {
            // Free mode offers only the two main-line ends and scores every candidate 0.
            candidates = new ArrayList<>();
            int count = tileCount();
            int max = Math.max(tile.row, tile.col);
            int min = Math.min(tile.row, tile.col);
            if (count == 0) {
                final RectF shape;
                if (tile.row == tile.col) {
                    shape = new RectF(0.0f, 0.0f, 2.0f, 1.0f);
                } else {
                    shape = new RectF(0.0f, 0.0f, 1.0f, 2.0f);
                }
                candidates.add(new PlacedTile(tile, shape, 0, 0, false));
            } else {
                int startPips = chain.get(0).pipsOnSide(0);
                int endPips = ((TilePlacement) ImageLoadOptions.fromEnd(chain, 1)).pipsOnSide(1);
                if (startPips == max || startPips == min) {
                    int flip = min == startPips ? 1 : 0;
                    TilePlacement placed = new TilePlacement(count, flip, tile);
                    placeFree(placed, chain.get(0), bounds, true);
                    candidates.add(new PlacedTile(tile, placed.bounds, 0, 0, placed.isFlipped()));
                }
                if (endPips == max || endPips == min) {
                    int flip = max == endPips ? 1 : 0;
                    TilePlacement placed = new TilePlacement(count, flip, tile);
                    placeFree(placed, (TilePlacement) ImageLoadOptions.fromEnd(chain, 1), bounds, false);
                    candidates.add(new PlacedTile(tile, placed.bounds, 1, 0, placed.isFlipped()));
                }
            }
        }
        // The transform is based on the tiles already placed, so a candidate can extend past the
        // fitted extent.
        final float[] transform = computeTransform(rect);
        final float scale = transform[0];
        float offsetX = transform[1];
        float offsetY = transform[2];
        final ArrayList<PlacedTile> result = new ArrayList<>();
        // Uses the first candidate, which exists because an empty board always yields the single
        // first-tile candidate.
        if (chain.size() == 0) {
            // First tile: centre it in the rect.
            offsetX = rect.centerX() - candidates.get(0).area.centerX() * scale;
            offsetY = rect.centerY() - candidates.get(0).area.centerY() * scale;
        }
        for (final PlacedTile placedTile : candidates) {
            final RectF area = new RectF();
            // Each edge is scaled and rounded to a whole pixel before the float offset is added.
            int left = Math.round(placedTile.area.left * scale);
            int right = Math.round(placedTile.area.right * scale);
            area.set(left, Math.round(placedTile.area.top * scale), right, Math.round(placedTile.area.bottom * scale));
            area.offset(offsetX, offsetY);
            result.add(new PlacedTile(placedTile.tile, area, placedTile.side, placedTile.pips, placedTile.flipped));
        }
        return result;
    }

    /**
     * Returns one TileLayout per placed tile, with pixel bounds from the shared transform and the
     * scale rounded to an int.
     */
    public final ArrayList<TileLayout> getLayouts(Rect rect) {
        final float[] transform = computeTransform(rect);
        final float scale = transform[0];
        // Offsets are rounded too, so all layouts land on whole pixels.
        final int roundedScale = Math.round(scale);
        final int offsetX = Math.round(transform[1]);
        final int offsetY = Math.round(transform[2]);
        // Main-line tiles come first in chain order, then the cross line without its copy of the
        // spinner.
        final ArrayList<TilePlacement> all = new ArrayList<>(chain);
        for (int i = 0; i < branch.size(); ++i) {
            if (i != branchSpinnerIndex) {
                all.add(branch.get(i));
            }
        }
        final ArrayList<TileLayout> list = new ArrayList<>();
        boolean spinnerAdded = false;
        for (TilePlacement placed : all) {
            final TileLayout layout = new TileLayout(placed.rotation, roundedScale, placed.tile);
            // Edges are rounded separately, so neighbouring tiles keep their rounded gap.
            final int left = Math.round(placed.bounds.left * scale);
            final int right = Math.round(placed.bounds.right * scale);
            final int top = Math.round(placed.bounds.top * scale);
            final int bottom = Math.round(placed.bounds.bottom * scale);
            layout.bounds.set(left, top, right, bottom);
            layout.bounds.offset(offsetX, offsetY);
            // The spinner is drawn only once.
            if (spinnerIndex >= 0 && Objects.equals(placed.tile, chain.get(spinnerIndex).tile)) {
                if (!spinnerAdded) {
                    list.add(layout);
                    spinnerAdded = true;
                }
                continue;
            }
            list.add(layout);
        }
        return list;
    }

    /**
     * True when the board is empty or the tile shares a half with an open end. Before the cross
     * line starts, the spinner's side 0 pips stand for its cross sides; in free mode spinnerIndex
     * stays -1, so only the two main-line ends count.
     */
    public final boolean canPlay(DominoTile tile) {
        return chain.size() == 0 || chain.get(0).matchesSide(0, tile) || ((TilePlacement) ImageLoadOptions.fromEnd(chain, 1)).matchesSide(1, tile) || ((branch.size() == 0) ? (spinnerIndex >= 0 && chain.get(spinnerIndex).matchesSide(0, tile)) : (branch.get(0).matchesSide(2, tile) || ((TilePlacement) ImageLoadOptions.fromEnd(branch, 1)).matchesSide(3, tile)));
    }

    /**
     * Must be called to switch mode; afterwards the next addTile starts a fresh board at the
     * origin.
     */
    public final void reset(boolean spinnerMode) {
        this.spinnerMode = spinnerMode;
        chain.clear();
        branch.clear();
        spinnerIndex = -1;
        branchSpinnerIndex = -1;
        bounds.set(0.0f, 0.0f, 0.0f, 0.0f);
    }

    // The spinner appears in both lines, so it is counted once.
    private int tileCount() {
        // Example: a chain of 5 with the cross line holding the spinner and 2 more tiles gives 5 +
        // 2 = 7.
        return chain.size() + Math.max(0, branch.size() - 1);
    }

    public final boolean isSpinnerMode() {
        return spinnerMode;
    }

    /**
     * True only in free mode before any tile is placed.
     */
    public final boolean isEmptyNonSpinner() {
        return !spinnerMode && chain.size() == 0;
    }

    /**
     * One tile on the board in board units; bounds and rotation are rewritten whenever placement
     * routines or relayout place it.
     */
    public static final class TilePlacement {
        public final RectF bounds;
        public final DominoTile tile;
        /**
         * The tile count when it was created, i.e. its play order; 0 marks the first tile.
         */
        public final int chainPosition;
        /**
         * 1 means flipped; it swaps which half faces which side in pipsOnSide.
         */
        public final int flipped;
        /**
         * Degrees: 0 or 180 lie flat and 2 wide, 90 and -90 stand upright and 2 tall; attach sizes
         * the bounds from it.
         */
        public int rotation;
        /**
         * Direction placeFree used for this tile: -1 for the first tile, 0 to 3 as in attach;
         * stays 0 for tiles placed by the other routines.
         */
        public int side;

        public TilePlacement(final int chainPosition, final int flipped, final DominoTile tile) {
            this.bounds = new RectF();
            this.tile = tile;
            this.chainPosition = chainPosition;
            this.flipped = flipped;
        }

        /**
         * Sides 0 and 2 show the smaller half and sides 1 and 3 the larger, swapped when flipped;
         * an unflipped 2-6 shows 2 on side 0 and 6 on side 1.
         */
        public final int pipsOnSide(final int n) {
            final int max = Math.max(this.tile.row, this.tile.col);
            final int min = Math.min(this.tile.row, this.tile.col);
            if (n == 0 || n == 2) {
                return this.isFlipped() ? max : min;
            }
            return this.isFlipped() ? min : max;
        }

        /**
         * True when either half of o equals the pips this tile shows on side n.
         */
        public final boolean matchesSide(final int n, final DominoTile o) {
            final int pipsOnSide = this.pipsOnSide(n);
            return o.row == pipsOnSide || o.col == pipsOnSide;
        }

        public final boolean isDouble() {
            return this.tile.row == this.tile.col;
        }

        public final boolean isFlipped() {
            return this.flipped == 1;
        }
    }

    /**
     * A candidate move from getPlacements, first in board units and then copied with pixel bounds.
     */
    public static final class PlacedTile {
        public final DominoTile tile;
        public final RectF area;
        public final int side;
        /**
         * Sum of the open ends after the move in spinner mode; 0 for every candidate in free mode.
         */
        public final int pips;
        public final boolean flipped;

        public PlacedTile(final DominoTile tile, final RectF area, final int side, final int pips, final boolean flipped) {
            this.tile = tile;
            this.area = area;
            this.side = side;
            this.pips = pips;
            this.flipped = flipped;
        }
    }
}
