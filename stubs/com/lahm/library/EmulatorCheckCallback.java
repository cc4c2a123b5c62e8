/*
 * Stand-in for EasyProtector's emulator-check callback (com.lahm.library): told what gave an
 * emulator away.
 */
package com.lahm.library;

public interface EmulatorCheckCallback {
    void findEmulator(String emulatorInfo);
}
