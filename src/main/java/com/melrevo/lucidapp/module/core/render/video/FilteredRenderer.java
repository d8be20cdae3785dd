/*
 * Declares FilteredRenderer, an empty class with no fields or methods.
 */
package com.melrevo.lucidapp.module.core.render.video;

public class FilteredRenderer {
}
