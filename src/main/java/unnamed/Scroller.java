package unnamed;

/**
 * Where the kitchen's detail lines begin in the item panel, below its grid of recipes: the list of
 * a recipe's ingredients is drawn from there.
 */
public final class Scroller {
    /**
     * One static value, so every recipe's ingredient list starts from the same place.
     */
    public static int offset;
}
