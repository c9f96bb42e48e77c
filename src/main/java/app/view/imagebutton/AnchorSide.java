/*
 * Lists eight anchor positions, from TOP through CRECT, as enum constants.
 */
package app.view.imagebutton;

public enum AnchorSide {
	TOP,
	LEFT,
	BOTTOM,
	RIGHT,
	FRONT,
	BACK,
	CENTER,
	CRECT
}
