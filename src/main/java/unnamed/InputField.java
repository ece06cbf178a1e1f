package unnamed;

/**
 * A text field of a form.
 */
public final class InputField {
}
