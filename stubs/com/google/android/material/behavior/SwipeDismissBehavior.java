// Stand-in for Material Components' swipe-to-dismiss behaviour, with its fields as the app writes them.
package com.google.android.material.behavior;

/**
 * Unlike the library's generic CoordinatorLayout behaviour, this one extends nothing.
 */
public class SwipeDismissBehavior {
    public float alphaStartSwipeDistance;
    public float alphaEndSwipeDistance;
    public int swipeDirection;
}
