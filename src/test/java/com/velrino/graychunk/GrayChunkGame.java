package com.velrino.graychunk;

/**
 * The game's side of GrayChunk in tests: loads the engine stand-in (stubs/native/graychunkgame.c)
 * that receives GrayNetworkManager's native callback, and reads back what it received.
 */
final class GrayChunkGame {
    static {
        System.loadLibrary("graychunkgame");
    }

    static native String takeCalls();
}
