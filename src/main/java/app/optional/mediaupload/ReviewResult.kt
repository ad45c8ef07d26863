/*
 * Gson-mapped response carrying a single review_result flag.
 */
package app.optional.mediaupload

import com.google.gson.annotations.SerializedName

data class ReviewResult(
  @SerializedName("review_result") val reviewResult: Boolean
  )
