package unnamed;

/**
 * Told about the screens a Screen shows.
 */
public interface ScreenListener {
}
