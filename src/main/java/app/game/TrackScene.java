/*
 * Runs a timed encounter in which six tiles slide in from the right and two chains of seven
 * segments then crawl along randomly chosen waypoint paths, passing over or under the tiles. Each
 * frame, draw() moves both chains through advancePath1 and advancePath2, which flag a turn when a
 * head reaches a waypoint. After drawing, setTrackStart turns that head and its first segment, and
 * checkTurns lets each later segment take the new heading once it has passed the segment ahead.
 * isDefeated tests player attacks against the segments and player contact against tiles and
 * segments, and calls update() to spend health. When health runs out, depth drops below 20, and a
 * countdown in isDefeated plays effects and finally clears the enemy list.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * Scene with a six-tile structure and two chains of seven segments that travel along fixed
 * waypoint paths. Each hit on a segment costs health, and emptying it starts the end countdown.
 */
public class TrackScene extends ActiveSprite {

    /**
     * draw handles PHASE_INTRO, PHASE_ACTIVE and PHASE_END. It moves from intro to active once the
     * tiles reach targetX, and to end once depth falls below 20.
     */
    final static int PHASE_INTRO = 0;
    final static int PHASE_ACTIVE = 1;
    final static int PHASE_PAUSE = 2;
    final static int PHASE_WAIT = 3;
    final static int PHASE_END = 4;

    MainCanvas game;
    /**
     * During the intro the tile group is drawn at startX, which slides one pixel per frame down to
     * targetX, so 200 to 144 takes 56 frames. baseY is the vertical anchor for both the tile
     * offsets and the waypoint y values in buildPath.
     */
    int phase, startX, targetX, baseY;
    /**
     * dirN holds the direction read from the last waypoint the head reached, and setTrackStart
     * applies it after the frame's drawing. stepN is the index of the waypoint the head is making
     * for, and it stops at the path's last row.
     */
    int dir1, dir2, step1, step2;
    /**
     * Path ids run from 1 to 6 and select a table from buildPath. resetTrack2 picks pathId2 from
     * whatever pathId1 is at that moment.
     */
    int pathId1, pathId2;
    // each segment row: x, y, dx, dy, saved x, saved y, draw layer, direction
    int[][] track1 = new int[7][8];
    int[][] track2 = new int[7][8];
    /**
     * Each path row holds an x, a y and the direction the head takes on reaching that point: 0
     * left, 1 right, 2 up, 3 down.
     */
    int[][] path1, path2;
    /**
     * advancePathN sets these when its head reaches a waypoint, and draw clears them after
     * setTrackStart. The turn therefore happens only after both chains and all tiles have been
     * drawn for that frame.
     */
    boolean turned1, turned2;
    /**
     * health starts at 120 and drives the HUD bar. frameCount counts draw calls and times the
     * bubble spawns.
     */
    int health, frameCount;

    public TrackScene(MainCanvas g) {
        super(94, 32, 96);
        // game and baseY must be set before the two resets, because both resets use game.random
        // and buildPath reads baseY. resetTrack1 must also run first, since resetTrack2 picks its
        // path from pathId1.
        game = g;
        phase = 0;
        startX = 200;
        targetX = 144;
        baseY = 32;
        resetTrack1();
        resetTrack2();
        health = 120;
        // A depth of 20 marks the scene as live. Any value below 20 is read by draw and isDefeated
        // as the end countdown.
        depth = 20;
    }

