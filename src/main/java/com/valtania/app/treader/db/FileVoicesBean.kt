/*
 * Mutable data holder for one voice file; type and voice_length default to "0" and "0.0".
 */
package com.valtania.app.treader.db

data class FileVoicesBean (
    var localUrl: String? = null,
    var url: String? = null,
    var name: String? = null,
    var index: String? = null,
    var type: String = "0",
    var voice_length: String = "0.0",

)
