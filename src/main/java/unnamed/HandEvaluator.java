package unnamed;

/**
 * Classifies card combinations. A card's rank is its value divided by 4.
 */
public final class HandEvaluator {
    public int fishCaught = 0;
    public int sharksCaught = 0;

    public static void sortBytes(byte[] array) {
        for (int i = 0; i < array.length - 1; i++) {
            for (int j = i + 1; j < array.length; j++) {
                if (array[i] > array[j]) {
                    byte temp = array[i];
                    array[i] = array[j];
                    array[j] = temp;
                }
            }
        }
    }

    /**
     * Classify the combination described by the given sequence of cards.
     * The card ordering is assumed to be ascending.
     * 
     * @return A numeric combination code, or -1 if none matches.
     */
    public static byte classifyHand(byte[] cards) {
        if (cards.length == 1) {
            return 0;
        }
        if (cards.length == 2 && (cards[0] / 4 == cards[1] / 4)) {
            return 2;
        }
        if (cards.length == 3 && (cards[0] / 4 == cards[1] / 4 && cards[1] / 4 == cards[2] / 4)) {
            return 3;
        }
        boolean threePairs = false;
        if (cards.length == 6) {
            threePairs = true;
            for (int i = 1; i < cards.length; i++) {
                if (i % 2 == 1 && cards[i - 1] / 4 != cards[i] / 4) {
                    threePairs = false;
                    break;
                } else if (i % 2 == 0 && cards[i - 1] / 4 != cards[i] / 4 - 1) {
                    threePairs = false;
                    break;
                }
            }
        }
        if (threePairs) {
            return 4;
        }
        boolean fourPairs = false;
        if (cards.length == 8) {
            fourPairs = true;
            for (int i = 1; i < cards.length; i++) {
                if (i % 2 == 1 && cards[i - 1] / 4 != cards[i] / 4) {
                    fourPairs = false;
                    break;
                } else if (i % 2 == 0 && cards[i - 1] / 4 != cards[i] / 4 - 1) {
                    fourPairs = false;
                    break;
                }
            }
        }
        if (fourPairs) {
            return 5;
        }
        if (cards.length == 4 && (cards[0] / 4 == cards[1] / 4 && cards[1] / 4 == cards[2] / 4
                && cards[2] / 4 == cards[3] / 4)) {
            return 6;
        }
        boolean straight = false;
        if (cards.length >= 3) {
            straight = true;
            for (int i = 1; i < cards.length; i++) {
                if (cards[i - 1] / 4 != cards[i] / 4 - 1) {
                    straight = false;
                    break;
                }
            }
            if (straight && cards[cards.length - 1] / 4 == 12) {
                straight = false;
            }
        }
        if (straight) {
            return 1;
        }
        return -1;
    }
}