    /**
     * Draws and advances the scene once per call, so the intro slide and the chain movement both
     * run at the frame rate. Bubbles and the HUD are handled in every phase.
     */
    void draw(Graphics g) {
        frameCount++;
        switch (phase) {
            case PHASE_INTRO:
                // The six tiles form three pairs, each a type-0 tile with a type-1 tile 9 pixels
                // to its right and 20 higher. The same offsets appear in PHASE_ACTIVE, in
                // PHASE_END and in the contact boxes in isDefeated, so all of them must change
                // together.
                game.drawPillar(g, startX, baseY + 20, 0);
                game.drawPillar(g, startX + 9, baseY, 1);

                game.drawPillar(g, startX + 7, baseY + 40, 0);
                game.drawPillar(g, startX + 16, baseY + 20, 1);

                game.drawPillar(g, startX + 12, baseY - 10, 0);
                game.drawPillar(g, startX + 21, baseY - 30, 1);

                // The frame that finds startX equal to targetX switches to PHASE_ACTIVE, and from
                // the next frame the tiles are drawn at targetX.
                if (startX > targetX) startX--;
                else phase = PHASE_ACTIVE;
                break;

            case PHASE_ACTIVE:
                game.drawPillar(g, targetX, baseY + 20, 0);
                // Each head is drawn between the tile draws that match its layer (track[0][6]).
                // Layer 0 goes over the first tile, layer 1 over the first three, and layer 2 over
                // the first five. The layers are read once, so a chain that changes layer while it
                // moves is not moved again in the same frame.
                int layer1 = track1[0][6], layer2 = track2[0][6];
                if (layer1 == 0) advancePath1(g, track1);
                if (layer2 == 0) advancePath2(g, track2);

                game.drawPillar(g, targetX + 9, baseY, 1);
                game.drawPillar(g, targetX + 7, baseY + 40, 0);

                if (layer1 == 1) advancePath1(g, track1);
                if (layer2 == 1) advancePath2(g, track2);

                game.drawPillar(g, targetX + 16, baseY + 20, 1);
                game.drawPillar(g, targetX + 12, baseY - 10, 0);

                if (layer1 == 2) advancePath1(g, track1);
                if (layer2 == 2) advancePath2(g, track2);

                game.drawPillar(g, targetX + 21, baseY - 30, 1);

                // setTrackStart reads the head's old heading from track1[0][7] before replacing
                // it, so it must run before checkTurns compares segment headings.
                if (turned1) {
                    setTrackStart(track1, dir1);
                    turned1 = false;
                }
                // checkTurns runs every frame, not only on turn frames, because later segments
                // reach the turning point several frames after the head.
                checkTurns(track1);

                if (turned2) {
                    setTrackStart(track2, dir2);
                    turned2 = false;
                }
                checkTurns(track2);
                break;

            // PHASE_END draws the tiles without calling advancePath, so the chains disappear and
            // stop moving once the countdown begins.
            case PHASE_END:
                game.drawPillar(g, targetX, baseY + 20, 0);
                game.drawPillar(g, targetX + 9, baseY, 1);
                game.drawPillar(g, targetX + 7, baseY + 40, 0);
                game.drawPillar(g, targetX + 16, baseY + 20, 1);
                game.drawPillar(g, targetX + 12, baseY - 10, 0);
                game.drawPillar(g, targetX + 21, baseY - 30, 1);
                break;
        }

        // update() sets depth to 19 when health runs out, and isDefeated keeps lowering
        // it, so the scene stays in PHASE_END from then on.
        if (depth < 20) phase = PHASE_END;

        // (nextInt() & 2) is 0 or 2, so the bubble appears at y 68 or 100. Its x is scene x 176,
        // the chains' start x, converted to shared coordinates. Because frameCount is incremented
        // first, the first bubble comes on the 600th call, whatever the phase.
        if (frameCount % 600 == 0 && frameCount != 0) {
            game.addEnemy(new Bubble(
                game.player.scrollLimit - 32 + 176,
                (game.random.nextInt() & 2) * 16 + 68, 111, game, 6));
        }

        // Colour 0 is black, so the filled strip starts at x 145 and widens from the left as
        // health drops.
        g.drawImage(MainCanvas.hudIcon, 144, 1, 0);
        g.setColor(0);
        // (20 * health) is divided before the subtraction. At health 90 that gives 1800 / 120
        // = 15, so the filled width is 5. It is 0 at 120 and 20 at 0.
        g.fillRect(145, 2, 20 - (20 * health / 120), 6);
    }

    /**
     * Draws and moves every segment of chain 1 by its own dx and dy. The head passes its direction
     * as the last drawTwinCar argument, and body segments pass 8. The head is matched against
     * waypoint step1 by exact equality, so its 2-pixel steps must land exactly on each waypoint.
     */
    void advancePath1(Graphics g, int[][] trk) {
        for (int i = 0; i < 7; i++) {
            if (i == 0) game.drawTwinCar(g, trk[i][0], trk[i][1], trk[0][7]);
            else game.drawTwinCar(g, trk[i][0], trk[i][1], 8);
            trk[i][0] += trk[i][2];
            trk[i][1] += trk[i][3];

            // This test runs after every segment's move. Once a middle waypoint matches, step1
            // moves on, so that waypoint matches only once. The last waypoint does not advance
            // step1, so it matches in each remaining pass of that frame, which only repeats the
            // same assignments.
            if (trk[0][0] == path1[step1][0] && trk[0][1] == path1[step1][1]) {
                dir1 = path1[step1][2];
                // step1 stops at the last index, which keeps path1[step1] inside the array.
                if (step1 < path1.length - 1) step1++;
                // The layer is set as soon as step1 reaches the last row, which happens on
                // arriving at the second-to-last waypoint. It comes from the last row's y: with
                // baseY 32, y 59 or 56 gives layer 0, 79 gives layer 1 and 26 gives layer 2. Every
                // table's last y is one of these.
                if (step1 == path1.length - 1) {
                    if (path1[step1][1] == baseY + 26 + 1 || path1[step1][1] == baseY + 26 - 2) {
                        trk[0][6] = 0;
                    }
                    else if (path1[step1][1] == baseY + 26 + 20 + 1) {
                        trk[0][6] = 1;
                    }
                    else if (path1[step1][1] == baseY + 26 - 30 - 2) {
                        trk[0][6] = 2;
                    }
                }
                turned1 = true;
            }
        }
        // Every path's last row turns the head right (direction 1), so after the last waypoint the
        // head moves right until x passes 240, and the chain is then rebuilt on a new path.
        if (trk[0][0] > 240) resetTrack1();
    }

