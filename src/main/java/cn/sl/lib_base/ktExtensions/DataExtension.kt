/*
 * Adds a value, an array or a collection into a target collection; a null target makes each call
 * do nothing.
 */
package cn.sl.lib_base.ktExtensions

fun <T> T.addTo(collection: MutableCollection<T>?) {
    collection?.add(this)
}

fun <T> Array<T>.addAllTo(collection: MutableCollection<T>?) {
    collection?.addAll(this)
}

fun <T> Collection<T>.addAllTo(collection: MutableCollection<T>?) {
    collection?.addAll(this)
}
