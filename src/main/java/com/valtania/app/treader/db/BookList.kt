package com.valtania.app.treader.db

/**
 * 章节内容 (bookstores/read): text, title and the voice files as a JSON array in a string.
 */
class BookList {
    var title: String? = null
    var info: String = ""
    var files_voices: String? = null
}
