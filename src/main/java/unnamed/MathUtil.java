package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * Integer math of the game: angles in degrees with y pointing up, sine and cosine scaled by 1024,
 * and random numbers.
 */
public final class MathUtil {
    public static Random random = new Random();
    private static int[] sines;

    /** Builds the sine table, 0 to 90 degrees in steps of one. */
    public static void init() {
        // The table is built once, and later calls return at once.
        if (sines != null) {
            return;
        }
        int[] table = new int[91];
        for (int d = 0; d <= 90; d++) {
            // Adding 0.5 rounds to the nearest value: sin 30 gives 512.
            table[d] = (int) (Math.sin(Math.toRadians(d)) * 1024 + 0.5);
        }
        sines = table;
    }

    /** What a sliding speed is divided by to slow it each frame: a fast one loses a quarter, a slow one half. */
    public static int divisorFor(int speed) {
        // A speed of 8 loses a quarter, becoming 6. A speed of 3 loses half, becoming 2.
        return abs(speed) > 4 ? 4 : 2;
    }

    /** A region of an image, in pixels. */
    public static Image sliceImage(int x, int y, int width, int height, Image image) {
        return Image.createImage(image, x, y, width, height, 0);
    }

    public static int abs(int v) {
        return v < 0 ? -v : v;
    }

    /** Wraps an angle into 0..359. */
    public static int normalize(int degrees) {
        degrees %= 360;
        return degrees < 0 ? degrees + 360 : degrees;
    }

    public static int sin(int degrees) {
        init();
        int d = normalize(degrees);
        // Angles fold into the 0 to 90 table: 120 reads sines[60], and 210 gives -sines[30].
        if (d <= 90) {
            return sines[d];
        }
        if (d <= 180) {
            return sines[180 - d];
        }
        if (d <= 270) {
            return -sines[d - 180];
        }
        return -sines[360 - d];
    }

    public static int cos(int degrees) {
        // cos 0 = sin 90 = 1024.
        return sin(degrees + 90);
    }

    /** The direction of the vector dx, dy in degrees: 0 is right, 90 is up. */
    public static int angle(int dx, int dy) {
        // A zero vector has no direction, so 0 is returned.
        if (dx == 0 && dy == 0) {
            return 0;
        }
        init();
        int ax = abs(dx), ay = abs(dy);
        // The first-quadrant angle is where ay * cos(d) - ax * sin(d) changes sign.
        int low = 0, high = 90;
        while (low < high) {
            int mid = (low + high) / 2;
            // The long products keep large dx and dy from overflowing. The search finds the
            // smallest d where ay cos d <= ax sin d; for dx 1, dy 1 that is 45.
            if ((long) ay * sines[90 - mid] - (long) ax * sines[mid] > 0) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        int d = low;
        if (dx < 0) {
            // Mirrors into the left half, then below: dx -1, dy -1 gives 45, then 135, then -135,
            // which normalizes to 225.
            d = 180 - d;
        }
        return normalize(dy < 0 ? -d : d);
    }

    public static int distance(int x1, int y1, int x2, int y2) {
        int dx = x2 - x1, dy = y2 - y1;
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    /** 0 to n - 1; 0 when n is not positive. */
    public static int random(int n) {
        // nextInt % n lies between -(n - 1) and n - 1, and abs folds it into 0..n-1.
        return n <= 0 ? 0 : abs(random.nextInt() % n);
    }

    /** Either a or b. */
    public static int either(int a, int b) {
        return random.nextInt() % 2 == 0 ? a : b;
    }

    /** -n to n. */
    public static int randomRange(int n) {
        // randomRange(2) is random(5) - 2, which gives -2 to 2.
        return random(2 * n + 1) - n;
    }

    public static Image toImage(byte[] png) {
        return Image.createImage(png, 0, png.length);
    }
}
