// Stand-in for the Anko library (not served by the registry): only the helpers this app calls.
package org.jetbrains.anko

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.annotation.IdRes
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import java.io.Serializable

/**
 * A Bundle holding each pair; a value of a type a Bundle cannot hold throws.
 */
fun bundleOf(vararg params: Pair<String, Any?>): Bundle {
    val bundle = Bundle()
    for ((key, value) in params) {
        when (value) {
            null -> bundle.putSerializable(key, null)
            is Boolean -> bundle.putBoolean(key, value)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Float -> bundle.putFloat(key, value)
            is Double -> bundle.putDouble(key, value)
            is String -> bundle.putString(key, value)
            is CharSequence -> bundle.putCharSequence(key, value)
            is Bundle -> bundle.putBundle(key, value)
            is Parcelable -> bundle.putParcelable(key, value)
            is Serializable -> bundle.putSerializable(key, value)
            else -> throw IllegalArgumentException("Bundle cannot hold ${value.javaClass.name} for key $key")
        }
    }
    return bundle
}

/**
 * Starts activity T with the pairs as extras.
 */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    startActivity(Intent(this, T::class.java).putExtras(bundleOf(*params)))
}

/** Write-only: sets the image from a drawable resource. */
var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("imageResource has no getter")
    set(value) = setImageResource(value)

/** Write-only: sets the background from a drawable resource. */
var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("backgroundResource has no getter")
    @JvmName("setBackgroundResourceProperty") set(value) = setBackgroundResource(value)

/** The activity's view of that id, which must be there. */
inline fun <reified T : View> Activity.find(@IdRes id: Int): T = findViewById(id)

/** Write-only: sets the text colour from a colour resource. */
var TextView.textColorResource: Int
    get() = throw UnsupportedOperationException("textColorResource has no getter")
    set(value) = setTextColor(ContextCompat.getColor(context, value))

/**
 * Sets the background from a drawable resource; at call sites View's own method of this name is
 * the one that runs.
 */
fun View.setBackgroundResource(resId: Int) = setBackgroundResource(resId)

/** The dialog that alert builds: a platform AlertDialog with its title, buttons and cancelability. */
class AlertBuilder(context: Context) {
    private val builder = AlertDialog.Builder(context)

    var title: CharSequence
        get() = throw UnsupportedOperationException("title has no getter")
        set(value) {
            builder.setTitle(value)
        }

    var isCancelable: Boolean
        get() = throw UnsupportedOperationException("isCancelable has no getter")
        set(value) {
            builder.setCancelable(value)
        }

    fun message(message: CharSequence) {
        builder.setMessage(message)
    }

    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    fun show(): DialogInterface = builder.show()
}

/** An alert with the message, set up by init; shown by the caller's show(). */
fun Context.alert(message: CharSequence, title: CharSequence? = null, init: (AlertBuilder.() -> Unit)? = null): AlertBuilder {
    val alert = AlertBuilder(this)
    alert.message(message)
    if (title != null) {
        alert.title = title
    }
    init?.invoke(alert)
    return alert
}

/** Write-only: sets the text from a string resource. */
var TextView.textResource: Int
    get() = throw UnsupportedOperationException("textResource has no getter")
    set(value) = setText(value)

/** Sets the text colour from a colour resource (the form of textColorResource that is called). */
@JvmName("setTextColorResourceOf")
fun TextView.setTextColorResource(resId: Int) = setTextColor(ContextCompat.getColor(context, resId))

/** Sets the image from a drawable resource; at call sites ImageView's own method of this name runs. */
@JvmName("setImageResourceOf")
fun ImageView.setImageResource(resId: Int) = setImageResource(resId)
