/*
 * Immutable record of six strings (nick, password, reported nick, reported messages, o and a
 * checksum) that compares by value.
 */
package com.torrenor.ozzy.c2m.data

data class ReporUserMessage(val nick: String,
                                 val password: String,
                                 val report_nick: String,
                                 val report_messages: String,
                                 val o: String,
                                 val checksum: String)