    /**
     * Works like advancePath1 for chain 2, using path2, step2, dir2 and turned2. The head's
     * drawTwinCar argument is its direction plus 4, which gives 4 to 7 instead of 0 to 3.
     */
    void advancePath2(Graphics g, int[][] trk) {
        for (int i = 0; i < 7; i++) {
            if (i == 0) game.drawTwinCar(g, trk[i][0], trk[i][1], trk[0][7] + 4);
            else game.drawTwinCar(g, trk[i][0], trk[i][1], 8);
            trk[i][0] += trk[i][2];
            trk[i][1] += trk[i][3];

            if (trk[0][0] == path2[step2][0] && trk[0][1] == path2[step2][1]) {
                dir2 = path2[step2][2];
                if (step2 < path2.length - 1) step2++;
                if (step2 == path2.length - 1) {
                    if (path2[step2][1] == baseY + 26 + 1 || path2[step2][1] == baseY + 26 - 2) {
                        trk[0][6] = 0;
                    }
                    else if (path2[step2][1] == baseY + 26 + 20 + 1) {
                        trk[0][6] = 1;
                    }
                    else if (path2[step2][1] == baseY + 26 - 30 - 2) {
                        trk[0][6] = 2;
                    }
                }
                turned2 = true;
            }
        }
        if (trk[0][0] > 240) resetTrack2();
    }

    /**
     * Segments 2 to 6 each follow the segment ahead. Once a segment has gone past the one ahead
     * along its own heading (smaller x for left, larger x for right, smaller y for up, larger y
     * for down), it takes that heading and is placed 12 pixels behind it. Segment 1 is skipped
     * because setTrackStart turns it together with the head.
     */
    void checkTurns(int[][] trk) {
        for (int i = 2; i < 7; i++) {
            switch (trk[i][7]) {
                case 0:
                    // Example on path 1: at the first turn, segment 1 is at x 73 heading down and
                    // segment 2 is at x 85 heading left. After seven 2-pixel steps segment 2 is at
                    // 71, which is below 73, so it turns down and is placed at x 73, 12 pixels
                    // above segment 1.
                    if (trk[i][0] < trk[i - 1][0]) {
                        trk[i][7] = trk[i - 1][7];
                        linkSegment(i, trk);
                    }
                    break;
                case 1:
                    if (trk[i][0] > trk[i - 1][0]) {
                        trk[i][7] = trk[i - 1][7];
                        linkSegment(i, trk);
                    }
                    break;
                case 2:
                    if (trk[i][1] < trk[i - 1][1]) {
                        trk[i][7] = trk[i - 1][7];
                        linkSegment(i, trk);
                    }
                    break;
                case 3:
                    if (trk[i][1] > trk[i - 1][1]) {
                        trk[i][7] = trk[i - 1][7];
                        linkSegment(i, trk);
                    }
                    break;
            }
        }
    }

