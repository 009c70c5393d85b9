package com.hitomi.cmlibrary;

/**
 * Stand-in for the circular menu library com.hitomi.cmlibrary (no registry serves it): told which sub-menu was tapped.
 */
public interface OnMenuSelectedListener {

    void onMenuSelected(int index);
}
