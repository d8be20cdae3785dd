/*
 * Selects which fragment shader LucidRenderer loads.
 */
package com.melrevo.lucidapp.module.core.render;

public enum RenderType {
    FISHEYE, EQUIRECTANGULAR
}
