/*
 * Holds a news feed: a result code, a language, an update date and a list of News items, each with
 * an id, date, title and content.
 */
package jp.co.welrirel.printsystem.networkprint.entity.core.response

import java.io.Serializable
import java.util.ArrayList

class NewsResponse : Serializable {
    var result_code = "Error"
    var lang: String? = null
    var update_date: String? = null
    var news: ArrayList<News>? = null

    class News : Serializable {
        var news_id: Int? = 0
        var date: String? = null
        var title: String? = null
        var content: String? = null
    }

    companion object {
        private const val serialVersionUID = -5594292450834140802L
    }
}
