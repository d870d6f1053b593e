package kotterknife

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class LazyViewProperty<in T, out V>(
    private val initializer: (T, KProperty<*>) -> V
) : ReadOnlyProperty<T, V> {

  /**
   * A sentinel is used rather than null so that a null result is cached too and is not looked up
   * again.
   */
  private var value: Any? = UninitializedValue

  override fun getValue(
      thisRef: T, property: KProperty<*>
  ): V {
    if (value == UninitializedValue)
      value = initializer(thisRef, property)
    @Suppress("UNCHECKED_CAST")
    return value as V
  }

  private object UninitializedValue
}
