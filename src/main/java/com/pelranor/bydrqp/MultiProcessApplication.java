package com.pelranor.bydrqp;

import android.app.Application;

/**
 * The game's Application base, which the channel's Application extends.
 */
public class MultiProcessApplication extends Application {
}
