package com.valtania.app.treader.db

/**
 * 本地用户 (only passed around by the login screen).
 */
class MyUserBean
