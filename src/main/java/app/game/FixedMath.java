/*
 * Fixed-point trigonometry and arithmetic on 8.8 values, with angles in units where 92160 is a
 * full turn. sin, cos and tan each read one table entry per 720-unit step. mulFixed and divFixed
 * rescale by 256. atan2 inverts the tangent table with a linear scan, then uses the signs of dx
 * and dy to pick the half turn. All methods are static and share only the tables.
 */
package app.game;

public class FixedMath {
    // Tables are indexed by angle / 720 (a full turn is 92160); values are 8.8 fixed point.
    static int[] sinTable = new int[]{0, 13, 25, 38, 50, 62, 74, 86, 98, 109, 121, 132, 142, 152, 162, 172, 181, 190, 198, 206, 213, 220, 226, 231, 237, 241, 245, 248, 251, 253, 255, 256, 256, 256, 255, 253, 251, 248, 245, 241, 237, 231, 226, 220, 213, 206, 198, 190, 181, 172, 162, 152, 142, 132, 121, 109, 98, 86, 74, 62, 50, 38, 25, 13, 0, -12, -24, -37, -49, -61, -73, -85, -97, -108, -120, -131, -141, -151, -161, -171, -180, -189, -197, -205, -212, -219, -225, -230, -236, -240, -244, -247, -250, -252, -254, -255, -255, -255, -254, -252, -250, -247, -244, -240, -236, -230, -225, -219, -212, -205, -197, -189, -180, -171, -161, -151, -141, -131, -120, -108, -97, -85, -73, -61, -49, -37, -24, -12};
    static int[] cosTable = new int[]{256, 256, 255, 253, 251, 248, 245, 241, 237, 231, 226, 220, 213, 206, 198, 190, 181, 172, 162, 152, 142, 132, 121, 109, 98, 86, 74, 62, 50, 38, 25, 13, 0, -12, -24, -37, -49, -61, -73, -85, -97, -108, -120, -131, -141, -151, -161, -171, -180, -189, -197, -205, -212, -219, -225, -230, -236, -240, -244, -247, -250, -252, -254, -255, -255, -255, -254, -252, -250, -247, -244, -240, -236, -230, -225, -219, -212, -205, -197, -189, -180, -171, -161, -151, -141, -131, -120, -108, -97, -85, -73, -61, -49, -37, -24, -12, 0, 13, 25, 38, 50, 62, 74, 86, 98, 109, 121, 132, 142, 152, 162, 172, 181, 190, 198, 206, 213, 220, 226, 231, 237, 241, 245, 248, 251, 253, 255, 256};
    static int[] tanTable = new int[]{0, 13, 25, 38, 51, 64, 78, 92, 106, 121, 137, 153, 171, 190, 210, 232, 256, 282, 312, 345, 383, 427, 479, 541, 618, 715, 844, 1022, 1287, 1726, 2599, 5211, 0, -5211, -2599, -1726, -1287, -1022, -844, -715, -618, -541, -479, -427, -383, -345, -312, -282, -256, -232, -210, -190, -171, -153, -137, -121, -106, -92, -78, -64, -51, -38, -25, -13, 0, 13, 25, 38, 51, 64, 78, 92, 106, 121, 137, 153, 171, 190, 210, 232, 256, 282, 312, 345, 383, 427, 479, 541, 618, 715, 844, 1022, 1287, 1726, 2599, 5211, 0, -5211, -2599, -1726, -1287, -1022, -844, -715, -618, -541, -479, -427, -383, -345, -312, -282, -256, -232, -210, -190, -171, -153, -137, -121, -106, -92, -78, -64, -51, -38, -25, -13};

    /**
     * Truncating division picks the entry at or below the angle (1439 reads index 1), so the angle
     * must already lie within one turn; nothing wraps it here.
     */
    static int sin(int angle) {
        return sinTable[angle / 720];
    }

    static int cos(int angle) {
        return cosTable[angle / 720];
    }

    static int tan(int angle) {
        return tanTable[angle / 720];
    }

