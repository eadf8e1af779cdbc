/*
 * Draws a dominoes table as an Android view split into six zones, each a rectangle paired with a
 * list of tile animators: the local hand (0) under the board, side hands (1 right, 3 left), the
 * top hand (2), a stock (4) that is never drawn, and the board (5), whose tile positions come from
 * a DominoLayout engine. Game states enter through applyState, which either rebuilds every zone,
 * deals from a 28-tile stock, or animates the latest move with delayed tasks on a Handler. A state
 * that arrives before the first size change is held until onSizeChanged. Touches and autoPlay pick
 * a tile and a placement and pass them to DominoGameController.applyMove, while placeTile and
 * moveTile shift animators between zone lists.
 */
package com.dravorio.dominoes;

import util.ImageLoadOptions;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.core.util.Pair;

import java.util.Objects;

import app.domino.lobby.BoardViewListener;

import app.game.state.DealTask;
import app.game.state.GameState;
import app.game.state.GenericTask;
import app.game.state.DominoTile;
import app.game.state.TileAnimator;
import app.game.state.TileLayout;
import app.game.state.ViewStateTask;

import listener.GameListenerBase;

import game.domino.DominoGameController;

import util.BitUtil;

import util.DispatchRunnable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class DominoGameView extends View {

    public static final int zeroIndex = 0;

    private final int margin;
    private final float textSize;
    private final Handler handler;
    /**
     * setListener stores a GameListenerBase here, and its target field is cast to
     * DominoGameController whenever a move is applied; autoPlay returns early while it is null.
     */
    private GameListener listener;
    private UiListener uiListener;
    /**
     * Set to true only for seat 0, by updateTurn and by the last deal step, and cleared by
     * placeTile; handleTouch and autoPlay do nothing while it is false.
     */
    private boolean inputEnabled = false;
    /**
     * The index is the zone number 0 to 5. layoutBoard mutates the rectangles in place, and the
     * lists own every animator the view draws, so a tile changes zone by being removed from one
     * list and added to another.
     */
    private final Pair<Rect, ArrayList<TileAnimator>>[] zones = new Pair[6];

    /**
     * layoutMode is the player count from the last state, 0 until one arrives, which layoutBoard
     * rejects; tileSize is half of one twentieth of the view's shorter side and sizes the side
     * hands.
     */
    private int layoutMode = 0, tileSize = 0;
    /**
     * True during round 1; with an empty board outside spinner mode it limits the local hand to
     * its highest double.
     */
    private boolean playerTurn = false;

    /**
     * Until this is true, applyState parks the newest state in pendingState and overwrites any
     * older one there.
     */
    private boolean sizeReady = false;
    private GameState pendingState = null;
    /**
     * selectedTile and targets are set and cleared together: targets holds the legal placements
     * for the raised tile, and onDraw shows them as highlights.
     */
    private TileAnimator selectedTile = null;

    private final Rect textBounds = new Rect();

    private final DominoLayout engine;
    private Bitmap tileBitmap = null;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG),
            highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ArrayList<DominoLayout.PlacedTile> targets = null;

    public DominoGameView(Context context, AttributeSet attr) { this(context, attr, 0); }

    public DominoGameView(Context context, AttributeSet attr, int defaultStyle) {
        super(context, attr, defaultStyle);

        // 20dp; layoutBoard derives the stock rectangle and its inset from it.
        margin = dpToPx(20, context);
        dpToPx(30, context);

        // An 18sp floor for the pip labels drawn on placement targets.
        this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                18, context.getResources().getDisplayMetrics());

        for (int i = 0; i < zones.length; ++i)
            zones[i] = new Pair<>(new Rect(), new ArrayList<TileAnimator>());

        // Built without a Looper argument, so it posts to the looper of the thread that creates
        // the view; deal and draw tasks queue here and are removed whenever a state rebuilds the
        // table.
        this.handler = new Handler();

        // setup data and design
        fillPaint.setStyle(Paint.Style.FILL);

        // On IOException the stack trace is printed and tileBitmap stays null; the decoded sheet
        // is passed to every TileAnimator.draw call.
        try {
            AssetManager assets = context.getAssets();
            InputStream stream = assets.open("dominos.png");
            tileBitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (IOException e) { e.printStackTrace(); }

        highlightPaint.setStyle(Paint.Style.FILL);
        // Integer.MAX_VALUE read as ARGB is 0x7FFFFFFF, which is white at about half opacity, so
        // the highlights let the tiles under them show through.
        highlightPaint.setColor(Integer.MAX_VALUE);

        engine = new DominoLayout();

        // The lambda forwards to the static handleTouch with this view, and its return value
        // decides whether the gesture is consumed.
        setOnTouchListener((v, event) -> handleTouch(this, v, event));
    }

    /**
     * Handles only touches below the top edge of the board rectangle, which covers the board and
     * the local hand beneath it; anything higher returns false. ACTION_DOWN returns true only on a
     * placement target or inside zone 0, so the view claims just those gestures and gets their
     * ACTION_UP. Other actions below the board are consumed without effect.
     */
    public static boolean handleTouch(DominoGameView view, View v, MotionEvent event) {

        if (!view.inputEnabled) return false;

        int x = (int)event.getX(), y = (int)event.getY();
        Rect handRect = view.getZoneRect(5);

        if (handRect.top < y) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (view.selectedTile != null && view.targets != null) {
                    for (DominoLayout.PlacedTile t: view.targets)
                        if (t.area.contains(x, y)) return true;

                    return view.getZoneRect(0).contains(x, y);
                }

                return view.getZoneRect(0).contains(x, y);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // With a tile already raised, releasing over any highlighted target plays it there
                // with that target's side and flip, then clears the selection.
                if (view.selectedTile != null && view.targets != null)
                    for (DominoLayout.PlacedTile t: view.targets) {
                        int tx = Math.round(event.getX()), ty = Math.round(event.getY());

                        if (t.area.contains(tx, ty)) {
                            // place current tile here
                            DominoGameController.applyMove(
                                    (DominoGameController) ((GameListenerBase) view.listener).target,
                                    view.selectedTile.board, t.side, t.flipped);
                            view.selectedTile = null;
                            view.targets = null;

                            return true;
                        }
                    }

                // Otherwise the release is tested against the enabled tiles of the local hand,
                // using each animator's target rect rather than its position mid-animation.
                for (TileAnimator tile: view.getZoneTiles(0)) {
                    int tx = Math.round(event.getX()), ty = Math.round(event.getY());

                    // user selects tile or deselects existing
                    if (tile.isEnabled() && tile.getTargetRect().contains(tx, ty)) {

                        // A second tap on the raised tile plays it at once when exactly one
                        // placement exists; with several, the code below selects it again.
                        if (tile == view.selectedTile && view.targets != null && view.targets.size() == 1) {
                            DominoGameController.applyMove(
                                    (DominoGameController) ((GameListenerBase) view.listener).target,
                                    view.selectedTile.board, view.targets.get(0).side,
                                    view.targets.get(0).flipped);

                            view.selectedTile = null;
                            view.targets = null;
                            return true;
                        }

                        // Re-laying the hand without animation snaps any tile raised earlier back
                        // into its row before the new one is lifted.
                        view.layoutZone(0, false);

                        DominoTile board = tile.board;
                        // Lifts the tile by a fifth of its slot height over 100 ms; a slot 120 px
                        // tall moves up 24 px.
                        int size = Math.min(tile.getTargetRect().width(), tile.getTargetRect().height());
                        TileLayout animTo = new TileLayout(90, size, board);
                        animTo.bounds.set(tile.getTargetRect());
                        animTo.bounds.offset(0, -animTo.bounds.height() / 5);
                        tile.animateToWithDuration(animTo, AnimationUtils.currentAnimationTimeMillis(),
                                100);

                        // Placements are computed against the board rectangle, and sound action 2
                        // marks a selection.
                        view.targets = view.engine.getPlacements(tile.board, handRect);
                        view.selectedTile = tile;
                        view.invalidate();
                        view.notifyListener(2);

                        return true;
                    }
                }

                // A release that hit no tile falls through to performClick, and the event is still
                // consumed.
                v.performClick();
            }

            return true;
        }

        return false;
    }

    public final void setListener(GameListenerBase listener) {
        this.listener = listener;
    }

    public final void setUiListener(BoardViewListener listener) {
        this.uiListener = listener;
    }

    /**
     * Makes a move for the local seat in up to three stages: finish a pending selection at a
     * random target; else, in round 1 on an empty board outside spinner mode, play the highest
     * double; else play a random playable tile at a random placement. Each Random is seeded with
     * the animation clock.
     */
    public final void autoPlay() {
        if (!inputEnabled || listener == null) return;

        if (selectedTile != null && targets != null) {
            // place selected tile
            DominoLayout.PlacedTile target = null;

            if (targets.size() > 1) {
                Random random = new Random(AnimationUtils.currentAnimationTimeMillis());
                target = targets.get(random.nextInt(targets.size()));
            } else if (targets.size() > 0)
                target = targets.get(0);

            if (target != null)
                DominoGameController.applyMove(
                        (DominoGameController) ((GameListenerBase) listener).target,
                        target.tile, target.side, target.flipped);

            // The selection is cleared even when targets was empty and no move was made.
            selectedTile = null;
            targets = null;
            return;
        }

        // play the highest tile from the bottom hand
        if (engine.isEmptyNonSpinner() && playerTurn) {
            TileAnimator choice = null;

            // Only doubles qualify; with equal values the first one found is kept, and it goes to
            // side 0 unflipped. If the hand has no double, the random choice below runs instead.
            for (TileAnimator a: getZoneTiles(0))
                if (a.board.row == a.board.col
                        && (choice == null || choice.board.row < a.board.row))
                    choice = a;

            if (choice != null) {
                DominoGameController.applyMove(
                        (DominoGameController) ((GameListenerBase) listener).target,
                        choice.board, 0, false);
                return;
            }
        }

        ArrayList<TileAnimator> choices = new ArrayList<>();
        // engine.canPlay filters the hand; with no playable tile the method ends without a move.
        for (TileAnimator a: getZoneTiles(0)) {
            if (engine.canPlay(a.board))
                choices.add(a);
        }

        if (choices.size() > 0) {
            Random random = new Random(AnimationUtils.currentAnimationTimeMillis());
            TileAnimator choice;

            if (choices.size() > 1)
                choice = choices.get(random.nextInt(choices.size()));
            else
                choice = choices.get(0);

            Rect area = getZoneRect(5);
            ArrayList<DominoLayout.PlacedTile> moves = engine.getPlacements(choice.board, area);
            DominoLayout.PlacedTile target = null;

            if (moves.size() > 1)
                target = moves.get(random.nextInt(moves.size()));
            else if (moves.size() > 0)
                target = moves.get(0);

            // If getPlacements returns an empty list, no move is applied.
            if (target != null)
                DominoGameController.applyMove(
                        (DominoGameController) ((GameListenerBase) listener).target,
                        target.tile, target.side, target.flipped);
        }
    }

    /**
     * Moves the matching animator from the local hand onto the board, records it in the engine at
     * the given side and re-lays both zones over 300 ms. Input stays off until the next
     * updateTurn, and sound action 3 marks the placement. The break is required because the loop
     * removes from the list it iterates; when no tile matches, nothing changes.
     */
    public final void placeTile(DominoTile tile, int side) {

        ArrayList<TileAnimator> zoneTiles = getZoneTiles(0);
        for (TileAnimator a: zoneTiles)
            if (Objects.equals(a.board, tile)) {
                zoneTiles.remove(a);
                a.setEnabled(true);
                getZoneTiles(5).add(a);
                engine.addTile(side, tile);
                layoutZone(0, true);
                layoutZone(5, true);
                inputEnabled = false;
                notifyListener(3);
                invalidate();
                break;
            }
    }

    /**
     * Moves a tile from the stock to a zone
     * @param index index of tile to take from stock
     * @param dest target zone
     * @param tile face shown when the target is the bottom hand
     */
    public final void moveTile(int index, int dest, DominoTile tile) {

        // Removes by index, so index must lie inside the stock list; every caller in this class
        // passes the last index, which takes the top of the stack.
        ArrayList<TileAnimator> stock = getZoneTiles(4);
        TileAnimator a = stock.get(index);
        stock.remove(index);

        layoutTiles(4, 300);

        // only the bottom hand shows the tile face
        if (dest == 0) {
            // Other zones keep the face-down tile the stock was filled with.
            a.board = tile;
        }

        getZoneTiles(dest).add(a);
        layoutTiles(dest, 300);
        notifyListener(1);
        invalidate();
    }

    /**
     * Does main drawing
     * @param canvas image holder
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // One timestamp is shared by every animator in the frame, so all tiles advance in step.
        long now = AnimationUtils.currentAnimationTimeMillis();
        boolean run = false;

        for (int z: new int[] { 0, 1, 2, 3, 4, 5 }) {
            // the stock is not drawn
            if (z == 4) continue;

            // run turns true at the first animator whose draw returns true; from then on the
            // remaining tiles are drawn without checking, and one true result is enough to
            // schedule another frame.
            if (!run) {
                boolean curRun = false;

                for (TileAnimator tile : getZoneTiles(z)) {
                    curRun = tile.draw(canvas, tileBitmap, fillPaint, now) || run;

                    if (!run)
                        run = curRun;
                }
            } else {
                for (TileAnimator tile : getZoneTiles(z))
                    tile.draw(canvas, tileBitmap, fillPaint, now);
            }
        }

        // Targets are drawn over the tiles as rounded rectangles whose corner radius is one eighth
        // of the shorter side, for example 16 px for a 128 x 64 area.
        if (targets != null) {
            for (DominoLayout.PlacedTile tile: targets) {
                float rounder = (Math.min(tile.area.width(), tile.area.height()) / 8f);
                canvas.drawRoundRect(tile.area, rounder, rounder, highlightPaint);

                // In spinner mode each target also shows its pips value; nonzero multiples of
                // five, such as 10 or 15 but not 0 or 12, get the first color.
                if (engine.isSpinnerMode()) {
                    if (tile.pips != 0 && tile.pips % 5 == 0)
                        fillPaint.setColor(0xFFFFFE9F);
                    else
                        fillPaint.setColor(0xFF8BEDA1);

                    String t = String.valueOf(tile.pips);
                    // The label is 80% of the target's shorter side but never below textSize.
                    // Subtracting bounds.left and half the width centers it horizontally, and
                    // adding half the height minus bounds.bottom sets the baseline so the glyphs
                    // are centered vertically.
                    float size = Math.min(tile.area.width(), tile.area.height()) * 0.8f;
                    fillPaint.setTextSize(Math.max(size, this.textSize));
                    fillPaint.getTextBounds(t, 0, t.length(), this.textBounds);
                    float lx = tile.area.centerX() - this.textBounds.width() / 2f
                            - this.textBounds.left, ly = tile.area.centerY();
                    canvas.drawText(t, lx, ly + this.textBounds.height() / 2f -
                            this.textBounds.bottom, fillPaint);
                }
            }
        }

        // render repeat
        if (run) invalidate();
    }

    @Override
    protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Zone rectangles are rebuilt on every size change; layoutBoard ignores the call while
        // layoutMode is below 2.
        layoutBoard(layoutMode, width, height);
        sizeReady = true;

        // apply a state that arrived before the view was measured
        GameState state = this.pendingState;
        // sizeReady is already true here, so applyState runs the parked state instead of parking
        // it again.
        if (state != null) {
            applyState(state);
            this.pendingState = null;
        }
    }

    /**
     * Sets up the zone rectangles for the given player count
     * @param mode number of players
     * @param width view width
     * @param height view height
     */
    private void layoutBoard(int mode, int width, int height) {

        // Returns unchanged for fewer than 2 players or a zero dimension, leaving the zones with
        // their old rectangles.
        if (mode < 2 || height == 0 || width == 0) return;

        // Example: a 1080 x 1920 view gives size 1080, miniSize 54 and tileSize 27; with 3 or 4
        // players the board width drops to 1080 - 216 = 864, and with 2 players to 1026.
        int size = Math.min(width, height), miniSize = size / 20;
        tileSize = miniSize / 2;

        switch (mode) {
            case 4:
            case 3:
                size -= (miniSize * 4);
                break;
            case 2:
                size -= miniSize;
                break;
        }

        // The board is centered horizontally at that width and runs from 110dp below the top to
        // 130dp above the bottom, so its height depends only on the view height.
        Rect boardBox = getZoneRect(5);
        boardBox.set((width / 2) - (size / 2),
                dpToPx(110, getContext()),
                (width / 2) + (size / 2),
                height - dpToPx(130, getContext()));

        // The local hand is as wide as the board and lies between 80dp and 10dp above the bottom
        // edge.
        getZoneRect(0).set(boardBox.left, height - dpToPx(80, getContext()),
                boardBox.right, height - dpToPx(10, getContext()));

        // The top hand runs from the board's left edge to 100dp short of the right edge, between
        // 60dp from the top and the board's top.
        getZoneRect(2).set(boardBox.left, dpToPx(60, getContext()),
                width - dpToPx(100, getContext()),
                boardBox.top);

        // The side hands take the full view height to the right and left of the board.
        getZoneRect(1).set(boardBox.right, 0, width, height);
        getZoneRect(3).set(0, 0, boardBox.left, height);

        // The stock is one margin wide and two margins tall, inset by a fifth of the margin: with
        // the 20dp margin, 20 x 40dp placed 4dp from the top-left corner.
        int smallMargin = margin / 5;
        getZoneRect(4).set(smallMargin, smallMargin, smallMargin + margin,
                smallMargin + margin * 2);

        // Every zone is re-laid without animation, so existing tiles jump to the new geometry.
        for (int q: new int[] { 0, 1, 2, 3, 4, 5 })
            layoutZone(q, false);

        invalidate();
    }

    /// re-create all zones from current game state
    private void resetBoard(GameState state) {

        // Clears the selection and every zone, then rebuilds from the state: deckSize face-down
        // tiles in the stock, handCounts face-down tiles for seats 1 to 3, and face-up tiles for
        // the local hand.
        targets = null;
        selectedTile = null;

        engine.reset(state.allFive);

        for (int z: new int[] { 0, 3, 1, 2, 5, 4 })
            getZoneTiles(z).clear();

        DominoTile back = DominoTile.fromCode(-1);

        for (int c = 0; c < state.deckSize; ++c)
            getZoneTiles(4).add(new TileAnimator(back));

        layoutZone(4, false);

        for (int b = 1; b < 4; ++b) {

            for (int c = 0; c < state.handCounts[b]; ++c)
                getZoneTiles(b).add(new TileAnimator(back));

            layoutZone(b, false);
        }

        // When the local seat is next and has drawn, the last drawCount codes are left out; 9
        // codes with drawCount 2 keep the first 7.
        int[] h = state.hands[0];

        if (state.nextSeat() == 0 && state.drawCount > 0)
            h = Arrays.copyOfRange(h, 0, h.length - state.drawCount);

        for (int ti: h)
            getZoneTiles(0).add(new TileAnimator(DominoTile.fromCode(ti)));

        // When the mode matches 1 and the local seat acted, the auto-moved tile goes back into the
        // hand, so applyState can find it in zone 0 and animate it onto the board.
        if (BitUtil.matches(state.mode, 1) && state.actor == 0)
            getZoneTiles(0).add(new TileAnimator(DominoTile.fromCode(state.autoMove[0])));

        layoutZone(0, false);

        // Replaying the moves rebuilds the engine's board; each move holds the tile code at index
        // 0 and the side at index 2. refreshStock then gives the board tiles animators at their
        // final places.
        for (int[] move: state.moves) {
            engine.addTile(move[2], DominoTile.fromCode(move[0]));
        }

        refreshStock(false);
        invalidate();
    }

    private void applyBoardTiles(int[][] val) {

        // Reveals faces for seats 1 to 3 in place: each code replaces the tile of the animator at
        // the same index, which snaps to its current slot, rotated 90 for seat 2. Null rows are
        // skipped, and codes beyond a zone's tile count are ignored.
        for (int s = 1; s < 4; ++s) {

            if (val[s] != null) {

                for (int ti = 0; ti < val[s].length; ++ti) {

                    if (getZoneTiles(s).size() > ti) {
                        TileAnimator curAnim = getZoneTiles(s).get(ti);
                        DominoTile newTile = DominoTile.fromCode(val[s][ti]);
                        curAnim.board = newTile;
                        int meas = Math.min(curAnim.getTargetRect().width(),
                                curAnim.getTargetRect().height()),
                                rota = s == 2 ? 90 : 0;
                        TileLayout anim = new TileLayout(rota, meas, newTile);
                        anim.bounds.set(curAnim.getTargetRect());
                        curAnim.animateTo(anim, -1L);
                        curAnim.setEnabled(true);
                    }
                }
            }
        }

        invalidate();
    }

    /**
     * Plays a sound through DominoGameController for the UI listener's board; this class passes 1
     * when a tile leaves the stock, 2 for a selection and 3 for a placed tile. Nothing plays until
     * setUiListener is called.
     */
    private void notifyListener(int action) {
        if (uiListener != null)
            DominoGameController.playActionSound(((BoardViewListener) uiListener).board, action);
    }

    /**
     * Places the board tiles and creates animators for new ones
     * @param animate if refresh animates
     */
    private void refreshStock(boolean animate) {

        // Lays out the board zone: for each engine layout, an animator holding an equal tile moves
        // there, animated on request, and a tile with no animator yet gets one placed without
        // animation. Animators whose tile has no layout are left alone.
        ArrayList<TileLayout> tiles = engine.getLayouts(getZoneRect(5));
        long baseTime = animate ? AnimationUtils.currentAnimationTimeMillis() : -1L;

        for (TileLayout l: tiles) {
            boolean made = false;

            // move tile if already on the board
            for (TileAnimator a: getZoneTiles(5)) {
                if (Objects.equals(a.board, l.board)) {
                    a.animateTo(l, baseTime);
                    made = true;

                    break;
                }
            }

            // create animators for new tiles
            if (!made) {
                TileAnimator anim = new TileAnimator(l.board);
                anim.animateTo(l, -1L);
                getZoneTiles(5).add(anim);
            }
        }
    }

    private void layoutTiles(int zone, int ms) {

        // With ms of 0 or less, tiles are placed at once with start time -1; otherwise each
        // animator starts now and runs for ms milliseconds.
        boolean animate = ms > 0;

        if (zone == 5) {
            refreshStock(animate);

        } else {
            Rect z = getZoneRect(zone);

            ArrayList<TileAnimator> tiles = getZoneTiles(zone);

            if (zone == 4) {
                // stock tiles are stacked on the stock rect
                for (TileAnimator anim : tiles) {
                    // All stock animators share the same bounds, so only list order tells them
                    // apart, and callers take from the end.
                    TileLayout pos = new TileLayout(90, z.width(),
                            anim.board);
                    pos.bounds.set(z);
                    anim.animateTo(pos, -1L);
                }

                return;
            }

            int width = tileSize, height = tileSize * 2,
                    margin = 0;

            // Side hands form a centered column of horizontal tiles, 2 * tileSize wide and
            // tileSize tall, with gaps of tileSize / 10; tileSize 27 gives gap 2, and 5 tiles make
            // a column 5 * 27 + 4 * 2 = 143 px tall that starts 71 px above the zone center.
            if (zone == 3 || zone == 1) {
                margin = tileSize / 10;
                width = tileSize;
                height = tileSize * 2;

                int yt = z.centerY() - ((tiles.size() - 1) * margin + tiles.size() * width) / 2,
                        xl = z.centerX() - (height / 2);

                for (TileAnimator anim : tiles) {
                    TileLayout layout = new TileLayout(0, width, anim.board);
                    layout.bounds.set(xl, yt, xl + height, yt + width);
                    yt = layout.bounds.bottom + margin;
                    anim.animateToWithDuration(layout, animate ? AnimationUtils.currentAnimationTimeMillis() : -1L, ms);
                }

            } else if (zone == 2 || zone == 0) {
                if (zone == 0) {
                    // The width is chosen so n tiles plus n + 1 gaps of 10% fill the zone: a 1000
                    // px zone with 7 tiles gives 1000 / (0.8 + 7), about 128. It is capped at
                    // height / 2.2 so a tile twice as tall still fits; when capped, the spare
                    // width is shared by n + 1 equal gaps, so a 200 px tall zone gets width 91 and
                    // gaps of (1000 - 637) / 8, about 45.
                    float sizeIfOverflowed = (z.width()) /
                            (((float)tiles.size() + 1f) * 0.1f + (float)tiles.size());

                    if (sizeIfOverflowed > z.height() / 2.2f) {

                        width = Math.round(z.height() / 2.2f);
                        height = width * 2;
                        margin = Math.round((z.width() - tiles.size() * width) / (tiles.size() + 1f));
                    } else {
                        width = Math.round(sizeIfOverflowed);
                        height = width * 2;
                        margin = width / 10;
                    }
                } else {
                    // The top hand uses the same formula but keeps 10% gaps when the height cap
                    // applies, so its row can be narrower than the zone.
                    int sizeIfOverflowed = (int) Math.min(
                            (z.width()) / (((float)tiles.size() + 1f) * 0.1f + (float)tiles.size()),
                            z.height() / 2.2f);
                    width = sizeIfOverflowed;
                    height = width * 2;
                    margin = width / 10;
                }

                // Vertical tiles are centered on the zone and step right by width plus margin.
                int yt = z.centerY() - (height / 2),
                        xl = z.centerX() - ((tiles.size() - 1) * margin + tiles.size() * width) / 2;

                for (TileAnimator anim : tiles) {
                    TileLayout layout = new TileLayout(90, width, anim.board);
                    layout.bounds.set(xl, yt, xl + width, yt + height);
                    xl = layout.bounds.right + margin;
                    anim.animateToWithDuration(layout, animate ? AnimationUtils.currentAnimationTimeMillis() : -1L, ms);
                }
            }
        }
    }

    /**
     * Lays out a zone, animated over 300 ms if requested
     */
    private void layoutZone(int index, boolean animate) {
        layoutTiles(index, animate ? 300 : 0);
    }

    /**
     * Enables only the highest double in the bottom hand
     */
    private void highlightLargestTile() {
        // Leaves exactly one double enabled when the hand has any: a higher double disables the
        // earlier pick, while an equal one stays disabled, so the first of equal values wins. A
        // hand without doubles ends fully disabled.
        TileAnimator autoTile = null;

        for (TileAnimator anim: getZoneTiles(0))
            if (anim.board.row == anim.board.col) {
                // keep the highest double enabled
                if (autoTile == null)
                    anim.setEnabled(true);
                else if (autoTile.board.row < anim.board.row) {
                    autoTile.setEnabled(false);
                    anim.setEnabled(true);
                } else {
                    anim.setEnabled(false);
                    continue;
                }

                autoTile = anim;
            } else anim.setEnabled(false);
    }

    /**
     * Enable usable player tiles and possible card placements
     * @param seat position index of player, master at 0
     */
    public final void updateTurn(int seat) {

        // The acting seat's tiles are enabled, all of them for seats 1 to 3 but only the ones the
        // engine can play for seat 0; the round-1 opening on an empty board defers to
        // highlightLargestTile. Zones 4 and 5 are left untouched.
        for (int p: new int[] { 0, 3, 2, 1 }) {

            if (seat == 0 && p == 0 && engine.isEmptyNonSpinner() &&
                    playerTurn)
                highlightLargestTile();
            else {
                for (TileAnimator anim: getZoneTiles(p)) {
                    if (p == seat)
                        anim.setEnabled(seat != 0 || engine.canPlay(
                                anim.board));
                    else
                        anim.setEnabled(false);
                }
            }
        }

        this.inputEnabled = seat == 0;
        this.invalidate();
    }

    /**
     * Show moves played by opponent, setup initial state based on conditions
     */
    public final void applyState(GameState state) {

        // A change in player count re-lays the zones first, even before measurement, where
        // layoutBoard returns early on zero size.
        if (this.layoutMode != state.playerCount) {
            this.layoutMode = state.playerCount;
            this.layoutBoard(this.layoutMode, this.getWidth(), this.getHeight());
        }

        if (!sizeReady) {
            this.pendingState = state;
            return;
        }

        // playerTurn is updated before any branch, because updateTurn, autoPlay and the deal read
        // it.
        playerTurn = state.round == 1;

        if (BitUtil.matches(state.mode, 3)) {
            // Each of the first three branches clears queued Handler tasks, so delayed animations
            // from an earlier state never run on the rebuilt zones.
            handler.removeCallbacksAndMessages(null);
            resetBoard(state);
            updateTurn(state.turn);

        } else if (BitUtil.matches(state.mode, 5)) {
            handler.removeCallbacksAndMessages(null);
            resetBoard(state);
            // After the rebuild the opponents' faces are revealed from hands, and turns are
            // enabled again only when hasOpponentHands is false.
            applyBoardTiles(state.hands);

            if (!state.hasOpponentHands)
                updateTurn(state.turn);

        } else if (BitUtil.matches(state.mode, 4)) {
            handler.removeCallbacksAndMessages(null);
            // Deal branch: the zones are emptied here rather than through resetBoard, the engine
            // keeps no moves, and the stock gets 28 face-down tiles whatever deckSize is.
            boolean five = state.allFive;

            engine.reset(five);

            for (Pair<Rect, ArrayList<TileAnimator>> z: zones)
                z.second.clear();

            targets = null;
            selectedTile = null;

            // fill the stock and deal from it
            DominoTile back = DominoTile.fromCode(-1);

            for (int c = 0; c < 28; ++c)
                getZoneTiles(4).add(new TileAnimator(back));

            layoutZone(4, false);
            invalidate();

            int[] h = state.hands[0];
            // first is a random seat from 0 to playerCount - 1; DealTask receives it with the
            // other values in the same order as animateDeal's parameters.
            int nextSeat = state.turn, max = state.playerCount,
                    first = (int) Math.round(Math.random() * (state.playerCount - 1));

            // One task per local tile, 200 ms apart: a 7-tile hand is queued at 0, 200, up to 1200
            // ms, and only the final task carries last = true.
            for (int c = 0; c < h.length; ++c) {

                boolean last = c == h.length - 1;
                DominoTile moveTo = DominoTile.fromCode(h[c]);
                handler.postDelayed(new DealTask(this, max, first, moveTo, c, h,
                        last, nextSeat), c * 200);
            }

        } else {
            // Incremental branch: the current zones are kept only if they agree with the state,
            // checked as stock size and engine history, then the local hand, then each opponent's
            // count; any mismatch leads to resetBoard.
            boolean player = false, sync = state.deckSize == getZoneTiles(4).size()
                    && engine.matchesHistory(state.allFive, state.moves);

            if (sync) {

                if (state.nextSeat() == 0) {
                    // When the local seat is next, its hand must equal the state's hand minus the
                    // trailing drawCount codes, in the same order.
                    int[] h = state.hands[0];
                    if (state.nextSeat() == 0) {
                        if (state.drawCount > 0)
                            h = Arrays.copyOfRange(h, 0, h.length - state.drawCount);
                    }
                    player = matchesHand(h, getZoneTiles(0));

                } else if (state.actor == 0) {

                    // When the local seat acted, each state tile must still be in zone 0 in any
                    // order; extra tiles in the zone, such as the one the mode 1 branch below
                    // removes, are not counted against it.
                    for (int ti: state.hands[0]) {
                        DominoTile tile = DominoTile.fromCode(ti);
                        boolean match = false;

                        for (TileAnimator p: getZoneTiles(0)) {

                            if (Objects.equals(p.board, tile)) {
                                match = true;
                                break;
                            }
                        }

                        if (!match) {
                            sync = false;
                            break;
                        }
                    }

                    if (sync) player = true;

                } else {
                    // In every other case an exact, order-sensitive match is required.
                    sync = matchesHand(state.hands[0], getZoneTiles(0));
                    if (sync) player = true;
                }
            }

            // check all hand counts
            if (sync) {

                // Counts are compared only for the zones a player count uses: zone 2 for two
                // players, zones 1 and 2 for three, zones 1 to 3 for four; any other count leaves
                // sync as it was.
                if (state.playerCount == 2)
                    sync = state.handCounts[2] == getZoneTiles(2).size();
                else if (state.playerCount == 3)
                    sync = state.handCounts[2] == getZoneTiles(2).size()
                            && state.handCounts[1] == getZoneTiles(1).size();
                else if (state.playerCount == 4)
                    sync = state.handCounts[2] == getZoneTiles(2).size()
                            && state.handCounts[1] == getZoneTiles(1).size()
                            && state.handCounts[3] == getZoneTiles(3).size();
            }

            player = sync && player;

            // player is true only when every check passed; otherwise queued tasks are dropped and
            // the table is rebuilt from the state.
            if (!player) {
                handler.removeCallbacksAndMessages(null);
                resetBoard(state);
            }

            // Animates the move in autoMove, whose index 0 is the played tile code and index 2 the
            // side. draw lists the tiles the next seat drew: real codes when that is the local
            // seat, -1 for each tile otherwise.
            if (BitUtil.matches(state.mode, 1)) {
                state.nextSeat();
                int[] draw;

                if (state.nextSeat() == 0) {

                    if (state.nextSeat() != 0)
                        draw = null;
                    else if (state.drawCount > 0) {
                        // A 9-code hand with drawCount 2 gives its last 2 codes.
                        draw = state.hands[0];
                        draw = Arrays.copyOfRange(draw, draw.length - state.drawCount, draw.length);

                    } else draw = new int[0];
                }
                else {
                    draw = new int[state.drawCount];
                    Arrays.fill(draw, -1);
                }

                int seat_el = state.actor;
                int[] autoMove = state.autoMove;
                int seat = state.nextSeat();

                DominoTile move = DominoTile.fromCode(autoMove[0]);

                if (autoMove[1] >= 0)
                    DominoTile.fromCode(autoMove[1]);

                TileAnimator animator = null;

                int turn = autoMove[2];

                // The played tile leaves the actor's zone: the local seat gives up the animator
                // holding that face, while other seats give up the one ImageLoadOptions.fromEnd
                // returns, which then takes the face.
                ArrayList<TileAnimator> zone = getZoneTiles(seat_el);

                if (seat_el == 0) {

                    for (TileAnimator a : zone) {
                        if (Objects.equals(a.board, move)) {
                            animator = a;
                            zone.remove(a);
                            break;
                        }
                    }

                } else {
                    animator = (TileAnimator) ImageLoadOptions.fromEnd(zone, 1);
                    zone.remove(animator);
                }

                final TileAnimator autoTile = animator;

                // When no animator is found, nothing moves and the engine does not record the move
                // here.
                if (autoTile != null) {
                    autoTile.board = move;
                    autoTile.setEnabled(true);

                    // move the played tile onto the board
                    getZoneTiles(5).add(autoTile);
                    engine.addTile(turn, move);
                    layoutZone(seat_el, true);
                    layoutZone(5, true);
                    notifyListener(3);
                    invalidate();
                }

                // Drawn tiles are queued 300 ms apart from 300 ms on, so 3 draws run at 300, 600
                // and 900 ms; faces are passed only when the drawer is the local seat.
                if (draw != null && draw.length != 0)
                    for (int f = 0; f < draw.length; ++f) {
                        DominoTile reveal = seat == 0 ? DominoTile.fromCode(draw[f]) : null;
                        handler.postDelayed(new GenericTask(this, seat, 0, reveal),
                                (f + 1) * 300);
                    }

                // check if interaction finished
                if (state.actor == 0) {
                    targets = null;
                    selectedTile = null;
                }

            } else if (BitUtil.matches(state.mode, 2)) {

                // Mode 2 queues one ViewStateTask per drawn tile at 0, 300, 600 ms and onward.
                for (int f = 0; f < state.drawCount; ++f)
                    handler.postDelayed(new ViewStateTask(this, state, 0), f * 300);
            }

            // With opponent hands present, the reveal waits until after all draws, so 3 draws give
            // (3 + 1) * 300 = 1200 ms; otherwise the hands are applied at once.
            if (state.drawCount > 0 && state.hasOpponentHands)
                handler.postDelayed(new DispatchRunnable(8, this,
                        state), (state.drawCount + 1) * 300);
            else applyBoardTiles(state.hands);

            // Without opponent hands a final ViewStateTask follows after max(300, drawCount * 300)
            // ms: 300 ms for 0 or 1 draws, 900 ms for 3.
            if (!state.hasOpponentHands)
                handler.postDelayed(new ViewStateTask(this, state, 1), Math.max(300,
                        state.drawCount * 300));
        }
    }

    /**
     * Requires equal length and an equal tile at each position, so the same tiles in another order
     * count as a mismatch.
     */
    private static boolean matchesHand(int[] h, ArrayList list) {
        boolean player = h.length == list.size();
        if (player) {

            for (int f = 0; f < h.length; ++f) {
                // check matches
                DominoTile tile = DominoTile.fromCode(h[f]);
                if (!Objects.equals(((TileAnimator)list.get(f)).board, tile)) {
                    player = false;
                    break;
                }
            }
        }

        return player;
    }

    /**
     * Runs one round of the deal: each seat takes the last stock animator and moves it into slot c
     * of its hand over 200 ms. Slot positions repeat layoutTiles' arithmetic with h.length as the
     * count for every hand, so each hand is laid out as if it held as many tiles as the local one.
     */
    public static void animateDeal(DominoGameView view, int max, int startSeat, DominoTile moveTo, int c, int[] h, boolean last, int nextSeat) {
        // traverse all hands and move a tile from the stock to each player
        long baseTime = AnimationUtils.currentAnimationTimeMillis();
        int duration = 200;

        for (int i = 0; i < max; ++i) {
            // current placement vary accord to number of players
            int hand = max > 2 ? (startSeat + i) % max :
                    (startSeat + i) % max == 0 ? 0 : 2;

            ArrayList<TileAnimator> zone = view.getZoneTiles(4);
            TileAnimator anim = zone.get(zone.size() - 1);
            zone.remove(zone.size() - 1);
            TileLayout from = null, to = null;
            Rect target = view.getZoneRect(hand);

            // Only the local hand gets a face and sound action 1; the tile starts as a vertical
            // tile at the zone's left edge, as tall as the zone.
            if (hand == 0) {
                anim.board = moveTo;
                view.notifyListener(1);
                DominoTile s = anim.board;
                int size = view.getZoneRect(hand).height() / 2;
                from = new TileLayout(90, size, s);
                from.bounds.set(view.getZoneRect(hand).left, view.getZoneRect(hand).top,
                        view.getZoneRect(hand).left + view.getZoneRect(hand).height() / 2,
                        view.getZoneRect(hand).bottom);
                DominoTile toPt = anim.board;
                size = view.getZoneRect(hand).height() / 2;
                to = new TileLayout(90, size, toPt);

            } else if (hand == 1) {
                // Side hands start the tile from a strip at the top of their zone, as wide as the
                // zone and half as tall as it is wide.
                DominoTile s = anim.board;
                int size = view.getZoneRect(hand).width() / 2;
                from = new TileLayout(0, size, s);
                from.bounds.set(view.getZoneRect(hand).left, view.getZoneRect(hand).top,
                        view.getZoneRect(hand).width() + view.getZoneRect(hand).left,
                        view.getZoneRect(hand).top + view.getZoneRect(hand).width() / 2);
                DominoTile toPt = anim.board;
                int size2 = view.getZoneRect(hand).height() / 2;
                to = new TileLayout(0, size2, toPt);

            } else if (hand == 2) {
                DominoTile s = anim.board;
                int size = view.getZoneRect(hand).height() / 2;
                from = new TileLayout(90, size, s);
                from.bounds.set(view.getZoneRect(hand).left, view.getZoneRect(hand).top,
                        view.getZoneRect(hand).left + view.getZoneRect(hand).height() / 2,
                        view.getZoneRect(hand).bottom);
                DominoTile toPt = anim.board;
                int size2 = view.getZoneRect(hand).height() / 2;
                to = new TileLayout(90, size2, toPt);

            } else if (hand == 3) {
                DominoTile s = anim.board;
                int size = view.getZoneRect(hand).width() / 2;
                from = new TileLayout(0, size, s);
                from.bounds.set(view.getZoneRect(hand).left, view.getZoneRect(hand).top,
                        view.getZoneRect(hand).width() + view.getZoneRect(hand).left,
                        view.getZoneRect(hand).top + view.getZoneRect(hand).width() / 2);
                DominoTile toPt = anim.board;
                int size2 = view.getZoneRect(hand).height() / 2;
                to = new TileLayout(0, size2, toPt);
            }

            anim.animateTo(from, -1L);
            view.getZoneTiles(hand).add(anim);

            // final slot of the tile in its hand
            Rect actual = to.bounds;
            int tiles = h.length, margin = 0;
            Rect zone_rect = view.getZoneRect(hand);

            if (hand == 3 || hand == 1) {
                margin = view.tileSize / 10;

                int width = view.tileSize, height = view.tileSize * 2,
                        yt = zone_rect.centerY() - ((tiles - 1) * margin + tiles * width) / 2,
                        xl = zone_rect.centerX() - height / 2;

                final int index = c;

                // Slot c lies (tileSize + gap) * c below the column top; with tileSize 27, gap 2
                // and 7 tiles the top is center - 100, and slot 3 starts at center - 13.
                target = new Rect(xl, yt + (width + margin) * index, xl + height,
                        yt + width + (width + margin) * index);

            } else if (hand == 2 || hand == 0) {
                int width = 0, height = 0;

                if (hand == 0) {

                    float sizeIfOverflowed = (zone_rect.width()) /
                            (((float) tiles + 1f) * 0.1f + (float) tiles);

                    if (sizeIfOverflowed > zone_rect.height() / 2.2f) {
                        width = Math.round(zone_rect.height() / 2.2f);
                        height = width * 2;
                        margin = Math.round((zone_rect.width() - tiles * width) / (tiles + 1f));

                    } else {
                        width = Math.round(sizeIfOverflowed);
                        height = width * 2;
                        margin = width / 10;
                    }

                } else {
                    int sizeIfOverflowed = (int) Math.min(
                            (zone_rect.width()) / (((float)tiles + 1f) * 0.1f + (float)tiles),
                            zone_rect.height() / 2.2f);

                    width = sizeIfOverflowed;
                    height = width * 2;
                    margin = width / 10;
                }

                // The slot's left edge is the row's left edge plus c steps of width plus margin,
                // as layoutTiles would give for a hand of h.length tiles.
                int xl = zone_rect.centerX() - ((tiles - 1) * margin + tiles * width) / 2
                                + (width + margin) * c,
                        yt = zone_rect.centerY() - (height / 2);

                target = new Rect(xl, yt, xl + width, yt + height);
            }

            actual.set(target);
            anim.animateToWithDuration(to, baseTime, duration);
        }

        view.invalidate();

        // After the final round the next seat's tiles are enabled as updateTurn would enable them,
        // and input opens when that seat is 0.
        if (last) {

            for (int s: new int[] { 0, 2, 3, 1 } ) {
                if (s == 0 && nextSeat == 0 && view.playerTurn &&
                        view.engine.isEmptyNonSpinner())
                    view.highlightLargestTile();
                else {
                    boolean animate = nextSeat == 0;

                    for (TileAnimator anim: view.getZoneTiles(s)) {
                        if (s == nextSeat)
                            anim.setEnabled(!animate || view.engine.canPlay(
                                    anim.board));
                        else
                            anim.setEnabled(false);
                    }
                }
            }

            view.inputEnabled = nextSeat == 0;
            view.invalidate();
        }
    }

    /**
     * Passes through to the private applyBoardTiles so code outside the view can reveal opponents'
     * tiles from a state.
     */
    public static void showBoardFromState(DominoGameView view, GameState state) {
        view.applyBoardTiles(state.hands);
    }

    /**
     * setListener assigns a GameListenerBase to a field of this type, so that class has to
     * implement it.
     */
    public interface GameListener {
    }

    /**
     * Takes the last stock tile, the same end animateDeal takes from, and moves it to zone index;
     * the face is applied only when index is 0.
     */
    public static void playDrawnTile(DominoGameView view, int index, DominoTile tile) {
        view.moveTile(view.getZoneTiles(4).size() - 1, index, tile);
    }

    /**
     * Moves the last stock tile to the acting seat's zone with a null face, so an opponent's tile
     * stays face-down.
     */
    public static void playNextDrawn(DominoGameView view, GameState state) {
        view.moveTile(view.getZoneTiles(4).size() - 1, state.actor, null);
    }

    /**
     * setUiListener assigns a BoardViewListener to a field of this type, so that class has to
     * implement it.
     */
    public interface UiListener {
    }

    /**
     * The cast truncates toward zero: 20dp at density 2.625 is 52.5 and becomes 52.
     */
    private static int dpToPx(int dp, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    /**
     * Returns the live list, so a caller's add or remove changes what the view draws.
     */
    private ArrayList<TileAnimator> getZoneTiles(int index) {
        return zones[index].second;
    }

    /**
     * Returns the live Rect, which layoutBoard sets in place to define the zone.
     */
    private Rect getZoneRect(int index) {
        return zones[index].first;
    }
}
