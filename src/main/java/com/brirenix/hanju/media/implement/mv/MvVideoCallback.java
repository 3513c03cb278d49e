package com.brirenix.hanju.media.implement.mv;

/**
 * The MV page's part of its player, kept by the bridge for as long as the player; the page takes
 * nothing from the player's events beyond what the bridge itself does.
 */
public class MvVideoCallback {
}
