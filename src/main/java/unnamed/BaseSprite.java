/*
 * Abstract type adding nothing to Dimens; subclasses inherit its members unchanged.
 */
package unnamed;

public abstract class BaseSprite extends Dimens {
}
