/*
 * Stand-in for the OPPO game center SDK's exit callback: the player confirmed leaving the game.
 */
package com.nearme.game.sdk.callback;

public interface GameExitCallback {
    void exitGame();
}
