package com.iqiyi.player.qyplayer;

/**
 * Thrown when a PumaPlayer may not be created on this device.
 */
public class CreatePumaPlayerException extends Exception {

    public CreatePumaPlayerException(String message) {
        super(message);
    }
}
