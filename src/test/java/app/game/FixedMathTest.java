/*
 * Pins atan2 and sqrt to exact results; atan2 takes an x then a y offset and returns degrees times
 * 256, so 23040 is 90 degrees.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FixedMathTest {
    @Test
    public void atan2GivesTheAxesExactly() {
        assertEquals(0, FixedMath.atan2(5, 0));
        assertEquals(23040, FixedMath.atan2(0, -5));
        assertEquals(46080, FixedMath.atan2(-5, 0));
        assertEquals(69120, FixedMath.atan2(0, 5));
    }

    @Test
    public void atan2PlacesEachDiagonalInItsQuadrant() {
        // Screen y grows downward, so a negative dy points up.
        assertEquals(11520, FixedMath.atan2(3, -3));
        assertEquals(34560, FixedMath.atan2(-3, -3));
        assertEquals(57600, FixedMath.atan2(-3, 3));
        assertEquals(80640, FixedMath.atan2(3, 3));
    }

    @Test
    public void atan2ClampsSteepSlopesBesideTheQuarterTurn() {
        // About 89.4 degrees in fact, the result stops 720 units, 2.8125 degrees, short of 90; the
        // mirrored case stops as far past it.
        assertEquals(22320, FixedMath.atan2(1, -100));
        assertEquals(23760, FixedMath.atan2(-1, -100));
    }

    @Test
    public void sqrtRoundsDownAndRefusesNegatives() {
        assertEquals(3, FixedMath.sqrt(10));
        assertEquals(4, FixedMath.sqrt(16));
        assertEquals(0, FixedMath.sqrt(0));
        assertEquals(-1, FixedMath.sqrt(-4));
    }
}