    /**
     * Turns the head and segment 1 to dir. The loop first pushes segments 1 to 6 ten pixels
     * further along the old heading, and it must run before the switch, because the switch
     * overwrites trk[0][7], the value the loop reads. The head is then placed ahead of segment 1,
     * 13 pixels ahead for left and up and 10 for right and down, with a 1-pixel sideways offset.
     */
    void setTrackStart(int[][] trk, int dir) {
        for (int i = 1; i < 7; i++) {
            if (trk[0][7] == 2) trk[i][1] -= 10;
            else if (trk[0][7] == 3) trk[i][1] += 10;
            else if (trk[0][7] == 0) trk[i][0] -= 10;
            else if (trk[0][7] == 1) trk[i][0] += 10;
        }

        switch (dir) {
            case 0:
                trk[0][0] = trk[1][0] - 13;
                trk[0][1] = trk[1][1] - 1;
                for (int i = 0; i < 2; i++) {
                    trk[i][7] = dir;
                    trk[i][2] = -2;
                    trk[i][3] = 0;
                    trk[i][4] = trk[i][0];
                    trk[i][5] = trk[i][1];
                }
                break;
            case 1:
                trk[0][0] = trk[1][0] + 10;
                trk[0][1] = trk[1][1] - 1;
                for (int i = 0; i < 2; i++) {
                    trk[i][7] = dir;
                    trk[i][2] = 2;
                    trk[i][3] = 0;
                    trk[i][4] = trk[i][0];
                    trk[i][5] = trk[i][1];
                }
                break;
            case 2:
                trk[0][0] = trk[1][0] - 1;
                trk[0][1] = trk[1][1] - 13;
                for (int i = 0; i < 2; i++) {
                    trk[i][7] = dir;
                    trk[i][2] = 0;
                    trk[i][3] = -2;
                    trk[i][4] = trk[i][0];
                    trk[i][5] = trk[i][1];
                }
                break;
            case 3:
                // Example on path 1: the head reaches (70, 28) heading left, with segment 1 at
                // (83, 29). The shift moves segment 1 to x 73, the head lands at (72, 39) heading
                // down, and 21 steps of 2 bring it to the next waypoint at (72, 81).
                trk[0][0] = trk[1][0] - 1;
                trk[0][1] = trk[1][1] + 10;
                for (int i = 0; i < 2; i++) {
                    trk[i][7] = dir;
                    trk[i][2] = 0;
                    trk[i][3] = 2;
                    trk[i][4] = trk[i][0];
                    trk[i][5] = trk[i][1];
                }
                break;
        }
    }

    /**
     * Gives segment i the velocity for its new direction and snaps it 12 pixels behind segment i-1
     * on that heading. It shares segment i-1's x for up and down and its y for left and right, and
     * then copies the new position into columns 4 and 5.
     */
    void linkSegment(int i, int[][] trk) {
        switch (trk[i][7]) {
            case 0:
                trk[i][2] = -2;
                trk[i][3] = 0;
                trk[i][0] = trk[i - 1][0] + 12;
                trk[i][1] = trk[i - 1][1];
                break;
            case 1:
                trk[i][2] = 2;
                trk[i][3] = 0;
                trk[i][0] = trk[i - 1][0] - 12;
                trk[i][1] = trk[i - 1][1];
                break;
            case 2:
                trk[i][2] = 0;
                trk[i][3] = -2;
                trk[i][0] = trk[i - 1][0];
                trk[i][1] = trk[i - 1][1] + 12;
                break;
            case 3:
                trk[i][2] = 0;
                trk[i][3] = 2;
                trk[i][0] = trk[i - 1][0];
                trk[i][1] = trk[i - 1][1] - 12;
                break;
        }
        trk[i][4] = trk[i][0];
        trk[i][5] = trk[i][1];
    }