    // Integer square root by Newton iteration; -1 for negative input.
    static int sqrt(int value) {
        if (value > 0) {
            int estimate = value > 1 ? value : 1;

            int previous;
            do {
                previous = estimate;
                // Each step averages estimate and value/estimate; for 10 the estimates run 10, 5,
                // 3, 3, and the loop stops when one fails to shrink, keeping 3, the floor of the
                // root.
                estimate = (value / estimate + estimate) >> 1;
            } while(estimate < previous);

            value = previous;
        } else if (value != 0) {
            value = -1;
        }

        return value;
    }

    /**
     * 512 (2.0) times 384 (1.5) is 196608, shifted to 768 (3.0); large operands overflow the int
     * product.
     */
    static int mulFixed(int a, int b) {
        return a * b >> 8;
    }

    /**
     * Division by zero yields 0 instead of throwing; otherwise 256 / 512 becomes 65536 / 512 =
     * 128, that is 0.5.
     */
    static int divFixed(int a, int b) {
        if (b == 0) {
            return 0;
        } else {
            return (a << 8) / b;
        }
    }

    static int add(int a, int b) {
        return a + b;
    }

    static int sub(int a, int b) {
        return a - b;
    }

    static int atan2(int dx, int dy) {
        // 0 = not found, 1 = found in the tangent table, 2 = axis-aligned
        int found = 0;
        // Slope -dy/dx in 8.8; the dx == 0 case is settled by the axis branch below.
        int ratio = divFixed(-dy, dx);
        int angle = 0;

        for(int index = 0; index < 64; ++index) {
            // These checks depend only on the inputs, so they decide the result on the first pass;
            // both zero gives 69120.
            if (dx == 0) {
                if (dy < 0) {
                    angle = 23040;
                } else {
                    angle = 69120;
                }

                found = 2;
            } else if (dy == 0) {
                if (dx < 0) {
                    angle = 46080;
                } else {
                    angle = 0;
                }

                found = 2;
            }

            if (found == 0) {
                // A non-negative ratio that no pair among the first 32 entries brackets reaches
                // here and maps to 31 * 720.
                if (index == 32 && ratio >= 0) {
                    angle = 22320;
                    found = 1;
                } else if (index == 33 && ratio < 0 && ratio <= tanTable[33]) {
                    angle = 23760;
                    found = 1;
                } else if (index < 32 && ratio >= tanTable[index] && ratio <= tanTable[index + 1]) {
                    // Rounds to the nearer bracketing entry: ratio 256 is first bracketed by
                    // entries 15 and 16 (232, 256), half the gap is 12, the excess 24 is larger,
                    // so the angle is 16 * 720 = 11520.
                    if ((tanTable[index + 1] - tanTable[index]) / 2 < ratio - tanTable[index]) {
                        angle = (index + 1) * 720;
                        found = 1;
                    } else if ((tanTable[index + 1] - tanTable[index]) / 2 >= ratio - tanTable[index]) {
                        angle = index * 720;
                        found = 1;
                    }
                } else if (index >= 33 && ratio >= tanTable[index] && ratio <= tanTable[index + 1]) {
                    if ((tanTable[index] - tanTable[index + 1]) / 2 < tanTable[index] - ratio) {
                        angle = index * 720;
                        found = 1;
                    } else if ((tanTable[index] - tanTable[index + 1]) / 2 >= tanTable[index] - ratio) {
                        angle = (index + 1) * 720;
                        found = 1;
                    }
                }
            }

            // With no match in 64 passes, found stays 0 and 0 is returned.
            if (found != 0) {
                break;
            }
        }

        // The tangent fixes the angle only within a half turn; these sign patterns add one to
        // reach the opposite direction.
        if (found == 1 && (dx < 0 && dy >= 0 || dx > 0 && dy > 0)) {
            angle = add(angle, 46080);
        }

        if (angle >= 92160) {
            angle = sub(angle, 92160);
        }

        return angle;
    }
}
