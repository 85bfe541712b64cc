package com.cynezo.hi.read.network

/**
 * These are full addresses on the same host as ApiInterface.HOST, all built on BASE_URL. The
 * system property "hireader.api" (e.g. http://127.0.0.1:8077/) points them at another server.
 */
val BASE_URL: String = System.getProperty("hireader.api") ?: "https://api.reader.example/"
val BASE_HTTPS_URL = BASE_URL
val BOOK_SHELF_URL = BASE_URL + "hi_reader/v1/user/favorite"
val USER_INFO_URL = BASE_URL + "hi_reader/v1/user/info"
val REFRESH_TOKEN_URL = BASE_URL + "hi_reader/v1/token/refresh"
val TOURIST_TOKEN_URL = BASE_URL + "hi_reader/v1/token/tourist"
val IMG_VERIFY_URL = BASE_URL + "hi_reader/v1/captcha/verify"
