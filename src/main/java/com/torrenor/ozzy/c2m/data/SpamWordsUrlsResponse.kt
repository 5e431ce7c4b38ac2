/*
 * Gson-mapped reply holding spam words and whitelisted domains, with helpers that turn them into a
 * regex or a JSON string.
 */
package com.torrenor.ozzy.c2m.data

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class SpamWordsUrlsResponse(
  @SerializedName("status")
  val status: String = "OK",
  @SerializedName("spam_words")
  val spamWords: List<String>,
  @SerializedName("white_listed_domains")
  val whiteListedDomains: List<String>,
  @SerializedName("whitelist_enabled")
  val whitelistEnabled: Boolean
) {
  /**
   * Joins the words into an alternation group and escapes dots. For example ["a.b","c"] gives
   * (a[.]b|c), and an empty list gives ().
   */
  fun getSpamWordsAsRegex(): String {
    return StringBuilder()
      .append(spamWords.joinToString(", ", "(", ")").replace(", ", "|").replace(".", "[.]")).toString()

  }
  fun getWhiteListedDomainsAsString(): String {
    return if (whitelistEnabled && whiteListedDomains != null) Gson().toJson(whiteListedDomains) else ""
  }

  fun getWhiteListedDomainsIfEnabled(): List<String>? {
    return if (whitelistEnabled) whiteListedDomains else null
  }

}
