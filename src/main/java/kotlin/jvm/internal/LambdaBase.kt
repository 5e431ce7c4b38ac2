/*
 * Base for lambdas that carry their arity; toString renders through Reflection.
 */
package kotlin.jvm.internal

import java.io.Serializable

abstract class LambdaBase<out R>(override val arity: Int): FunctionBase<R>, Serializable {
    override fun toString(): String = Reflection.renderLambdaToString(this)
}