    /**
     * Builds all six waypoint tables on every call and returns the one for id; any id outside 1 to
     * 6 gets table 4. Tables 1 and 2 have 10 rows, tables 3 and 6 have 12, table 4 has 16 and
     * table 5 has 14.
     */
    int[][] buildPath(int id) {
        int[][] p1 = new int[10][3];
        int[][] p2 = new int[10][3];
        int[][] p3 = new int[12][3];
        int[][] p4 = new int[16][3];
        int[][] p5 = new int[14][3];
        int[][] p6 = new int[12][3];

        // Each row after the first must lie on the head's line after setTrackStart repositions it,
        // at an even distance, or the exact match never fires. Every first-row x lies an even
        // distance from 176 and 196, the two start x values. Every first-row y is one of the
        // values the resets test to pick a draw layer.
        p1[0][0] = 70;
        p1[0][1] = baseY + 26 - 30;
        p1[0][2] = 3;

        p1[1][0] = 72;
        p1[1][1] = 81;
        p1[1][2] = 0;

        p1[2][0] = 10;
        p1[2][1] = 80;
        p1[2][2] = 2;

        p1[3][0] = 12;
        p1[3][1] = 20;
        p1[3][2] = 1;

        p1[4][0] = 51;
        p1[4][1] = 22;
        p1[4][2] = 3;

        p1[5][0] = 50;
        p1[5][1] = 101;
        p1[5][2] = 1;

        p1[6][0] = 121;
        p1[6][1] = 100;
        p1[6][2] = 2;

        p1[7][0] = 120;
        p1[7][1] = 20;
        p1[7][2] = 0;

        p1[8][0] = 0;
        p1[8][1] = 22;
        p1[8][2] = 3;

        p1[9][0] = 2;
        p1[9][1] = baseY + 26 + 20 + 1;
        p1[9][2] = 1;

        p2[0][0] = 10;
        p2[0][1] = baseY + 26 - 30;
        p2[0][2] = 3;

        p2[1][0] = 12;
        p2[1][1] = 91;
        p2[1][2] = 1;

        p2[2][0] = 81;
        p2[2][1] = 90;
        p2[2][2] = 2;

        p2[3][0] = 80;
        p2[3][1] = 20;
        p2[3][2] = 0;

        p2[4][0] = 40;
        p2[4][1] = 22;
        p2[4][2] = 3;

        p2[5][0] = 42;
        p2[5][1] = 99;
        p2[5][2] = 1;

        p2[6][0] = 131;
        p2[6][1] = 98;
        p2[6][2] = 2;

        p2[7][0] = 130;
        p2[7][1] = 18;
        p2[7][2] = 0;

        p2[8][0] = 10;
        p2[8][1] = 20;
        p2[8][2] = 3;

        p2[9][0] = 12;
        p2[9][1] = baseY + 26 + 1;
        p2[9][2] = 1;

        p3[0][0] = 50;
        p3[0][1] = baseY + 26;
        p3[0][2] = 2;

        p3[1][0] = 52;
        p3[1][1] = 10;
        p3[1][2] = 0;

        p3[2][0] = 0;
        p3[2][1] = 12;
        p3[2][2] = 3;

        p3[3][0] = 2;
        p3[3][1] = 101;
        p3[3][2] = 1;

        p3[4][0] = 81;
        p3[4][1] = 100;
        p3[4][2] = 2;

        p3[5][0] = 80;
        p3[5][1] = 20;
        p3[5][2] = 0;

        p3[6][0] = 20;
        p3[6][1] = 22;
        p3[6][2] = 3;

        p3[7][0] = 22;
        p3[7][1] = 99;
        p3[7][2] = 1;

        p3[8][0] = 101;
        p3[8][1] = 98;
        p3[8][2] = 2;

        p3[9][0] = 100;
        p3[9][1] = 30;
        p3[9][2] = 0;

        p3[10][0] = 40;
        p3[10][1] = 32;
        p3[10][2] = 3;

        p3[11][0] = 40;
        p3[11][1] = baseY + 26 + 20 + 1;
        p3[11][2] = 1;

        p4[0][0] = -2;
        p4[0][1] = baseY + 26;
        p4[0][2] = 3;

        p4[1][0] = 0;
        p4[1][1] = 101;
        p4[1][2] = 1;

        p4[2][0] = 81;
        p4[2][1] = 100;
        p4[2][2] = 2;

        p4[3][0] = 80;
        p4[3][1] = 10;
        p4[3][2] = 0;

        p4[4][0] = 40;
        p4[4][1] = 12;
        p4[4][2] = 3;

        p4[5][0] = 42;
        p4[5][1] = 81;
        p4[5][2] = 0;

        p4[6][0] = -2;
        p4[6][1] = 80;
        p4[6][2] = 2;

        p4[7][0] = 0;
        p4[7][1] = 20;
        p4[7][2] = 1;

        p4[8][0] = 71;
        p4[8][1] = 22;
        p4[8][2] = 3;

        p4[9][0] = 70;
        p4[9][1] = 91;
        p4[9][2] = 0;

        p4[10][0] = 20;
        p4[10][1] = 90;
        p4[10][2] = 2;

        p4[11][0] = 22;
        p4[11][1] = 18;
        p4[11][2] = 1;

        p4[12][0] = 131;
        p4[12][1] = 20;
        p4[12][2] = 3;

        p4[13][0] = 130;
        p4[13][1] = 101;
        p4[13][2] = 0;

        p4[14][0] = 50;
        p4[14][1] = 100;
        p4[14][2] = 2;

        p4[15][0] = 50;
        p4[15][1] = baseY + 26 - 30 - 2;
        p4[15][2] = 1;

        p5[0][0] = 60;
        p5[0][1] = baseY + 26 + 20;
        p5[0][2] = 2;

        p5[1][0] = 62;
        p5[1][1] = 10;
        p5[1][2] = 0;

        p5[2][0] = -2;
        p5[2][1] = 12;
        p5[2][2] = 3;

        p5[3][0] = 0;
        p5[3][1] = 101;
        p5[3][2] = 1;

        p5[4][0] = 41;
        p5[4][1] = 100;
        p5[4][2] = 2;

        p5[5][0] = 40;
        p5[5][1] = 10;
        p5[5][2] = 1;

        p5[6][0] = 81;
        p5[6][1] = 12;
        p5[6][2] = 3;

        p5[7][0] = 80;
        p5[7][1] = 101;
        p5[7][2] = 0;

        p5[8][0] = 0;
        p5[8][1] = 100;
        p5[8][2] = 2;

        p5[9][0] = 2;
        p5[9][1] = 18;
        p5[9][2] = 1;

        p5[10][0] = 125;
        p5[10][1] = 20;
        p5[10][2] = 3;

        p5[11][0] = 124;
        p5[11][1] = 101;
        p5[11][2] = 0;

        p5[12][0] = 20;
        p5[12][1] = 100;
        p5[12][2] = 2;

        p5[13][0] = 20;
        p5[13][1] = baseY + 26 - 30 - 2;
        p5[13][2] = 1;

        p6[0][0] = -2;
        p6[0][1] = baseY + 26 + 20;
        p6[0][2] = 2;

        p6[1][0] = 0;
        p6[1][1] = 10;
        p6[1][2] = 1;

        p6[2][0] = 81;
        p6[2][1] = 12;
        p6[2][2] = 3;

        p6[3][0] = 80;
        p6[3][1] = 51;
        p6[3][2] = 0;

        p6[4][0] = -2;
        p6[4][1] = 50;
        p6[4][2] = 3;

        p6[5][0] = 0;
        p6[5][1] = 101;
        p6[5][2] = 1;

        p6[6][0] = 51;
        p6[6][1] = 100;
        p6[6][2] = 2;

        p6[7][0] = 50;
        p6[7][1] = 30;
        p6[7][2] = 1;

        p6[8][0] = 131;
        p6[8][1] = 32;
        p6[8][2] = 3;

        p6[9][0] = 130;
        p6[9][1] = 97;
        p6[9][2] = 0;

        p6[10][0] = 10;
        p6[10][1] = 96;
        p6[10][2] = 2;

        p6[11][0] = 12;
        p6[11][1] = baseY + 26 - 2;
        p6[11][2] = 1;

        switch (id) {
            case 1: return p1;
            case 2: return p2;
            case 3: return p3;
            case 4: return p4;
            case 5: return p5;
            case 6: return p6;
        }
        return p4;
    }

