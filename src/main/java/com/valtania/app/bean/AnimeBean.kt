/*
 * Holds one record as read-only properties with defaults, reusing list element types nested in
 * BookDetailBean, so it can be built from partial data and serialized as a whole.
 */
package com.valtania.app.bean

import java.io.Serializable

/**
 * Every parameter has a default, so AnimeBean() with no arguments is valid: omitted numbers read 0
 * or 0.0, and omitted text and lists read null. As a data class, equals and hashCode compare every
 * field, lists included, and copy() is the way to change one. Java serialization also writes the
 * three lists, so any elements in them must themselves be Serializable or writing fails with
 * NotSerializableException.
 */
data class AnimeBean(
    val id: Int = 0,
    val coin: Int = 0,
    val btype: Int = 0,
    val title: String? = null,
    val author: String? = null,
    val coverpic: String? = null,
    val infopic: String? = null,
    val remark: String? = null,
    val desc: String? = null,
    val areas: String? = null,
    val iswz: Int = 0,
    val isfw: Int = 0,
    val isnew: Int = 0,
    val islong: Int = 0,
    val issex: Int = 0,
    val allchapter: Int = 0,
    val paychapter: Int = 0,
    val schapter: Int = 0,
    val tchapter: Int = 0,
    val hots: Int = 0,
    val thermal: Int = 0,
    val likes: Int = 0,
    val list_order: Int = 0,
    val sharetitle: String? = null,
    val sharedesc: String? = null,
    val isrecommend: Int = 0,
    val status: Int = 0,
    val ishow: Int = 0,
    val prize: Int = 0,
    val isbg: Int = 0,
    val selectpic: String? = null,
    val tag: String? = null,
    val created_at: String? = null,
    val updated_at: String? = null,
    val classify: String? = null,
    val average_score: Double = 0.0,
    val is_shelve: String? = null,
    val is_admire: String? = null,
    val total_comments: Int = 0,
    val in_read: Long = 0,
    val average_star: String? = null,
    val comments: List<BookDetailBean.CommentsBean>? = null,
    val guess: List<BookDetailBean.GuessBean>? = null,
    val isvip: String? = null,
    val rewards: List<BookDetailBean.Reward>? = null,
    val rewards_total: Int = 0,
    val total_word_count: Long = 0

) : Serializable
