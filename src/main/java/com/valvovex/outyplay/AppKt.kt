package com.valvovex.outyplay

import com.valvovex.outyplay.utils.Prefs

/**
 * Cached on first read; read before App.onCreate, it stays null.
 */
val prefs: Prefs? by lazy { App.prefs }
