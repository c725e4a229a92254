/*
 * Action names for local broadcasts that report token registration progress, shared by the sender
 * and the receivers so both match.
 */
package com.evvevan.ClassUp;

public class QuickstartPreferences {

    public static final String REGISTRATION_GENERATING = "registrationGenerating";
    public static final String REGISTRATION_READY = "registrationReady";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
