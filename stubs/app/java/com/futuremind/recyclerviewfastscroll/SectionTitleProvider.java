/*
 * A small stand-in written for this project for the recyclerviewfastscroll library
 * (com.futuremind.recyclerviewfastscroll), with only the members the app calls.
 */
package com.futuremind.recyclerviewfastscroll;

/**
 * Implemented by an adapter whose items FastScroller labels while its handle is dragged.
 */
public interface SectionTitleProvider {

    /**
     * Short title (for example a first letter) of the item at position.
     */
    String getSectionTitle(int position);
}
