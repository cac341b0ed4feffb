package com.obbero.cloudsparetirebusiness;

import android.os.ResultReceiver;

import org.robolectric.annotation.Implements;

/**
 * Robolectric's own ResultReceiver shadow calls onReceiveResult at once on the sending thread; this
 * empty shadow restores Android's delivery through the receiver's Handler, on the main thread.
 */
@Implements(ResultReceiver.class)
public class RealResultReceiver {
}
