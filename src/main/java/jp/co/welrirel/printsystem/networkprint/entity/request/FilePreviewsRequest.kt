/*
 * Carries a file id and token for a preview request, defaulting to 0 and an empty string until
 * set.
 */
package jp.co.welrirel.printsystem.networkprint.entity.request

import java.io.Serializable

class FilePreviewsRequest : Serializable {

    /**
     * ファイルID
     */
    var fileId = 0
    /**
     * トークン
     */
    var token = ""

    companion object{
        private const val serialVersionUID = 3009955145803658307L
    }
}