    void resetTrack1() {
        // nextInt() % 6 lies between -5 and 5, so Math.abs gives 0 to 5 and the id is 1 to 6.
        pathId1 = Math.abs(game.random.nextInt() % 6) + 1;
        path1 = buildPath(pathId1);

        turned1 = false;
        step1 = 0;

        // Only y is taken from row 0. The head starts at x 176 and travels left until it reaches
        // row 0's x.
        track1[0][1] = path1[step1][1];
        track1[0][0] = 176;

        // The start layer follows the first row's y. With baseY 32, y 58 gives layer 0, 78 or 79
        // gives layer 1 and 28 gives layer 2, which covers every table's first y.
        if (track1[0][1] == baseY + 26) {
            track1[0][6] = 0;
        }
        else if (track1[0][1] == baseY + 26 + 20 + 1 || track1[0][1] == baseY + 26 + 20) {
            track1[0][6] = 1;
        }
        else if (track1[0][1] == baseY + 26 - 30) {
            track1[0][6] = 2;
        }

        track1[0][2] = -2;
        track1[0][3] = 0;
        track1[0][4] = track1[0][0];
        track1[0][5] = track1[0][1];
        track1[0][7] = 0;

        for (int i = 1; i < 7; i++) {
            // The segments trail to the head's right at 13, 25 and so on up to 73 pixels, all 1
            // pixel lower than the head and all heading left with it.
            track1[i][0] = track1[0][0] + 13 + ((i - 1) * 12);
            track1[i][1] = track1[0][1] + 1;
            track1[i][2] = -2;
            track1[i][3] = 0;
            track1[i][4] = track1[i][0];
            track1[i][5] = track1[i][1];
            track1[i][7] = 0;
        }
    }

