package kotterknife

import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * The dialog is searched first, then the fragment view. If neither holds the ID, the first read
 * throws IllegalStateException.
 */
fun <V : View> DialogFragment.findDialogView(id: Int): ReadOnlyProperty<DialogFragment, V> =
    lazyFindView(id, dialogViewLookup)

/**
 * Reading this before the fragment has a view throws NullPointerException. The found view is
 * cached until the fragment has a new view.
 */
fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> =
    lazyFindView(id, fragmentViewLookup)

/**
 * A missing ID gives null instead of an error.
 */
fun <V : View> Fragment.bindOptionalView(id: Int): ReadOnlyProperty<Fragment, V?> =
    lazyView(id, fragmentViewLookup)

// Looks in the dialog first, then in the fragment's own view.
private val DialogFragment.dialogViewLookup: DialogFragment.(Int) -> View?
  get() = { dialog?.findViewById(it) ?: view?.findViewById(it) }

private val Fragment.fragmentViewLookup: Fragment.(Int) -> View?
  get() = { view!!.findViewById(it) }

// Fails when the view is missing.
private fun <T : Fragment, V : View> lazyFindView(
    id: Int, viewLookup: T.(Int) -> View?): ReadOnlyProperty<T, V> =
    LazyViewProperty { it: T, it_desc -> it.viewLookup(id) as V? ?: viewNotFoundError(id, it_desc) }

// Passes a missing view on unchecked.
private fun <T : Fragment, V : View> lazyView(
    id: Int, viewLookup: T.(Int) -> View?): ReadOnlyProperty<T, V?> =
    LazyViewProperty { it: T, _ -> it.viewLookup(id) as V? }

private fun viewNotFoundError(id: Int, desc: KProperty<*>): Nothing =
    throw IllegalStateException("View ID $id for '${desc.name}' not found.")
