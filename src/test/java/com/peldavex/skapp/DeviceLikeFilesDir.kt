/*
 * Replaces Robolectric's ContextImpl shadow with one whose getFilesDir returns a digit-free copy
 * of the path when the real path contains "999". Every other ContextImpl call falls through to the
 * inherited shadow.
 */
package com.peldavex.skapp

import android.content.Context
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.io.File

/**
 * Robolectric puts each test's data folder under a random number, which may hold "999": the
 * app's clone check (Splash, Login) rejects such a path, as it would on a cloned install. Such a
 * files folder gets a device-like path instead: the same folder with its digits spelt as letters.
 * It extends Robolectric's own shadow of ContextImpl, which it replaces.
 */
@Implements(className = "android.app.ContextImpl")
class DeviceLikeFilesDir : ShadowContextImpl() {
    /**
     * Injected by Robolectric: the ContextImpl this shadow is attached to.
     */
    @RealObject
    lateinit var context: Context

    @ForType(className = "android.app.ContextImpl")
    interface ContextImplReflector {
        @Direct
        fun getFilesDir(): File
    }

    @Implementation
    protected fun getFilesDir(): File {
        val real = reflector(ContextImplReflector::class.java, context).getFilesDir()
        if (!real.path.contains("999")) return real
        // Each digit becomes the letter at that offset from 'a' ('0' to 'a' through '9' to 'j'),
        // so "1999" becomes "bjjj"; mkdirs creates that folder so callers get one that exists.
        return File(real.path.replace(Regex("[0-9]")) { ('a' + (it.value[0] - '0')).toString() }).apply { mkdirs() }
    }
}