    /**
     * abs(nextInt() % 9) is 0 to 8, and dividing by 3 gives 0, 1 or 2. No choice list in the
     * switch includes the case's own pathId1, so when the choice is made, pathId2 always differs
     * from pathId1.
     */
    void resetTrack2() {
        int rnd;

        switch (pathId1) {
            case 1:
                rnd = Math.abs(game.random.nextInt() % 9) / 3;
                if (rnd == 0) pathId2 = 4;
                else if (rnd == 1) pathId2 = 5;
                else if (rnd == 2) pathId2 = 6;
                break;
            case 2:
                rnd = Math.abs(game.random.nextInt() % 9) / 3;
                if (rnd == 0) pathId2 = 3;
                else if (rnd == 1) pathId2 = 4;
                else if (rnd == 2) pathId2 = 5;
                break;
            case 3:
                rnd = Math.abs(game.random.nextInt() % 9) / 3;
                if (rnd == 0) pathId2 = 4;
                else if (rnd == 1) pathId2 = 5;
                else if (rnd == 2) pathId2 = 6;
                break;
            case 4: case 5:
                rnd = Math.abs(game.random.nextInt() % 9) / 3;
                if (rnd == 0) pathId2 = 1;
                else if (rnd == 1) pathId2 = 2;
                else if (rnd == 2) pathId2 = 3;
                break;
            case 6:
                rnd = Math.abs(game.random.nextInt() % 9) / 3;
                if (rnd == 0) pathId2 = 1;
                else if (rnd == 1) pathId2 = 3;
                else if (rnd == 2) pathId2 = 4;
                break;
        }

        path2 = buildPath(pathId2);

        turned2 = false;
        step2 = 0;

        track2[0][1] = path2[step2][1];
        // Chain 2 starts 20 pixels further right than chain 1, at x 196. The rest of the setup
        // matches resetTrack1.
        track2[0][0] = 196;

        if (track2[0][1] == baseY + 26) {
            track2[0][6] = 0;
        }
        else if (track2[0][1] == baseY + 26 + 20 + 1 || track2[0][1] == baseY + 26 + 20) {
            track2[0][6] = 1;
        }
        else if (track2[0][1] == baseY + 26 - 30) {
            track2[0][6] = 2;
        }

        track2[0][2] = -2;
        track2[0][3] = 0;
        track2[0][4] = track2[0][0];
        track2[0][5] = track2[0][1];
        track2[0][7] = 0;

        for (int i = 1; i < 7; i++) {
            track2[i][0] = track2[0][0] + 13 + ((i - 1) * 12);
            track2[i][1] = track2[0][1] + 1;
            track2[i][2] = -2;
            track2[i][3] = 0;
            track2[i][4] = track2[i][0];
            track2[i][5] = track2[i][1];
            track2[i][7] = 0;
        }
    }

