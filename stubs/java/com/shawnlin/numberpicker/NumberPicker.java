package com.shawnlin.numberpicker;

/**
 * Stand-in for the number picker library, which isn't served: the app only declares a field of it.
 */
public class NumberPicker {
}
