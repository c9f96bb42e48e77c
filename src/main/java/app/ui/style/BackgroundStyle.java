package app.ui.style;

/** The background of a choice group's popup; a group starts and is copied without one. */
public class BackgroundStyle {
}
