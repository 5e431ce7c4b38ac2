/*
 * Groups the string status codes a ban appeal can report: not banned, already appealed, appeal
 * unavailable, or plus account not found.
 */
package com.torrenor.ozzy.c2m.util

class BanAppealUtil {

    companion object {
        const val BAN_APPEAL_STATUS_NOT_BANNED = "not_banned"
        const val BAN_APPEAL_STATUS_ALREADY_APPEALED = "already_appealed"
        const val BAN_APPEAL_STATUS_ERROR_APPEAL_UNAVAILABLE = "err_appeal_unavailable"
        const val BAN_APPEAL_STATUS_PLUS_ACCOUNT_NOT_FOUND = "plus_account_not_found"
    }
}
