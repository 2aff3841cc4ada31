// Stand-in for Material Components' swipe-to-dismiss behaviour, with its fields as the app writes them.
package com.google.android.material.behavior;

public class SwipeDismissBehavior {
    public float j; // start alpha distance
    public float k; // end alpha distance
    public int h; // swipe direction
}
