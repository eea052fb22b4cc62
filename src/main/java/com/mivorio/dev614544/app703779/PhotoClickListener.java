/*
 * Receives the position of a tapped index photo so that its detail screen can be opened.
 */
package com.mivorio.dev614544.app703779;

/**
 * Told when a photo of the index is tapped.
 */
public interface PhotoClickListener {
    void openDetail(int position);
}
