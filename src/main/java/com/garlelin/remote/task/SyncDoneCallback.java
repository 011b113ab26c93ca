package com.garlelin.remote.task;

/**
 * Told when a sync ends: a positive result on success, 0 or less on failure.
 */
public interface SyncDoneCallback {

    void onCallback(int results);
}
