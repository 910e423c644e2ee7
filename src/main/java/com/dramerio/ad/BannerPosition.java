/*
 * Banner placement; AdService uses TOP only when the text after "|" is "top".
 */
package com.dramerio.ad;

public enum BannerPosition {
    TOP,
    BOTTOM
}
