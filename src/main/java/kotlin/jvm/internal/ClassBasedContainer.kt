/*
 * Represents the declarations of a Java class when full Kotlin reflection is unavailable. Equality
 * and hashing depend only on that class, and asking for members throws.
 */
package kotlin.jvm.internal

import app.reflect.ReflectionNotAvailableError
import kotlin.SinceKotlin
import kotlin.reflect.KCallable

@SinceKotlin("1.1")
class ClassBasedContainer(
        override val jClass: Class<*>,
        private val moduleName: String
) : ClassBasedDeclarationContainer {
    override val members: Collection<KCallable<*>>
        get() = throw ReflectionNotAvailableError()

    /**
     * The module name plays no part, so containers for the same class are equal.
     */
    override fun equals(other: Any?): Boolean = other is ClassBasedContainer && jClass == other.jClass

    override fun hashCode(): Int = jClass.hashCode()

    override fun toString(): String = jClass.toString() + " (Kotlin reflection is not available)"
}
