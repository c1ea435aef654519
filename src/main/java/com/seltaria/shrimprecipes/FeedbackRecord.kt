/*
 * Holds one feedback entry; every field has a default, so the class also has a no-argument
 * constructor.
 */
package com.seltaria.shrimprecipes

/**
 * One user's feedback on a recipe, kept at <posts>/user-posts/<recipe>/<uid>.
 */
class FeedbackRecord(
    var authorID: String? = "",
    var authorName: String? = "",
    var avatarUri: String? = "",
    var rating: Int? = 0,
    var commentText: String? = ""
) {

    fun toMap(): Map<String, Any?> {
        // The map uses the stored field names, so authorID goes under "uid" and rating under
        // "starCount".
        val result = HashMap<String, Any?>()
        result["uid"] = authorID
        result["author"] = authorName
        result["photoUser"] = avatarUri
        result["starCount"] = rating
        result["body"] = commentText
        return result
    }
}