    /**
     * Runs the scene's per-frame checks and returns false on every path. It first publishes chain
     * 1's head as posX and posY. It then either advances the end countdown or, while depth is at
     * least 20, tests attacks and contact.
     */
    boolean isDefeated() {
        boolean hit = false;

        int x = track1[0][0];
        int y = track1[0][1];

        // Adding scrollLimit - 32 converts this scene's screen x into the coordinates used for the
        // player and effects.
        posX = x + game.player.scrollLimit - 32;
        posY = y;

        // The countdown starts at 19 and drops by 1 on each call. Effects burst over the tiles
        // whenever depth is a multiple of 3, first at 18, and depth reaches 0 on the 19th call
        // after health ran out.
        if (depth < 20) {
            depth--;

            if (depth % 3 == 0) {
                game.spawnEffect(targetX + game.player.scrollLimit - 32 + 9, baseY, 0, 2);
                game.spawnEffect(targetX + game.player.scrollLimit - 32 + 17, baseY + 9, 0, 2);
                game.spawnEffect(targetX + game.player.scrollLimit - 32 + 22, baseY - 1, 0, 2);

                game.spawnEffect(targetX + game.player.scrollLimit - 32 + 4, baseY + 36, 0, 2);
                game.spawnEffect(targetX + game.player.scrollLimit - 32 + 12, baseY + 26, 0, 2);
                game.spawnEffect(targetX + game.player.scrollLimit - 32 + 16, baseY + 57, 0, 2);

                game.spawnEffect(targetX + game.player.scrollLimit - 32 + 12, baseY + 41, 0, 2);
                game.spawnEffect(targetX + game.player.scrollLimit - 32 + 19, baseY + 32, 0, 2);
            }
        }

        // At 0, active is set, and every non-null enemy is replaced by an effect of its own kind
        // and removed from game.enemies.
        if (depth == 0) {
            active = true;
            for (int i = 0; i < game.enemies.length; i++) {
                if (game.enemies[i] != null) {
                    game.spawnEffect(game.enemies[i].posX, game.enemies[i].posY, 0, game.enemies[i].getKind());
                    game.enemies[i] = null;
                }
            }
            return false;
        }

        // Once the countdown has started, neither hits nor contact are tested, so this method
        // never calls update() again and health does not go below 0 here.
        if (depth < 20) return false;

        // hit is OR-ed across all 14 segments, so update() runs at most once per call however many
        // segments one attack covers. Each call therefore costs at most one health point.
        for (int i = 0; i < 7; i++) {
            hit |= game.player.hitByAttack(
                track1[i][0] + game.player.scrollLimit - 32, track1[i][1],
                track1[i][0] + game.player.scrollLimit - 32 + 14,
                track1[i][1] + 14);
            hit |= game.player.hitByAttack(
                track2[i][0] + game.player.scrollLimit - 32, track2[i][1],
                track2[i][0] + game.player.scrollLimit - 32 + 14,
                track2[i][1] + 14);
        }

        // update() runs before the contact test, so the frame that empties health still checks
        // contact with the player.
        if (hit) update();

        boolean touched = false;

        // The contact boxes match the tiles drawn in draw at the same offsets from targetX and
        // baseY: type-0 tiles are 9 by 26 pixels and type-1 tiles 17 by 65. The player's box is 16
        // by 16.
        touched |= game.intersects(
            game.player.posX, game.player.posY, game.player.posX + 16, game.player.posY + 16,
            targetX + game.player.scrollLimit - 32, baseY + 20,
            targetX + game.player.scrollLimit - 32 + 9, baseY + 20 + 26);
        touched |= game.intersects(
            game.player.posX, game.player.posY, game.player.posX + 16, game.player.posY + 16,
            targetX + game.player.scrollLimit - 32 + 9, baseY,
            targetX + game.player.scrollLimit - 32 + 26, baseY + 65);

        touched |= game.intersects(
            game.player.posX, game.player.posY, game.player.posX + 16, game.player.posY + 16,
            targetX + game.player.scrollLimit - 32 + 7, baseY + 40,
            targetX + game.player.scrollLimit - 32 + 16, baseY + 40 + 26);
        touched |= game.intersects(
            game.player.posX, game.player.posY, game.player.posX + 16, game.player.posY + 16,
            targetX + game.player.scrollLimit - 32 + 16, baseY + 20,
            targetX + game.player.scrollLimit - 32 + 33, baseY + 20 + 65);

        touched |= game.intersects(
            game.player.posX, game.player.posY, game.player.posX + 16, game.player.posY + 16,
            targetX + game.player.scrollLimit - 32 + 12, baseY - 10,
            targetX + game.player.scrollLimit - 32 + 21, baseY - 10 + 26);
        touched |= game.intersects(
            game.player.posX, game.player.posY, game.player.posX + 16, game.player.posY + 16,
            targetX + game.player.scrollLimit - 32 + 21, baseY - 30,
            targetX + game.player.scrollLimit - 32 + 38, baseY - 30 + 65);

        // Segment boxes are 14 by 14, the same size used for attacks. touched is OR-ed, so takeHit
        // runs at most once per call.
        for (int i = 0; i < 7; i++) {
            touched |= game.intersects(
                game.player.posX, game.player.posY, game.player.posX + 16, game.player.posY + 16,
                track1[i][0] + game.player.scrollLimit - 32, track1[i][1],
                track1[i][0] + game.player.scrollLimit - 32 + 14,
                track1[i][1] + 14);
            touched |= game.intersects(
                game.player.posX, game.player.posY, game.player.posX + 16, game.player.posY + 16,
                track2[i][0] + game.player.scrollLimit - 32, track2[i][1],
                track2[i][0] + game.player.scrollLimit - 32 + 14,
                track2[i][1] + 14);
        }

        if (touched) game.player.takeHit();
        return false;
    }

    /**
     * Each hit costs 1 of the 120 health and adds 10 points, so 120 hits end the scene.
     */
    void update() {
        health -= 1;
        game.score += 10;
        // The equality test relies on health falling by exactly 1 from 120, and on isDefeated no
        // longer calling update once depth is below 20.
        if (health == 0) {
            // 19 is the first value below 20, which starts the countdown in isDefeated and
            // switches draw to PHASE_END.
            depth = 19;
            // Chain 1's segments burst with effect kind 1 and chain 2's with kind 2, each at its
            // position in shared coordinates.
            for (int i = 0; i < 7; i++) {
                game.spawnEffect(track1[i][0] + game.player.scrollLimit - 32, track1[i][1], 0, 1);
                game.spawnEffect(track2[i][0] + game.player.scrollLimit - 32, track2[i][1], 0, 2);
            }
            return;
        }
    }

    /**
     * isDefeated passes each enemy's getKind() to spawnEffect as the effect kind. 96 is also the
     * third value this class passes to its superclass constructor.
     */
    int getKind() { return 96; }
}
