package com.calderix.dinozone;

import fenix.platform.android.Fenix;

// The application's activity; all behaviour comes from Fenix.
public class DinoZone extends Fenix {}
