/*
 * Defines four delivery guarantee values, each tagged for the contracts DSL; using the enum
 * requires opting into experimental contracts.
 */
package app.delivery

import kotlin.SinceKotlin
import kotlin.contracts.ExperimentalContracts
import kotlin.internal.ContractsDsl

@SinceKotlin("1.3")
@ExperimentalContracts
@ContractsDsl
enum class DeliveryGuarantee {
    @ContractsDsl AT_MOST_ONCE,
    @ContractsDsl AT_LEAST_ONCE,
    @ContractsDsl EXACTLY_ONCE,
    @ContractsDsl UNKNOWN
}
