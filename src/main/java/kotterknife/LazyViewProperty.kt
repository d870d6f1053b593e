package kotterknife

import android.support.v4.app.Fragment
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class LazyViewProperty<in T : Fragment, out V>(
    private val initializer: (T, KProperty<*>) -> V
) : ReadOnlyProperty<T, V> {

  /**
   * A sentinel is used rather than null so that a null result is cached too and is not looked up
   * again.
   */
  private var value: Any? = UninitializedValue

  /** The fragment view the value was found in; a view made again is searched again. */
  private var valueView: View? = null

  override fun getValue(
      thisRef: T, property: KProperty<*>
  ): V {
    val view = thisRef.view
    if (value == UninitializedValue || (view != null && view !== valueView)) {
      valueView = view
      value = initializer(thisRef, property)
    }
    @Suppress("UNCHECKED_CAST")
    return value as V
  }

  private object UninitializedValue
}
